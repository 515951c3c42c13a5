/*
 * Checks that RecentInvitees persists through SharedPreferences, so each new instance on the same
 * preferences file sees what earlier instances added. When an address is added again in a
 * different case, it replaces the older entry and moves to the end, keeping its new spelling.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenvonia.api.v2.model.Invitee;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecentInviteesTest {

    private static Invitee invitee(String email) {
        Invitee invitee = new Invitee();
        invitee.emailAddress = email;
        // The name is the address's first character; only the address is ever asserted.
        invitee.name = email.substring(0, 1);
        return invitee;
    }

    /** Invitees are kept across instances, newest last, each address once (case-insensitive). */
    @Test
    public void keepsInviteesNewestLastWithoutDuplicates() {
        // A dedicated preferences file name keeps this test's list apart from the app's own list.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("recent-test", Context.MODE_PRIVATE);
        assertTrue(new RecentInvitees(prefs).getRecentInvitees().isEmpty());

        new RecentInvitees(prefs).addInvitees(Arrays.asList(invitee("a@example.com"), invitee("b@example.com")));
        // The same address as the first one, differing only in case.
        new RecentInvitees(prefs).addInvitees(Arrays.asList(invitee("A@Example.com")));
        List<Invitee> recent = new RecentInvitees(prefs).getRecentInvitees();

        assertEquals(2, recent.size());
        // The first address was replaced, so the one added in between now leads the list.
        assertEquals("b@example.com", recent.get(0).emailAddress);
        assertEquals("A@Example.com", recent.get(1).emailAddress);
    }
}
