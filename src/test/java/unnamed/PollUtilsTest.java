/*
 * Unit checks of PollUtils' lookup rules on hand-built Poll, Participant, Invitee and User
 * objects, with no server. The builders fill only the fields these rules read. Each poll starts
 * with mutable participant and invitee lists, so a test can add or clear entries between
 * assertions.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zenvonia.api.v2.model.Invitee;
import com.zenvonia.api.v2.model.Participant;
import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.api.v2.model.User;
import com.zenvonia.models.Initiator;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Who counts as the user's participant or invitee in a poll, and so who may vote or edit. */
@RunWith(RobolectricTestRunner.class)
public class PollUtilsTest {

    /**
     * Builds a participant with an id, a display name, a linked user id (null for none) and a
     * participant key.
     */
    private static Participant participant(long id, String name, String userId, String key) {
        Participant p = new Participant();
        p.id = id;
        p.name = name;
        p.userId = userId;
        p.participantKey = key;
        return p;
    }

    private static Invitee invitee(String email, String key, Long participantId) {
        Invitee i = new Invitee();
        i.emailAddress = email;
        i.participantKey = key;
        i.participantId = participantId;
        return i;
    }

    private static User user(String id, String email) {
        User u = new User();
        u.id = id;
        u.email = email;
        return u;
    }

    /**
     * Copies the varargs into an ArrayList so later adds and clears work; the list from
     * Arrays.asList alone has a fixed size.
     */
    private static Poll poll(Participant... participants) {
        Poll poll = new Poll();
        poll.participants = new ArrayList<>(Arrays.asList(participants));
        poll.invitees = new ArrayList<>();
        return poll;
    }

    @Test
    public void participantIsMatchedByUserIdThenByTheInviteeOfTheUsersEmailOrOfThePollsKey() {
        Participant bob = participant(1, "Bob", "u-bob", "kbob0000");
        Participant ann = participant(2, "Ann", null, "kann0000");
        Poll poll = poll(bob, ann);
        // First rule: the participant whose userId equals the user's id.
        assertSame(bob, PollUtils.findParticipant(poll, user("u-bob", "bob@example.com")));
        // The second participant has no userId, and no invitee yet links this address to it, so
        // nothing matches.
        assertNull(PollUtils.findParticipant(poll, user("u-ann", "ann@example.com")));

        poll.invitees.add(invitee("ann@example.com", "kann0000", 2L));
        // The invitee ties the address to participant id 2. The upper-case address still matches,
        // so the address comparison ignores case.
        assertSame(ann, PollUtils.findParticipant(poll, user("u-ann", "ANN@example.com")));
        // Opened through Ann's invitation link by a user signed in under another address.
        poll.participantKey = "kann0000";
        // The poll's participantKey alone finds the participant, although neither the user id nor
        // the address matches.
        assertSame(ann, PollUtils.findParticipant(poll, user("u-other", "other@example.com")));
        // isParticipant gives the same answer as findParticipant in this case.
        assertTrue(PollUtils.isParticipant(poll, user("u-other", "other@example.com")));
    }

    @Test
    public void invitationOnlyPollIsOpenToInviteesAndToHoldersOfAKeyOnly() {
        Poll poll = poll();
        poll.setByInvitationOnly(true);
        // The server shows a non-admin no other invitee's key.
        poll.invitees.add(invitee("carl@example.com", null, null));
        poll.invitees.add(invitee("ann@example.com", "kann0000", null));
        // Access is granted through the user's own address in the invitee list.
        assertTrue(PollUtils.canAccessPoll(poll, user("u-ann", "ann@example.com")));
        // The user has neither a listed address nor a key, so access is refused.
        assertFalse(PollUtils.canAccessPoll(poll, user("u-dora", "dora@example.com")));
        // Any participant key on the poll opens it, even one that matches no invitee.
        poll.participantKey = "kdora000";
        assertTrue(PollUtils.canAccessPoll(poll, user("u-dora", "dora@example.com")));

        Poll open = poll();
        // A poll that is not invitation-only admits anyone, and findInvitee returns null when
        // there are no invitees.
        assertTrue(PollUtils.canAccessPoll(open, user("u-dora", "dora@example.com")));
        assertNull(PollUtils.findInvitee(open, user("u-dora", "dora@example.com")));
    }

    @Test
    public void participantKeyComesFromThePollThenTheInitiatorAndAnAdminUsesNone() {
        Poll poll = poll(participant(1, "Bob", null, "kbob0000"));
        poll.invitees.add(invitee("ann@example.com", "kann0000", null));
        // Order traced: an invitee's key comes first (kann0000); with the invitees cleared, the
        // participant's key follows (kbob0000).
        assertEquals("kann0000", PollUtils.resolveParticipantKey(poll));
        poll.invitees.clear();
        assertEquals("kbob0000", PollUtils.resolveParticipantKey(poll));
        poll.adminKey = "admin000";
        // An adminKey makes the result null while no initiator key exists.
        assertNull(PollUtils.resolveParticipantKey(poll));
        poll.initiator = new Initiator();
        poll.initiator.participantKey = "kinit000";
        // Once the initiator has a key, that key wins over the admin rule.
        assertEquals("kinit000", PollUtils.resolveParticipantKey(poll));
        poll.participantKey = "klink000";
        // The poll's own participantKey beats every other source.
        assertEquals("klink000", PollUtils.resolveParticipantKey(poll));
    }
}
