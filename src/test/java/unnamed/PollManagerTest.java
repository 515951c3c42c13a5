/*
 * Checks two PollManager behaviours. refreshPolls merges the server's poll list into the local
 * cache: it fetches cached polls that are missing from the list one by one, and drops those the
 * server no longer knows. PollMap.getAllPolls sorts by latest change and puts archived polls last.
 * The first test runs against the test server through ApiTestSupport and polls for the
 * asynchronous outcome. The second uses a standalone PollMap with no network.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zenvonia.TestAppApplication;
import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.models.enums.LevelsType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** PollManager's rules: the merge of cached polls after a list refresh, and the dashboard order. */
@RunWith(RobolectricTestRunner.class)
public class PollManagerTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Puts a poll straight into the shared PollManager cache, as if it had been opened earlier,
     * and returns whatever savePoll hands back.
     */
    private static Poll cached(String id, String title, Long latestChange) {
        Poll poll = new Poll();
        poll.id = id;
        poll.title = title;
        poll.setLatestChange(latestChange);
        return PollManager.getInstance().savePoll(poll);
    }

    @Test
    public void refreshFetchesCachedPollsMissingFromTheListAndDropsGoneOnes() throws Exception {
        // Another user's poll, which this user only opened through its link.
        String otherToken = ApiTestSupport.signIn(TestAppApplication.server(), "pm-other@example.com");
        // The poll is created under a different account, so it is not in this user's list and can
        // reach the cache only through the per-poll fetch.
        String foreignId = ApiTestSupport.createPoll(ctx, otherToken, LevelsType.YESNO, "Neighbours' party", "Sat", "Sun").id;

        String token = ApiTestSupport.signInAsApp(TestAppApplication.server(), "pm-merge@example.com");
        Poll mine = ApiTestSupport.createPoll(ctx, token, LevelsType.YESNO, "Mine", "A", "B");
        // This poll is deleted on the server before the refresh, so the refresh must leave it out
        // of the cache.
        Poll deleted = ApiTestSupport.createPoll(ctx, token, LevelsType.YESNO, "Deleted", "A", "B");
        AtomicReference<Object> gone = new AtomicReference<>();
        DoodleApi.getInstance().getPollService().deletePoll(ctx, token, deleted.id, deleted.adminKey, new ActionCallback() {
            @Override public void onSuccess() { gone.set(Boolean.TRUE); }
            @Override public void onError(ApiError error) { gone.set(error); }
        });
        // Blocks until the callback fills the reference; an ApiError stored there fails this
        // equality.
        assertEquals(Boolean.TRUE, ApiTestSupport.await(gone));
        // The stale title and the early latest-change value let the await below see that the fetch
        // replaced the cached copy.
        cached(foreignId, "old title", 1L);
        // The server never issued this id, so its fetch fails and the refresh must drop it rather
        // than keep it.
        cached("unknownpoll00000", "Unknown", 1L);

        PollManager.getInstance().refreshPolls();
        // awaitTicking keeps re-checking until all three conditions hold at the same time.
        ApiTestSupport.awaitTicking(() -> !PollManager.getInstance().hasPoll(deleted.id)
                && !PollManager.getInstance().hasPoll("unknownpoll00000")
                && "Neighbours' party".equals(PollManager.getInstance().getPoll(foreignId).title));
        // Storage is not asserted: the map is written on threads of its own, so a write of the
        // whole map that runs after the drop may put the gone poll back.
        assertTrue(PollManager.getInstance().hasPoll(mine.id));
    }

    @Test
    public void pollsAreOrderedByLatestChangeWithArchivedOnesLast() {
        // A fresh map, separate from the singleton, so nothing cached by other tests enters the
        // order.
        PollManager.PollMap map = new PollManager.PollMap();
        for (Poll poll : new Poll[] {poll("a", "Old", 1000L), poll("b", "Newest", 3000L),
                poll("c", "Archived newest", 4000L), poll("d", "Middle", 2000L), poll("e", "Never changed", null)}) {
            map.putPoll(poll.id, poll);
        }
        // The flag is set after insertion, so only the archived flag, not the largest latest
        // change of 4000, can send this poll last.
        map.getPoll("c").isArchived = true;

        List<String> titles = new ArrayList<>();
        for (Poll poll : map.getAllPolls(false)) {
            titles.add(poll.title);
        }
        // Trace: 3000, 2000 and 1000 come in descending order, the poll with a null latest change
        // follows every dated one, and the archived poll ends the list.
        assertEquals("[Newest, Middle, Old, Never changed, Archived newest]", titles.toString());
        // Passing true leaves the archived poll out: five polls minus one gives four.
        assertEquals(4, map.getAllPolls(true).size());
    }

    /**
     * Builds the same poll as cached, but does not save it anywhere.
     */
    private static Poll poll(String id, String title, Long latestChange) {
        Poll poll = new Poll();
        poll.id = id;
        poll.title = title;
        poll.setLatestChange(latestChange);
        return poll;
    }
}
