/*
 * Runs the app's startup in onCreate, initializing its singletons in a fixed order. The order is
 * analytics and installation id, then user managers, caches and shortcuts, the dependency
 * component and API client, calendar, database, update status, poll notifications and stop words.
 * Listeners are registered on the API serializer last. The component and API client are built from
 * the current UserManager state, so UserManager must be initialized before initialize runs. The
 * three inner listener classes are registered with the serializer. Their onEvent methods force a
 * logout on a 401, parse a status code and data out of request errors before logging them, and log
 * PreventAppFromCrashEvent throwables to Crashlytics.
 */
package com.zenvonia;

import android.accounts.NetworkErrorException;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.zenvonia.logic.db.DbHelper;
import com.zenvonia.models.events.PreventAppFromCrashEvent;
import com.zenvonia.models.events.RequestErrorEvent;
import com.zenvonia.models.events.StatusCodeEvent;
import com.zenvonia.retrofit.ApiModule;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import roboguice.util.Ln;

import unnamed.Analytics;
import unnamed.AppComponent;
import unnamed.AppConfig;
import unnamed.AppInitializer;
import unnamed.AppModule;
import unnamed.CalendarDataHelper;
import unnamed.ColorCache;
import unnamed.DaggerAppComponent;
import unnamed.DoodleApi;
import unnamed.GooglePlacesLocationFinder;
import unnamed.HintManager;
import unnamed.InstallationId;
import unnamed.PermissionGroup;
import unnamed.PermissionsHelper;
import unnamed.PollDbHelper;
import unnamed.PollManager;
import unnamed.PollNotificationManager;
import unnamed.PollShortcuts;
import unnamed.ServiceModule;
import unnamed.SessionManager;
import unnamed.Signal;
import unnamed.SignalFactory;
import unnamed.StopWords;
import unnamed.UpdateStatusManager;
import unnamed.UserManager;
import unnamed.UserRequestManager;

public class AppApplication extends Application {
    /**
     * Set by initialize and read back through getAppComponent by casting the Application.
     */
    private AppComponent appComponent;


    public class PreventCrashListener {
        public void onEvent(PreventAppFromCrashEvent e) {
            Crashlytics.logException(e.throwable);
        }
    }

    public class StatusCodeListener {
        public void onEvent(StatusCodeEvent e) {
            if (e.statusCode == 401) {
                SessionManager.forceLogout(getApplicationContext(), SessionManager.LogoutReason.TOKEN_EXPIRED);
            }
        }
    }

    public class RequestErrorListener {

        public void onEvent(RequestErrorEvent e) {
            try {
                // Example: for a message containing "statusCode:500," group 0 is that whole match.
                // Dropping the 11 characters of "statusCode:" leaves "500,", and dropping the
                // trailing comma gives 500.
                final Matcher statusCodeMatcher = Pattern.compile("statusCode:(.*?),").matcher(e.msg);
                if (statusCodeMatcher.find()) {
                    final String statusCodeGroup = statusCodeMatcher.group(0);
                    final String statusCode = statusCodeGroup.substring(11, statusCodeGroup.length());
                    final int code = Integer.valueOf(statusCode.substring(0, statusCode.length()-1));
                    // These codes return before anything is logged, so they also skip the data tag
                    // and the exception below.
                    if (code == 404 || code == 410 || code == 0) { //ignore
                        return;
                    }
                    Crashlytics.setString("StatusCode", String.format("sc_%d", code));
                }
            } catch (Exception ignored) {}
            try {
                final Matcher matcher = Pattern.compile("data:(.*?),").matcher(e.msg);
                if (matcher.find()) {
                    // Same scheme for "data:": the 5-character prefix and the trailing comma are
                    // stripped, and the lazy match captures only up to the first comma.
                    final String group = matcher.group(0);
                    final String gString = group.substring(5);
                    Crashlytics.setString("Data", gString.substring(0, gString.length()-1));
                }
            } catch (Exception ignored) {}
            Crashlytics.logException(new NetworkErrorException(e.msg));
        }
    }

    /**
     * Replaces appComponent on each call, reading the access token and user id from UserManager at
     * that moment.
     */
    public static void initialize(AppApplication app) {
        Context ctx = app.getApplicationContext();

        app.appComponent = app.createComponent(ctx, UserManager.getInstance());

        DoodleApi.init(ctx, AppConfig.getApiBaseUrl(ctx), AppConfig.getVersionName(ctx));
    }

    public static AppComponent getAppComponent(Application app) {
        return ((AppApplication) app).appComponent;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Analytics.getInstance().init(getApplicationContext());

        // A new installation id is created only when the stored one is empty.
        if (InstallationId.get(getApplicationContext()).isEmpty()) {
            InstallationId.create(getApplicationContext());
        }

        Ln.setLoggingLevel(Log.INFO);

        //init managers
        UserRequestManager.getInstance().init(getApplicationContext());
        // UserManager is initialized before initialize(this), which reads its token and user id
        // for the component.
        UserManager.getInstance().init(getApplicationContext());

        ColorCache.getInstance().refreshColors(getApplicationContext());
        Analytics.getInstance().start(getApplicationContext());

        PollShortcuts.getInstance().setup(getApplicationContext());
        GooglePlacesLocationFinder.init(getApplicationContext());

        initialize(this);
        HintManager.init(this.getApplicationContext());

        initCalendar(getApplicationContext());
        initDatabase();
        initSettings();
        initEventBus();
        initNotifications();

        AppInitializer.init(this);

        registerEventListeners();
    }

    protected void initSettings() {
        final Signal signal = SignalFactory.create();
        signal.activate();
        signal.setListener(null);
        UpdateStatusManager.init(getApplicationContext(), signal);
    }

    protected void initEventBus() {
        PollNotificationManager.getInstance().init(this);
    }

    protected AppComponent createComponent(Context context, UserManager userManager) {
        return DaggerAppComponent.builder()
                .appModule(new AppModule(context.getApplicationContext()))
                .apiModule(new ApiModule(AppConfig.getApiBaseUrl(context), AppConfig.getSuggestUrl(context), userManager.getAccessToken(), userManager.getUserId()))
                .serviceModule(new ServiceModule())
                .build();
    }

    private void initCalendar(final Context context) {
        CalendarDataHelper.init(context);
        PermissionsHelper.init(context);

        // Calendars load only if calendar permission is already granted; no permission is
        // requested here.
        if (PermissionsHelper.getInstance().getCalendarHandler().hasPermission(context, PermissionGroup.CALENDAR)) {
            CalendarDataHelper.getInstance().loadCalendars(context, null);
        }
    }

    private void registerEventListeners() {
        // Registration runs after initialize, which sets up the DoodleApi instance these calls
        // use.
        DoodleApi.getInstance().getSerializer().register(new StatusCodeListener());
        DoodleApi.getInstance().getSerializer().register(new RequestErrorListener());
        DoodleApi.getInstance().getSerializer().register(new PreventCrashListener());
    }

    private void initDatabase() {
        PollManager.getInstance().init(getApplicationContext());
        PollManager.getInstance().deleteOldFiles();

        // Per-user databases open only when a user is stored. Without one, the failure is logged
        // and polls are not loaded.
        if (UserManager.getInstance().getUser() != null) {
            PollDbHelper.getInstance().open(getApplicationContext(), UserManager.getInstance().getUser().getId());
            DbHelper.getInstance().init(getApplicationContext(), UserManager.getInstance().getUser().getId());
            // The databases are opened synchronously, and only then does loading polls start on a
            // separate thread, so onCreate doesn't wait for it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PollManager.getInstance().loadPolls();
                }
            }).start();
        }
        else {
            Ln.e("[AppApplication] Database couldn't initialize");
            Crashlytics.log("[AppApplication] Database couldn't initialize because user is null.");
        }
    }

    private void initNotifications() {
        StopWords.getInstance().loadStopWords(getApplicationContext());
    }
}
