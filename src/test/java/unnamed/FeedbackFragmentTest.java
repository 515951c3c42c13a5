/*
 * Opens the feedback screen from the dashboard's navigation drawer, enters text and presses send.
 * The test succeeds once the success toast shows, which requires the ticket request to have been
 * sent and answered.
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.widget.EditText;

import com.zenvonia.TestAppApplication;
import com.zenvonia.activities.MainActivity;
import com.zenvonia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The drawer's feedback screen sends a support ticket. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackFragmentTest {

    @Test
    public void feedbackIsSentAsASupportTicket() throws Exception {
        ApiTestSupport.signInAsApp(TestAppApplication.server(), "feedback@example.com");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) activity.findViewById(R.id.nv_main)).getMenu().performIdentifierAction(R.id.nav_feedback, 0);
        // Runs the fragment transaction so the feedback views exist before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) activity.findViewById(R.id.et_fb_text)).setText("Please add a dark theme");
        activity.findViewById(R.id.bu_fb_send).performClick();
        // Sending is asynchronous, so this polls until the latest toast equals the success
        // message.
        ApiTestSupport.await(() -> activity.getString(R.string.feedback_success_msg).equals(ShadowToast.getTextOfLatestToast()));
    }
}
