package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zenvonia.TestAppApplication;
import com.zenvonia.activities.PollCreatedActivity;
import com.zenvonia.activities.wizard.EmailInvitationActivity;
import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.fragments.dialog.bottomsheet.InviteParticipantsBottomSheet;
import com.zenvonia.models.enums.LevelsType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {

    /** J22 routing: invitation-only polls with the admin key go to the e-mail invitation screen; open polls get the invite sheet. */
    @Test
    public void inviteParticipantsPicksScreenByPollKind() throws Exception {
        String token = ApiTestSupport.signInAsApp(TestAppApplication.server(), "share-invite@example.com");
        Poll poll = ApiTestSupport.createPoll(RuntimeEnvironment.getApplication(), token, LevelsType.YESNO, "Dinner", "Fri");
        PollCreatedActivity activity = Robolectric.buildActivity(PollCreatedActivity.class,
                PollCreatedActivity.newIntent(RuntimeEnvironment.getApplication(), poll.id)).setup().get();

        new ShareHelper(activity, poll, ScreenType.POLL_WIZARD, ScreenName.WIZARD_POLL_CREATED)
                .inviteParticipants(activity.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(InviteParticipantsBottomSheet.class.getSimpleName()));

        poll.setByInvitationOnly(true);
        new ShareHelper(activity, poll, ScreenType.POLL_WIZARD, ScreenName.WIZARD_POLL_CREATED)
                .inviteParticipants(activity.getSupportFragmentManager());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EmailInvitationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(poll.id, next.getStringExtra("extra.poll.id"));

        poll.adminKey = null;
        new ShareHelper(activity, poll, ScreenType.POLL_WIZARD, ScreenName.WIZARD_POLL_CREATED)
                .inviteParticipants(activity.getSupportFragmentManager());
        assertNull("no admin key: nothing opens", shadowOf(activity).getNextStartedActivity());
    }
}
