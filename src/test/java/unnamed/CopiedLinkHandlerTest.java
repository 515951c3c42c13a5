/*
 * Starts the dashboard with or without the clipboard flag and looks for the copied-link dialog by
 * its fragment tag. The positive case creates a poll as one user and then signs in as another, so
 * the poll is unknown locally. Confirming the dialog must then open PollActivity with the poll id
 * and the link's admin key stored. The negative cases cover a poll already stored and a start
 * without the flag.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.zenvonia.TestAppApplication;
import com.zenvonia.activities.MainActivity;
import com.zenvonia.activities.PollActivity;
import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.fragments.dialog.SimpleDialogFragment;
import com.zenvonia.models.enums.LevelsType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A poll link on the clipboard is offered when the dashboard opens from the start screen, and opens on confirmation. */
@RunWith(RobolectricTestRunner.class)
public class CopiedLinkHandlerTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Idles first so the dialog fragment's transaction is committed. The tag lookup is null when
     * no offer was made.
     */
    private static SimpleDialogFragment dialogOf(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return (SimpleDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog_copied_doodle_link");
    }

    /**
     * The boolean extra decides whether the dashboard looks at the clipboard at all.
     */
    private static MainActivity startMain(boolean loadClipboard) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("extra.load.clipboard", loadClipboard);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void copiedLinkOfAnUnknownPollIsOfferedAndOpened() throws Exception {
        // Signing in as a second user afterwards leaves the poll unknown locally, which is the
        // case that gets an offer.
        Poll poll = ApiTestSupport.createPoll(ctx, ApiTestSupport.signIn(TestAppApplication.server(), "copy-owner@example.com"),
                LevelsType.YESNO, "Copied", "A", "B");
        ApiTestSupport.signInAsApp(TestAppApplication.server(), "copy-visitor@example.com");
        // The link holds the id followed by the admin key, so opening it should also store the
        // key.
        String link = PollUrlBuilder.buildPollUrl(ctx, poll.id + poll.adminKey);
        ClipboardUtils.copyToClipboard(ctx, "poll", "See " + link);

        SimpleDialogFragment dialog = dialogOf(startMain(true));
        assertNotNull("no copied-link dialog", dialog);
        View root = dialog.getDialog().getWindow().getDecorView();
        View positive = root.findViewById(R.id.bu_sd_positive_horizontal);
        // The dialog has horizontal and vertical positive buttons, and only one is visible, so the
        // test clicks whichever is shown.
        if (positive.getVisibility() != View.VISIBLE) positive = root.findViewById(R.id.bu_sd_positive_vertical);
        positive.performClick();

        // The opened poll must carry its id and the source tag of this dialog.
        Intent opened = ApiTestSupport.awaitStarted(PollActivity.class);
        assertEquals(poll.id, opened.getStringExtra("extra.poll.id"));
        assertEquals("copy_link_dialog", opened.getStringExtra("extra.poll.source"));
        assertEquals(poll.adminKey, PollManager.getInstance().getPoll(poll.id).adminKey);
    }

    @Test
    public void noOfferWithoutTheFlagOrForAPollAlreadyStored() throws Exception {
        // This poll is created by the signed-in user, so it is already stored, and even with the
        // flag no dialog appears.
        Poll poll = ApiTestSupport.createPoll(ctx, ApiTestSupport.signInAsApp(TestAppApplication.server(), "copy-own@example.com"),
                LevelsType.YESNO, "Mine", "A");
        ClipboardUtils.copyToClipboard(ctx, "poll", PollUrlBuilder.buildPollUrl(ctx, poll.id));
        assertNull(dialogOf(startMain(true)));

        ClipboardUtils.copyToClipboard(ctx, "poll", PollUrlBuilder.buildPollUrl(ctx, "abcdefghijkmnpqr"));
        // Here the link is to an unknown poll, but the flag is off, so again no dialog.
        assertNull(dialogOf(startMain(false)));
    }
}
