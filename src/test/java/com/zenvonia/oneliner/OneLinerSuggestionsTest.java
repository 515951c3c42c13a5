/*
 * UI test of the one-liner suggestions in the poll wizard. Text typed into the title field goes to
 * the suggestion service on the test server, and the answers are shown in a RecyclerView. Picking
 * one and pressing next moves its date into the session, strips that word from the title and hides
 * the list. Activities come from ApiTestSupport.build and are destroyed after each test, so none
 * stays subscribed to the wizard's bus.
 */
package com.zenvonia.oneliner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvonia.TestAppApplication;
import com.zenvonia.activities.wizard.CreatePollActivity;
import com.zenvonia.android.R;
import com.zenvonia.fragments.wizard.WizardDetailsFragment;
import com.zenvonia.model.PollWizardSession;
import com.zenvonia.models.enums.PollType;

import java.util.Date;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ApiTestSupport;

@RunWith(RobolectricTestRunner.class)
public class OneLinerSuggestionsTest {

    @After
    public void destroyActivities() {
        ApiTestSupport.destroyBuilt();
    }

    /**
     * Returns the row label whose text is exactly the given text, or null. Robolectric does not
     * lay out views on its own, so the list is measured and laid out at a fixed 1080×1920 first;
     * without that the RecyclerView has no children. Layout is redone on every call, so rows from
     * newly arrived answers are found.
     */
    private static TextView label(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = (TextView) list.getChildAt(i).findViewById(R.id.tv_ol_label);
            // contentEquals compares the whole CharSequence, so a longer label that only contains
            // the text does not match.
            if (label != null && text.contentEquals(label.getText())) return label;
        }
        return null;
    }

    /**
     * The typed title goes to the suggestion service; its date suggestion, picked and confirmed, becomes the
     * poll's day and leaves the rest as the title.
     */
    @Test
    public void dateSuggestionFromServiceBecomesThePollsDay() throws Exception {
        ApiTestSupport.signInAsApp(TestAppApplication.server(), "oneliner@example.com");
        // true asks for full setup, so the details fragment and its views exist before the title
        // is typed into.
        final CreatePollActivity activity = ApiTestSupport.build(CreatePollActivity.class, CreatePollActivity.createIntentForType(RuntimeEnvironment.getApplication(), PollType.DATE, null), true);
        EditText title = (EditText) activity.findViewById(R.id.et_wz_poll_title);
        // Text first, then focus: both fetches then ask for the same input (the app applies answers in arrival order).
        title.setText("Lunch tomor");
        title.requestFocus();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_wz_oneliner_recyclerView);
        // Focusing the title with text already in it shows the suggestion wrapper at once.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_wz_oneliner_wrapper).getVisibility());
        // Polls because the suggestion answer comes back from the server on another thread.
        ApiTestSupport.await(() -> label(list, "tomorrow") != null);

        ((View) label(list, "tomorrow").getParent()).performClick();
        // Runs the main-thread work posted by the click before pressing next.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.ttib_wz_tb_next).performClick(); // "done" closes the suggestions
        shadowOf(Looper.getMainLooper()).idle();

        WizardDetailsFragment details = (WizardDetailsFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("DETAILS");
        PollWizardSession session = details.pollSession;
        // Compared as start of day, which is how the session's stored day is expected to look.
        Date tomorrow = DateTime.now().plusDays(1).withTimeAtStartOfDay().toDate();
        assertEquals(1, session.getDays().size());
        assertEquals(tomorrow, session.getDays().first());
        // trim() because removing the date word can leave whitespace behind.
        assertEquals("Lunch", title.getText().toString().trim());
        assertEquals(View.GONE, activity.findViewById(R.id.fl_wz_oneliner_wrapper).getVisibility());
        // The step's next button only enables once both a title and a day are present.
        assertTrue("title and a day make the step valid", activity.findViewById(R.id.tv_wz_tb_next).isEnabled());
    }
}
