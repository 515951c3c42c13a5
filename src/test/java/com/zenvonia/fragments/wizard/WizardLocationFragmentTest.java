/*
 * Checks the location step of the poll wizard. Typed text lists place predictions plus a
 * custom-text row, and picking a row stores the location in the poll session and moves to the
 * details step. typeLocation signs in, builds CreatePollActivity for a new text poll through
 * ApiTestSupport.build, opens the location step and types into the toolbar input. row waits for a
 * list row holding the text and climbs to it, and sessionLocation reads the result from the
 * DETAILS fragment's poll session. destroyActivities runs after each test to tear down the
 * activities built through ApiTestSupport.
 */
package com.zenvonia.fragments.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvonia.TestAppApplication;
import com.zenvonia.activities.wizard.BaseWizardActivity;
import com.zenvonia.activities.wizard.CreatePollActivity;
import com.zenvonia.android.R;
import com.zenvonia.models.DoodleLocation;
import com.zenvonia.models.enums.PollType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ApiTestSupport;

@RunWith(RobolectricTestRunner.class)
public class WizardLocationFragmentTest {

    @After
    public void destroyActivities() {
        // Runs after every test, so activities from one test don't carry into the next.
        ApiTestSupport.destroyBuilt();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the location step of a new poll and types text into the toolbar input. */
    private static CreatePollActivity typeLocation(String email, String text) throws Exception {
        ApiTestSupport.signInAsApp(TestAppApplication.server(), email);
        CreatePollActivity activity = ApiTestSupport.build(CreatePollActivity.class,
                CreatePollActivity.createIntentForType(RuntimeEnvironment.getApplication(), PollType.TEXT, "Meet-up"), true);
        activity.findViewById(R.id.ll_wz_location).performClick();
        idle();
        // Confirms the location row switched the wizard's step before the text is typed.
        assertEquals(BaseWizardActivity.WizardStep.LOCATION, activity.getCurrentStep());
        ((EditText) activity.findViewById(R.id.et_wz_tb_title)).setText(text);
        return activity;
    }

    /** The list row (direct child of the list) holding the shown text, once the list shows it. */
    private static View row(final RecyclerView list, final String text) throws Exception {
        // A RecyclerView creates row views only during layout, and nothing lays it out here. Each
        // poll therefore measures it at an exact 1080 by 1920 and lays it out before searching, so
        // adapter updates that arrived since the last poll become child views.
        ApiTestSupport.await(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return ApiTestSupport.findText(list, text) != null;
        });
        View view = ApiTestSupport.findText(list, text);
        // Climbs from the view holding the text up to the list's direct child, the row itself,
        // which is what gets clicked.
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static DoodleLocation sessionLocation(CreatePollActivity activity) {
        // The cast assumes the DETAILS fragment is present, which the step assertion just before
        // each call to this checks.
        return ((WizardDetailsFragment) activity.getSupportFragmentManager().findFragmentByTag("DETAILS")).pollSession.getLocation();
    }

    /** Typed text shows the Places autocomplete predictions; the one picked lands in the session and on the details step. */
    @Test
    public void pickedPredictionBecomesPollLocation() throws Exception {
        CreatePollActivity activity = typeLocation("location-pick@example.com", "Alexander");
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_wz_locations);
        row(list, "Alexanderplatz").performClick();
        idle();

        // Picking a row returns the wizard to the details step.
        assertEquals(BaseWizardActivity.WizardStep.DETAILS, activity.getCurrentStep());
        DoodleLocation location = sessionLocation(activity);
        assertNotNull(location);
        assertEquals("Alexanderplatz", location.getName());
        // A picked prediction keeps both its name and its address.
        assertEquals("Berlin, Germany", location.getAddress());
        assertEquals("Alexanderplatz", ((TextView) activity.findViewById(R.id.tv_wz_details_location_name)).getText().toString());
        assertEquals("Berlin, Germany", ((TextView) activity.findViewById(R.id.tv_wz_details_location_address)).getText().toString());
    }

    /** A text no place matches can be confirmed as it is: a name-only location. */
    @Test
    public void confirmedCustomTextBecomesPollLocation() throws Exception {
        CreatePollActivity activity = typeLocation("location-custom@example.com", "Grandma's garden");
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_wz_locations);
        // The custom row's label is location_just_use formatted with the typed text, so it is
        // found by that exact string.
        row(list, activity.getString(R.string.location_just_use, "Grandma's garden")).performClick();
        idle();

        assertEquals(BaseWizardActivity.WizardStep.DETAILS, activity.getCurrentStep());
        DoodleLocation location = sessionLocation(activity);
        assertEquals("Grandma's garden", location.getName());
        // A custom text has no address, only a name.
        assertNull(location.getAddress());
        assertEquals("Grandma's garden", ((TextView) activity.findViewById(R.id.tv_wz_details_location_name)).getText().toString());
    }
}
