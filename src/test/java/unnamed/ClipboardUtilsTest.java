/*
 * Checks how a poll link is pulled out of clipboard text. Each case copies a text and reads back
 * either the normalised link or null.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Which texts on the clipboard count as poll links. */
@RunWith(RobolectricTestRunner.class)
public class ClipboardUtilsTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Overwrites the clipboard each time, so every call sees only its own text.
     */
    private String linkIn(String text) {
        ClipboardUtils.copyToClipboard(ctx, "poll", text);
        return ClipboardUtils.readPollLinkFromClipboard(ctx);
    }

    @Test
    public void theAppsOwnPollLinksCountWithIdAndKeyButNoMore() {
        // A link found inside text, followed by an admin key, or followed by a fragment comes back
        // as id plus optional key. Anything after the key, such as "/private" or "#table", is cut
        // off.
        String link = PollUrlBuilder.buildPollUrl(ctx, "abcdefghijkmnpqr");
        assertEquals(link, linkIn(link));
        assertEquals(link, linkIn("Vote here: " + link));
        assertEquals(link + "adminkey", linkIn(link + "adminkey/private"));
        assertEquals(link, linkIn(link + "#table"));
    }

    @Test
    public void otherTextsAreNoPollLinks() {
        // Bare ids, other website paths, ids that are too short, and empty text all give null.
        assertNull(linkIn("abcdefghijkmnpqr"));
        assertNull(linkIn(AppConfig.getWebsiteUrl() + "/create?title=Lunch"));
        assertNull(linkIn(AppConfig.getWebsiteUrl() + "/poll/short"));
        assertNull(linkIn(""));
    }
}
