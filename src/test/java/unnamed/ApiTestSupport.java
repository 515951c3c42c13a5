/*
 * Shared test helpers that point the app at a StubServer, set up its singletons as application
 * startup does, and drive asynchronous app calls to completion. Most helpers follow one pattern:
 * they pass a callback that stores either the result or the error in an AtomicReference, call
 * await, and then assert on the type of what arrived. await pumps the main looper until the
 * condition holds or 10 s pass. The sign-in helpers chain registration, activation from the mailed
 * code and login. build and destroyBuilt keep a static list of activities so they can be torn down
 * between tests.
 */
package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.shadows.ShadowLooper;

import com.zenvonia.api.v2.model.Option;
import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.models.Initiator;
import com.zenvonia.models.enums.LevelsType;
import com.zenvonia.models.enums.PollType;

import server.StubServer;

/**
 * Points the app at the stand-in server started on a free loopback port, sets its services up the
 * way AppApplication does, and waits for the loaders' callbacks.
 */
public final class ApiTestSupport {

    /**
     * One password for every account these helpers register, so signIn can log in right after
     * registerActivated.
     */
    public static final String PASSWORD = "secret1";

    private ApiTestSupport() {
    }

    /** Starts the server and stores its address in the API and suggestion prefs. */
    public static StubServer startServer(Context ctx) throws IOException {
        StubServer server = new StubServer();
        // Port 0 lets the server choose a free port, and start returns the base address to store.
        pointAt(ctx, server.start(0));
        return server;
    }

    /** Stores the server's address in the API and suggestion prefs. */
    public static void pointAt(Context ctx, String base) {
        // The API and suggestion base URLs point at the same server. commit() writes
        // synchronously, so AppConfig reads the new address straight away.
        PrefsHelper.getEditor(ctx)
                .putString("com.zenvonia.prefs.settings.base.url", base)
                .putString("com.zenvonia.prefs.settings.suggest.url", base)
                .commit();
    }

    /** The managers and the API as AppApplication.onCreate/initialize set them up. */
    public static void initServices(Context ctx) {
        UserRequestManager.getInstance().init(ctx);
        UserManager.getInstance().init(ctx);
        // UserManager is a singleton, so a session left by an earlier test is cleared here.
        UserManager.getInstance().clearSession();
        // Reads the base URL that pointAt stored, so pointAt or startServer must run first.
        DoodleApi.init(ctx, AppConfig.getApiBaseUrl(ctx), AppConfig.getVersionName(ctx));
    }

    /** Runs the main looper until the condition holds (callbacks come on loader threads or the main thread), at most 10 s. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Each round runs main-looper work that is already due and then sleeps 10 ms, so loader
        // threads can make progress between checks.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // Checks once more after the loop, so a condition met at the deadline still passes and a
        // timeout fails with a message instead of returning silently.
        assertTrue("no answer within 10 s", condition.call());
    }

    /** Like await, but lets the main looper's clock run on with the wall clock, so delayed posts (e.g. PollManager's 500 ms change event) fire. */
    public static void awaitTicking(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            // Moves the looper clock 20 ms per round, so a post delayed by 500 ms fires after
            // about 25 rounds.
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue("no answer within 10 s", condition.call());
    }

    /**
     * Waits for a non-null value, so a callback that stores null makes this time out.
     */
    public static <T> T await(final AtomicReference<T> ref) throws Exception {
        await(() -> ref.get() != null);
        return ref.get();
    }

    /** A ResultCallback2 that keeps the result, or the error, in one reference. */
    public static <T> ResultCallback2<T> callback(final AtomicReference<Object> ref) {
        // Both outcomes go into the same reference, so any answer ends await and callers tell
        // success from error by its type.
        return new ResultCallback2<T>() {
            @Override
            public void onResult(T result) {
                ref.set(result);
            }

            @Override
            public void onError(ApiError error) {
                ref.set(error);
            }
        };
    }

    /** A UserCallback that keeps TRUE on success, or the ErrorHandler. */
    public static UserRequestManager.UserCallback userCallback(final AtomicReference<Object> ref) {
        return new UserRequestManager.UserCallback() {
            @Override
            public void onSuccess() {
                // Stores the Boolean.TRUE marker that callers compare against. An ErrorHandler
                // fails that check and its text appears in the assertion message.
                ref.set(Boolean.TRUE);
            }

            @Override
            public void onFailure(ErrorHandler error) {
                ref.set(error);
            }
        };
    }

    /** Registers an account and activates it with the code from the activation mail, as the register and web-start screens do. */
    public static void registerActivated(StubServer server, String email) throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        UserRequestManager.getInstance().registerUser("Ann", email, PASSWORD, false, "de_CH", userCallback(result));
        assertTrue(String.valueOf(result), Boolean.TRUE.equals(await(result)));
        List<String> mails = server.sentMails();
        // Reads the most recent mail, taken to be this registration's activation mail. The pattern
        // captures userId up to the next '&' and the code up to whitespace.
        Matcher m = Pattern.compile("userId=([^&]+)&activationCode=(\\S+)").matcher(mails.get(mails.size() - 1));
        assertTrue(m.find());
        // Reset so that await waits for the activation answer instead of returning the
        // registration's TRUE at once.
        result.set(null);
        UserRequestManager.getInstance().activateUser(m.group(1), m.group(2), userCallback(result));
        assertTrue(String.valueOf(result), Boolean.TRUE.equals(await(result)));
    }

    /** Registers, activates and signs in; returns the access token UserManager keeps. */
    public static String signIn(StubServer server, String email) throws Exception {
        // Every call registers the given email anew before logging in.
        registerActivated(server, email);
        AtomicReference<Object> result = new AtomicReference<>();
        UserRequestManager.getInstance().logIn(email, PASSWORD, userCallback(result));
        assertTrue(String.valueOf(result), Boolean.TRUE.equals(await(result)));
        String token = UserManager.getInstance().getAccessToken();
        assertNotNull(token);
        return token;
    }

    /** The first shown TextView under root whose text contains text, or null. */
    public static android.widget.TextView findText(android.view.View root, String text) {
        // Depth-first, returning the first match. isShown() also requires every ancestor to be
        // visible, so matching text in a hidden view is skipped.
        if (root instanceof android.widget.TextView && String.valueOf(((android.widget.TextView) root).getText()).contains(text)
                && root.isShown()) {
            return (android.widget.TextView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.widget.TextView found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Signs in, then does what SignInActivity.finishLogin does: opens the user's databases, reloads
     * PollManager's cache (emptied of earlier tests' polls) and rebuilds the API with the token.
     */
    public static String signInAsApp(StubServer server, String email) throws Exception {
        String token = signIn(server, email);
        android.content.Context ctx = org.robolectric.RuntimeEnvironment.getApplication();
        String userId = UserManager.getInstance().getUser().getId();
        // Both per-user databases are opened under the user's id before PollManager loads from
        // them.
        PollDbHelper.getInstance().open(ctx, userId);
        com.zenvonia.logic.db.DbHelper.getInstance().init(ctx, userId);
        // Cleared before loading so that polls cached by earlier tests do not remain.
        PollManager.getInstance().clearPolls();
        PollManager.getInstance().loadPolls();
        // The cast requires the test run's application to be an AppApplication.
        com.zenvonia.AppApplication.initialize((com.zenvonia.AppApplication) ctx);
        return token;
    }

    /**
     * A text poll made by the signed-in user through the app's own create call, then cached in
     * PollManager as the dashboard leaves it. Returns the cached poll (with its adminKey).
     */
    public static Poll createPoll(Context ctx, String token, LevelsType levels, String title, String... texts) throws Exception {
        return createPoll(ctx, token, newPoll(levels, title, texts));
    }

    /** A text poll of the signed-in user as the wizard builds it, not yet sent. */
    public static Poll newPoll(LevelsType levels, String title, String... texts) {
        Poll poll = new Poll();
        poll.type = PollType.TEXT;
        poll.levels = levels;
        poll.title = title;
        poll.initiator = new Initiator();
        poll.initiator.name = UserManager.getInstance().getUser().name;
        poll.initiator.email = UserManager.getInstance().getUser().email;
        poll.options = new java.util.ArrayList<>();
        for (String text : texts) {
            Option option = new Option();
            option.optionType = Option.OptionType.TEXT;
            option.text = text;
            poll.options.add(option);
        }
        return poll;
    }

    /** Sends the poll with the app's create call and caches the answer in PollManager. */
    public static Poll createPoll(Context ctx, String token, Poll poll) throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        DoodleApi.getInstance().getPollService().createPoll(ctx, token, poll, callback(result));
        Object created = await(result);
        // If an ApiError arrived instead of a Poll, the assertion fails with its text.
        assertTrue(String.valueOf(created), created instanceof Poll);
        // Returns what savePoll gives back rather than the server's object, so callers work with
        // the cached instance.
        return PollManager.getInstance().savePoll((Poll) created);
    }

    /** Fetches the poll with the app's own call, as the poll screen does, and returns the cached answer. */
    public static Poll fetchPoll(Context ctx, Poll poll) throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        PollManager.getInstance().fetchPoll(ctx, poll.id, poll.adminKey, null, new PollManager.PollCallback() {
            @Override public void onPollSaved(Poll p) { result.set(p); }
            @Override public void onPollError(ApiError error, Poll p) { result.set(error); }
        });
        Object fetched = await(result);
        assertTrue(String.valueOf(fetched), fetched instanceof Poll);
        return (Poll) fetched;
    }

    /** Sends a JSON body to a server path at the app's base URL, as another client would; returns the status code. */
    public static int httpSend(String method, String path, String json) throws IOException {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(
                AppConfig.getApiBaseUrl(org.robolectric.RuntimeEnvironment.getApplication()) + path).openConnection();
        connection.setRequestMethod(method);
        // setDoOutput must come before getOutputStream. getResponseCode then completes the request
        // and reads the status.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        connection.getOutputStream().write(json.getBytes("UTF-8"));
        return connection.getResponseCode();
    }

    /** Plain GET of a server path (e.g. "/v2.0/polls/<id>?adminKey=…") at the app's base URL; returns the body. */
    public static String httpGet(String path) throws IOException {
        java.net.URL url = new java.net.URL(AppConfig.getApiBaseUrl(org.robolectric.RuntimeEnvironment.getApplication()) + path);
        try (java.util.Scanner in = new java.util.Scanner(url.openStream(), "UTF-8")) {
            // The "\A" delimiter makes next() return the whole stream as one token. An empty body
            // has no token, so "" is returned.
            return in.useDelimiter("\\A").hasNext() ? in.next() : "";
        }
    }

    /** Waits until an activity of the given class is started (skipping other starts) and returns its intent. */
    public static android.content.Intent awaitStarted(Class<?> activity) throws Exception {
        final AtomicReference<android.content.Intent> found = new AtomicReference<>();
        final org.robolectric.shadows.ShadowApplication app =
                org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
        await(() -> {
            android.content.Intent next;
            // Drains started activities and drops the ones that don't match, stopping at the first
            // match so later starts stay queued.
            while (found.get() == null && (next = app.getNextStartedActivity()) != null) {
                if (next.getComponent() != null && activity.getName().equals(next.getComponent().getClassName())) {
                    found.set(next);
                }
            }
            return found.get() != null;
        });
        return found.get();
    }

    /**
     * Static, so it outlives a single test until destroyBuilt empties it.
     */
    private static final List<org.robolectric.android.controller.ActivityController<?>> built = new java.util.ArrayList<>();

    /**
     * Builds an activity (set up fully, or only created) and remembers it for destroyBuilt(). Wizard
     * activities stay subscribed to BaseWizardActivity's static bus until destroyed, so a test that
     * leaves one alive would let it act on the next test's toolbar clicks.
     */
    public static <A extends android.app.Activity> A build(Class<A> type, android.content.Intent intent, boolean setup) {
        org.robolectric.android.controller.ActivityController<A> controller = org.robolectric.Robolectric.buildActivity(type, intent);
        // Added before setup or create runs, so the controller stays in the list even if that step
        // throws.
        built.add(controller);
        return setup ? controller.setup().get() : controller.create().get();
    }

    /** Destroys the activities build() made (call from @After). */
    public static void destroyBuilt() {
        for (org.robolectric.android.controller.ActivityController<?> controller : built) {
            controller.destroy();
        }
        built.clear();
    }
}
