/*
 * Drives OnboardingActivity with its A/B preference set to the skip-arrow group. It clicks the
 * right arrow three times and checks that the pager reaches pages 1, 2 and 3. The onboarding-done
 * flag must still be false after the arrows, and must turn true only when "get started" launches
 * SignInActivity. Stopping the activity afterwards must finish it.
 */
package com.zenvonia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.zenvonia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.PrefsHelper;

/** The onboarding pager: the arrow pages through, "get started" on the last page goes to sign-in. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingActivityTest {

    @Test
    public void arrowPagesToLastPageWhoseGetStartedOpensSignInOnce() {
        // The skip-arrow group of the A/B test (the group is otherwise drawn at random).
        PrefsHelper.getEditor(RuntimeEnvironment.getApplication())
                .putBoolean("com.zenvonia.prefs.ab.testsonboarding.test.sprint.25", false).commit();
        // setup runs create, start and resume, so the views found below already exist.
        ActivityController<OnboardingActivity> controller = Robolectric.buildActivity(OnboardingActivity.class).setup();
        OnboardingActivity activity = controller.get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_ob_pager);

        // Pages are zero-based: from item 0, three clicks reach index 3, the fourth page, which
        // holds the get-started button.
        for (int page = 1; page <= 3; page++) {
            activity.findViewById(R.id.iv_ob_right_arrow).performClick();
            // Idling the main looper lets the click's posted work run before the current item is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(page, pager.getCurrentItem());
        }
        // Paging with the arrows alone must not mark onboarding as done.
        assertFalse(PrefsHelper.getPrefs(activity).getBoolean("com.zenvonia.prefs.first.start.onboarding", false));

        activity.findViewById(R.id.bu_ob_p4_getStarted).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(PrefsHelper.getPrefs(activity).getBoolean("com.zenvonia.prefs.first.start.onboarding", false));

        // Once sign-in has started, onboarding closes when it is no longer visible.
        controller.pause().stop();
        // The activity finishes itself only after pause and stop, not when the sign-in intent is
        // started.
        assertTrue(activity.isFinishing());
    }
}
