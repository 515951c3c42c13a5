/*
 * Runs the poll, participant and comment clients against a local server started fresh for each
 * test. Each test signs in as the same user to get a token. Results come back through callbacks
 * into AtomicReferences, and await waits on them. createPoll must run first because every test
 * needs the id, optionsHash or adminKey the server assigns. Comments use ApiModule's Retrofit
 * client, built from the same base URLs and token.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static unnamed.ApiTestSupport.await;
import static unnamed.ApiTestSupport.callback;

import android.app.Application;
import android.content.Context;

import com.zenvonia.api.v2.model.Option;
import com.zenvonia.api.v2.model.Participant;
import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.api.v2.model.Polls;
import com.zenvonia.logic.db.DbHelper;
import com.zenvonia.models.Comment;
import com.zenvonia.models.Initiator;
import com.zenvonia.models.enums.PollType;
import com.zenvonia.models.response.ResponseData;
import com.zenvonia.retrofit.ApiModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.StubServer;

/** Polls, participants (legacy loaders) and comments (Retrofit) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PollLoaderTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private StubServer server;
    private String token;

    @Before
    public void setUp() throws Exception {
        // A new server per test keeps polls from earlier tests out of the lists. initServices
        // points the clients at it.
        server = ApiTestSupport.startServer(ctx);
        ApiTestSupport.initServices(ctx);
        token = ApiTestSupport.signIn(server, "ann@example.com");
    }

    @After
    public void tearDown() {
        // Stopped after every test so the next one can start its own server.
        server.stop();
    }

    private static Option option(String text) {
        Option option = new Option();
        option.optionType = Option.OptionType.TEXT;
        option.text = text;
        return option;
    }

    /** A text poll built the way PollWizardSession.createPoll does, sent with PollLoader.createPoll. */
    private Poll createPoll() throws Exception {
        // Initiator name and email plus two text options. Their order becomes the option order on
        // the server.
        Poll poll = new Poll();
        poll.type = PollType.TEXT;
        poll.title = "Lunch";
        poll.initiator = new Initiator();
        poll.initiator.name = "Ann";
        poll.initiator.email = "ann@example.com";
        poll.options = new ArrayList<>(Arrays.asList(option("Pizza"), option("Sushi")));
        AtomicReference<Object> result = new AtomicReference<>();
        DoodleApi.getInstance().getPollService().createPoll(ctx, token, poll, callback(result));
        // The reference holds whatever the callback delivered. Anything other than a Poll fails
        // here with a ClassCastException.
        Poll created = (Poll) await(result);
        // The server fills in the id and admin key.
        assertNotNull(created.id);
        assertNotNull(created.adminKey);
        return created;
    }

    private Poll loadPoll(String id) throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        DoodleApi.getInstance().getPollService().loadPoll(ctx, token, id, callback(result));
        return (Poll) await(result);
    }

    @Test
    public void createdPollIsListedAndLoadedWithItsOptions() throws Exception {
        Poll created = createPoll();

        AtomicReference<Object> list = new AtomicReference<>();
        DoodleApi.getInstance().getPollService().loadPolls(ctx, token, false, callback(list));
        Polls polls = (Polls) await(list);
        // Exactly one poll, because the server is new for this test.
        assertEquals(1, polls.polls.size());
        assertEquals(created.id, polls.polls.get(0).id);

        Poll loaded = loadPoll(created.id);
        assertEquals("Lunch", loaded.title);
        assertEquals(2, loaded.options.size());
        assertEquals("Pizza", loaded.options.get(0).text);
        assertEquals("Sushi", loaded.options.get(1).text);
    }

    @Test
    public void participantVotesAreSavedAndReadBack() throws Exception {
        Poll poll = createPoll();
        Participant participant = new Participant();
        participant.name = "Carl";
        // One preference per option, in option order: 1 for the first option, 0 for the second.
        participant.preferences = Arrays.asList(1, 0);
        AtomicReference<Object> result = new AtomicReference<>();
        DoodleApi.getInstance().getParticipantService()
                .loadParticipant(ctx, token, poll.id, poll.optionsHash, null, participant, callback(result));
        Participant saved = (Participant) await(result);
        // A positive id shows the server saved the participant.
        assertTrue(saved.id > 0);

        Poll loaded = loadPoll(poll.id);
        assertEquals(1, loaded.participants.size());
        assertEquals("Carl", loaded.participants.get(0).name);
        // The votes come back unchanged and in order when the poll is reloaded.
        assertEquals(Arrays.asList(1, 0), loaded.participants.get(0).preferences);
    }

    @Test
    public void commentIsCreatedAndDeletedThroughRetrofit() throws Exception {
        Poll poll = createPoll();
        // Initialised for the signed-in user before the repository is used.
        DbHelper.getInstance().init(ctx, UserManager.getInstance().getUserId());
        ApiModule api = new ApiModule(AppConfig.getApiBaseUrl(ctx), AppConfig.getSuggestUrl(ctx), token,
                UserManager.getInstance().getUserId());
        CommentRepository repository = new CommentRepository(api.provideCommentApi());
        final AtomicReference<Object> created = new AtomicReference<>();
        final AtomicReference<Object> deleted = new AtomicReference<>();
        // The error callbacks write into the same references as success. A failure therefore still
        // ends await, and the cast or comparison that follows fails.
        repository.addListener(new CommentRepository.CommentListener() {
            @Override
            public void onCommentCreated(Comment comment) {
                created.set(comment);
            }

            @Override
            public void onCommentDeleted(String commentId) {
                deleted.set(commentId);
            }

            @Override
            public void onCommentError(ResponseData responseData) {
                created.set(responseData);
            }

            @Override
            public void onCommentDeleteError(ResponseData responseData) {
                deleted.set(responseData);
            }
        });

        repository.createComment(poll.id, "Ann", "Hi all");
        Comment comment = (Comment) await(created);
        assertEquals("Hi all", comment.text);
        assertEquals(UserManager.getInstance().getUserId(), comment.userId);
        // The comment shows up on the poll when it is reloaded from the server.
        assertEquals(1, loadPoll(poll.id).comments.size());

        // Deletion is requested with the comment id as a string and the poll's admin key.
        repository.deleteComment(poll.id, String.valueOf(comment.id), poll.adminKey);
        // On success the listener reports the same id, and the reloaded poll has no comments left.
        assertEquals(String.valueOf(comment.id), await(deleted));
        assertEquals(0, loadPoll(poll.id).comments.size());
    }
}
