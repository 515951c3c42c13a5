/*
 * Opens WebStartActivity with VIEW intents for website and app-scheme links and checks which
 * activity it starts next. Poll links lead to PollActivity and create links to MainActivity or the
 * poll wizard. When nobody is signed in, links lead to SignInActivity; links the activity cannot
 * use lead to MainActivity with an error toast. Poll tests create a poll as one user and then sign
 * in as another, so the opened poll can only carry the id and key that came from the link.
 * awaitStarted is used for every route because routing often follows a server request; openedPoll
 * then reads the poll that PollManager holds under the intent's id.
 */
package com.zenvonia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static unnamed.ApiTestSupport.await;
import static unnamed.ApiTestSupport.awaitStarted;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zenvonia.TestAppApplication;
import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.models.enums.LevelsType;
import com.zenvonia.models.enums.PollType;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.ActionCallback;
import unnamed.ApiError;
import unnamed.ApiTestSupport;
import unnamed.AppConfig;
import unnamed.DoodleApi;
import unnamed.PollManager;
import unnamed.PollShortcuts.PollShortcutType;
import unnamed.PrefsHelper;
import unnamed.UserManager;

/** Deep links opened in WebStartActivity: poll links with and without keys, wizard links, logins, short links. */
@RunWith(RobolectricTestRunner.class)
public class WebStartActivityLinksTest {

    /**
     * The application context, used for creating polls, reading strings and resolving intents.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    private static void open(String uri) {
        // Each call builds a new activity and keeps no reference to it; tests check only the
        // intents and toasts it leaves behind.
        Robolectric.buildActivity(WebStartActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup();
    }

    /** Creates a poll as its owner, then signs in as someone else, who knows it only from the link. */
    private Poll otherUsersPoll(String owner, String visitor) throws Exception {
        // The owner's token from signIn is used only to create the yes/no poll with two options.
        Poll poll = ApiTestSupport.createPoll(ctx, ApiTestSupport.signIn(TestAppApplication.server(), owner),
                LevelsType.YESNO, "Linked", "A", "B");
        ApiTestSupport.signInAsApp(TestAppApplication.server(), visitor); // starts with no cached polls
        return poll;
    }

    private static Poll openedPoll() throws Exception {
        // Every poll opened from a link must be tagged with the deeplink source.
        Intent intent = awaitStarted(PollActivity.class);
        assertEquals("deeplink", intent.getStringExtra("extra.poll.source"));
        // Reading the poll back from PollManager shows which keys the link attached to it.
        return PollManager.getInstance().getPoll(intent.getStringExtra("extra.poll.id"));
    }

    @Test
    public void pollLinkOpensThePollWithTheKeyOfItsPath() throws Exception {
        Poll poll = otherUsersPoll("link-owner@example.com", "link-visitor@example.com");

        // <id><key> is an admin link.
        open("https://polls.example/poll/" + poll.id + poll.adminKey);
        // The admin key from the path is stored on the visitor's copy of the poll, though the
        // visitor does not own it.
        Poll opened = openedPoll();
        assertEquals(poll.id, opened.id);
        assertEquals(poll.adminKey, opened.adminKey);

        // <id><key>/private carries a participation key, not an admin key.
        open("https://polls.example/poll/" + poll.id + "prtkey42/private");
        // With /private the same trailing text becomes the participant key.
        opened = openedPoll();
        assertEquals(poll.id, opened.id);
        assertEquals("prtkey42", opened.participantKey);

        // The plain id opens the poll too.
        open("http://polls.example/poll/" + poll.id + "#results");
        // The fragment after # does not stop the id from being recognised, and plain http works as
        // well as https.
        assertEquals(poll.id, openedPoll().id);
    }

    @Test
    public void appSchemeLinkOpensThePollWithItsAdminKey() throws Exception {
        Poll poll = otherUsersPoll("scheme-owner@example.com", "scheme-visitor@example.com");
        // On the app scheme the id and key come from query parameters instead of the path.
        open("doodle://?pollId=" + poll.id + "&adminKey=" + poll.adminKey);
        Poll opened = openedPoll();
        assertEquals(poll.id, opened.id);
        assertEquals(poll.adminKey, opened.adminKey);
    }

    @Test
    public void createLinksOpenTheWizardOfTheirTypeWithTheTitle() throws Exception {
        ApiTestSupport.signInAsApp(TestAppApplication.server(), "create-link@example.com");
        open("https://polls.example/create?title=Team%20lunch");
        Intent main = awaitStarted(MainActivity.class);
        // A create link maps to the date-poll shortcut, and its title arrives decoded, with %20
        // turned into a space.
        assertEquals(PollShortcutType.NEW_DATE_POLL, main.getSerializableExtra("extra.shortcut"));
        assertEquals("Team lunch", main.getStringExtra("extra.poll.title"));

        open("https://polls.example/create-choice?title=Team%20lunch");
        // create-choice is routed through MainActivity; building that MainActivity from its
        // started intent is what starts the wizard for a TEXT poll.
        Robolectric.buildActivity(MainActivity.class, awaitStarted(MainActivity.class)).setup();
        Intent wizard = awaitStarted(com.zenvonia.activities.wizard.CreatePollActivity.class);
        assertEquals(PollType.TEXT, wizard.getSerializableExtra("extra.poll.type"));
        assertEquals("Team lunch", wizard.getStringExtra("extra.poll.title"));
    }

    @Test
    public void createLinkWhileLoggedOutGoesToSignInWithTypeAndTitle() throws Exception {
        UserManager.getInstance().clearSession();
        // Logged out, the create-choice type arrives at SignInActivity as NEW_TEXT_POLL, together
        // with the title.
        open("https://polls.example/create-choice?title=Quiz");
        Intent signIn = awaitStarted(SignInActivity.class);
        assertEquals(PollShortcutType.NEW_TEXT_POLL, signIn.getSerializableExtra("extra.shortcut"));
        assertEquals("Quiz", signIn.getStringExtra("extra.poll.title"));
    }

    @Test
    public void pollLinksWhileLoggedOutGoToSignInWithIdAndKey() throws Exception {
        UserManager.getInstance().clearSession();
        // The path abcdefghijkmnpqradminkey splits into the id abcdefghijkmnpqr and the admin key
        // adminkey, as the assertions below show.
        open("https://polls.example/poll/abcdefghijkmnpqradminkey");
        Intent signIn = awaitStarted(SignInActivity.class);
        assertEquals("abcdefghijkmnpqr", signIn.getStringExtra("extra.string.poll.id"));
        assertEquals("adminkey", signIn.getStringExtra("extra.string.admin.key"));

        // A private link hands its participation key on instead.
        open("https://polls.example/poll/abcdefghijkmnpqrprtkey42/private");
        signIn = awaitStarted(SignInActivity.class);
        assertEquals("abcdefghijkmnpqr", signIn.getStringExtra("extra.string.poll.id"));
        assertEquals("prtkey42", signIn.getStringExtra("extra.string.participation.key"));
        // A participation key replaces the admin key, so the intent must not carry both.
        assertFalse(signIn.hasExtra("extra.string.admin.key"));
    }

    @Test
    public void accessTokenLinkLogsInAndOpensTheDashboard() throws Exception {
        String token = ApiTestSupport.signIn(TestAppApplication.server(), "token-link@example.com");
        // The token stays valid on the server but is removed from the app, so only the link can
        // bring the session back.
        PrefsHelper.getEditor(ctx).remove("com.zenvonia.prefs.user.id").remove("com.zenvonia.prefs.token.doodle.token").commit();
        UserManager.getInstance().clearSession();
        assertFalse(UserManager.getInstance().isLoggedIn());

        open("doodle://?accessToken=" + token);
        awaitStarted(MainActivity.class);
        // The session takes the link's token and loads the user who owns it.
        assertEquals(token, UserManager.getInstance().getAccessToken());
        assertEquals("token-link@example.com", UserManager.getInstance().getUser().email);
    }

    @Test
    public void deletedPollLinkTellsSoAndOpensTheDashboard() throws Exception {
        String token = ApiTestSupport.signIn(TestAppApplication.server(), "deleted-link@example.com");
        Poll poll = ApiTestSupport.createPoll(ctx, token, LevelsType.YESNO, "Gone", "A");
        final AtomicReference<Object> deleted = new AtomicReference<>();
        // The poll is deleted with its admin key before the link is opened; the callback stores
        // TRUE or the ApiError, and the test needs TRUE.
        DoodleApi.getInstance().getPollService().deletePoll(ctx, token, poll.id, poll.adminKey, new ActionCallback() {
            @Override
            public void onSuccess() {
                deleted.set(Boolean.TRUE);
            }

            @Override
            public void onError(ApiError error) {
                deleted.set(error);
            }
        });
        assertEquals(Boolean.TRUE, await(deleted));

        // A deleted poll leads to MainActivity with a toast instead of PollActivity.
        open("https://polls.example/poll/" + poll.id);
        awaitStarted(MainActivity.class);
        assertEquals(ctx.getString(R.string.poll_already_deleted_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownOrMalformedPathsShowTheirErrorAndOpenTheDashboard() throws Exception {
        ApiTestSupport.signIn(TestAppApplication.server(), "unknown-path@example.com");
        // Each pair is a link and the code its toast must show inside error_with_message: an
        // unlisted path, a poll path with a short segment, a poll path with no segment and no path
        // at all.
        String[][] cases = {{"https://polls.example/help", "206"}, {"https://polls.example/poll/short", "211"},
                {"https://polls.example/poll", "208"}, {"https://polls.example", "205"}};
        for (String[] c : cases) {
            open(c[0]);
            awaitStarted(MainActivity.class);
            // The link is the assertion message, so a failure names its case.
            assertEquals(c[0], String.format(ctx.getString(R.string.error_with_message), c[1]), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void appSchemeLinksWithoutAPollGoToTheDashboardOrTheirError() throws Exception {
        ApiTestSupport.signIn(TestAppApplication.server(), "scheme-other@example.com");
        // An app-scheme link with a path but no poll opens the dashboard without any toast.
        open("doodle://user/changed-email");
        awaitStarted(MainActivity.class);
        assertNull(ShadowToast.getTextOfLatestToast());

        // A query with none of the parameters the activity looks for gives error code 201.
        open("doodle://?campaign=spring");
        awaitStarted(MainActivity.class);
        assertEquals(String.format(ctx.getString(R.string.error_with_message), "201"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyWebsiteLinksAndTheAppSchemeReachThisScreen() {
        String[] ours = {"https://polls.example/poll/abcdefghijkmnpqr", "http://polls.example/create?title=x",
                "https://polls.example/create-choice", "https://polls.example/uni/abc", "https://polls.example/account?userId=1",
                "doodle://?pollId=abcdefghijkmnpqr"};
        for (String link : ours) {
            // Each link is resolved through the manifest's intent filters with CATEGORY_BROWSABLE,
            // as a browser would, and must reach this activity.
            assertEquals(link, WebStartActivity.class.getName(), handlerOf(link));
        }
        // Another host, or a website path that the filters do not list, must resolve elsewhere or
        // to nothing; opened directly, as above, the help path is still handled.
        String[] others = {"https://other.example/poll/abcdefghijkmnpqr", "https://polls.example/help"};
        for (String link : others) {
            assertNotEquals(link, WebStartActivity.class.getName(), handlerOf(link));
        }
    }

    private String handlerOf(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        // resolveActivity returns null when nothing matches, and handlerOf returns that null.
        android.content.pm.ResolveInfo info = ctx.getPackageManager().resolveActivity(view, 0);
        return info == null ? null : info.activityInfo.name;
    }

    @Test
    public void shortLinkIsResolvedThroughItsRedirectAndOpensThePoll() throws Exception {
        // The manifest lets only the website host in; the activity itself dispatches by path, so the
        // stand-in server's address takes the website's place here.
        Poll poll = otherUsersPoll("short-owner@example.com", "short-visitor@example.com");
        // Short links are built on the API base URL, so the redirect lookup is answered by the
        // test server.
        String base = AppConfig.getApiBaseUrl(ctx);
        open(base + "/uni/" + poll.id + poll.adminKey);
        Poll opened = openedPoll();
        assertEquals(poll.id, opened.id);
        assertEquals(poll.adminKey, opened.adminKey);

        // A short link the server does not redirect gives error 801.
        open(base + "/uni/unknownunknown00");
        awaitStarted(MainActivity.class);
        // The toast appears only after the failed redirect lookup, so the test waits for its text
        // instead of reading it once.
        await(() -> String.format(ctx.getString(R.string.error_with_message), "801").equals(ShadowToast.getTextOfLatestToast()));
    }
}
