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

import server.StubServer;

/**
 * Points the app at the stand-in server started on a free loopback port, sets its services up the
 * way AppApplication does, and waits for the loaders' callbacks.
 */
public final class ApiTestSupport {

    public static final String PASSWORD = "secret1";

    private ApiTestSupport() {
    }

    /** Starts the server and stores its address in the API and suggestion prefs. */
    public static StubServer startServer(Context ctx) throws IOException {
        StubServer server = new StubServer();
        pointAt(ctx, server.start(0));
        return server;
    }

    /** Stores the server's address in the API and suggestion prefs. */
    public static void pointAt(Context ctx, String base) {
        PrefsHelper.getEditor(ctx)
                .putString("com.zenvonia.prefs.settings.base.url", base)
                .putString("com.zenvonia.prefs.settings.suggest.url", base)
                .commit();
    }

    /** The managers and the API as AppApplication.onCreate/initialize set them up. */
    public static void initServices(Context ctx) {
        UserRequestManager.getInstance().init(ctx);
        UserManager.getInstance().init(ctx);
        UserManager.getInstance().clearSession();
        DoodleApi.init(ctx, AppConfig.getApiBaseUrl(ctx), AppConfig.getVersionName(ctx));
    }

    /** Runs the main looper until the condition holds (callbacks come on loader threads or the main thread), at most 10 s. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("no answer within 10 s", condition.call());
    }

    public static <T> T await(final AtomicReference<T> ref) throws Exception {
        await(() -> ref.get() != null);
        return ref.get();
    }

    /** A ResultCallback2 that keeps the result, or the error, in one reference. */
    public static <T> ResultCallback2<T> callback(final AtomicReference<Object> ref) {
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
        Matcher m = Pattern.compile("userId=([^&]+)&activationCode=(\\S+)").matcher(mails.get(mails.size() - 1));
        assertTrue(m.find());
        result.set(null);
        UserRequestManager.getInstance().activateUser(m.group(1), m.group(2), userCallback(result));
        assertTrue(String.valueOf(result), Boolean.TRUE.equals(await(result)));
    }

    /** Registers, activates and signs in; returns the access token UserManager keeps. */
    public static String signIn(StubServer server, String email) throws Exception {
        registerActivated(server, email);
        AtomicReference<Object> result = new AtomicReference<>();
        UserRequestManager.getInstance().logIn(email, PASSWORD, userCallback(result));
        assertTrue(String.valueOf(result), Boolean.TRUE.equals(await(result)));
        String token = UserManager.getInstance().getAccessToken();
        assertNotNull(token);
        return token;
    }
}
