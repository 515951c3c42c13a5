/*
 * Test application that resets process-wide state in onCreate, then points the base URL setting at
 * a StubServer and runs the real start code. The server is created by the first onCreate of the
 * run and shared through server() with every later test.
 */
package com.zenvonia;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;

import butterknife.internal.DebouncingOnClickListener;
import de.greenrobot.event.EventBus;
import server.StubServer;
import unnamed.ApiTestSupport;
import unnamed.DoodleApi;
import unnamed.UserManager;

/**
 * The app as Robolectric starts it for every test (Robolectric picks this class by its name): with
 * the event buses of a new process, and with the base URL setting pointed at the stand-in server,
 * which runs on a free loopback port for the whole test run.
 */
public class TestAppApplication extends AppApplication {

    private static StubServer server;
    private static String baseUrl;

    public static StubServer server() {
        return server;
    }

    @Override
    public void onCreate() {
        // Robolectric makes a new application for each test in one JVM, where the static buses stay.
        setStatic(EventBus.class, "defaultInstance", null);
        setStatic(DoodleApi.class, "serializer", new EventBus());
        // Nor does it forget the user the last test signed in: only the (fresh) prefs count.
        UserManager.getInstance().clearSession();
        // ButterKnife ignores clicks until a posted runnable runs; one lost with the last test's looper would block all.
        setStatic(DebouncingOnClickListener.class, "enabled", true);
        // Port 0 lets the system pick any free port; start returns the address the app is then
        // pointed at.
        if (server == null) {
            try {
                server = new StubServer();
                baseUrl = server.start(0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        // Set before super.onCreate, so the app's start code reads this address.
        ApiTestSupport.pointAt(this, baseUrl);
        super.onCreate();
    }

    /**
     * Writes a static field by reflection, private or not. A missing field throws
     * IllegalStateException and stops the application start rather than leaving old state behind.
     */
    private static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
