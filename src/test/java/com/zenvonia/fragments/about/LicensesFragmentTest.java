/*
 * Starts the licenses activity under Robolectric and checks that a library name and its author's
 * name from the bundled licenses asset appear as text in the window. The main looper is drained
 * first so any posted list population has run before the search.
 */
package com.zenvonia.fragments.about;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenvonia.activities.LicensesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ApiTestSupport;

/** The licenses screen lists the libraries and authors of assets/licenses.json. */
@RunWith(RobolectricTestRunner.class)
public class LicensesFragmentTest {

    @Test
    public void listsTheLibrariesAndAuthorsFromTheAsset() throws Exception {
        LicensesActivity activity = Robolectric.buildActivity(LicensesActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ApiTestSupport.findText(activity.getWindow().getDecorView(), "Butter Knife"));
        assertNotNull(ApiTestSupport.findText(activity.getWindow().getDecorView(), "Jake Wharton"));
    }
}
