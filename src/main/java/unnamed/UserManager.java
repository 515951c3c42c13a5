/*
 * Holds the signed-in user and the access token in memory. Both are loaded lazily from shared
 * preferences on first access and written back whenever a user is saved. The token is kept apart
 * from the User: saveUser moves it into its own field and preference and nulls it on the user
 * object. init must supply a context before any getter reads preferences. Changes are announced as
 * UserChangedEvent on the default EventBus, and clearSession forgets only the in-memory copies.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.zenvonia.api.v2.model.PremiumInfo;
import com.zenvonia.api.v2.model.Subscription;
import com.zenvonia.api.v2.model.User;
import com.zenvonia.models.enums.NotificationChannel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import roboguice.util.Ln;

public class UserManager {

    private Context context;

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static UserManager instance = null;

    public static UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    private User user;
    private String accessToken;

    public void init(Context ctx) {
        context = ctx;
    }

    public boolean isLoggedIn() {
        // Both values must be present; either check may trigger a preferences read.
        return getUser() != null && getAccessToken() != null;
    }

    public User getUser() {
        // When preferences hold no user id, the load returns null and the field stays null, so
        // every later call reads preferences and logs again.
        if (user == null) {
            user = loadUserFromPrefs();
        }
        return user;
    }

    public String getAccessToken() {
        if (accessToken == null) {
            accessToken = loadToken();
        }
        return accessToken;
    }

    public String getUserId() {
        User user = getUser();
        return user == null ? null : user.getId();
    }

    /**
     * Accepts a user only when it has a non-empty access token and a non-null id. For example, a
     * token with a null id clears the password and token, reports the user to Crashlytics and
     * returns false. A valid user has its token moved into accessToken before the user is stored,
     * then both are saved and UserChangedEvent is posted. A missing or empty token stores nothing
     * and logs only whether an email exists and how long it is.
     */
    public boolean saveUser(final User newUser) {
        if (newUser.accessToken != null && newUser.accessToken.length() > 0) {
            if (newUser.id == null) {
                Ln.e("[UserManager] user.id is null");
                newUser.password = null;
                newUser.accessToken = null;
                Crashlytics.setString("user", JsonUtils.toJson(newUser));
                Crashlytics.logException(new IllegalStateException("[UserManager] saveUser user.id is null"));
                return false;
            }
            else {
                accessToken = newUser.accessToken;
                newUser.accessToken = null;
                user = newUser;
                savePreferences();
                saveToken();
                notifyUserChanged();
                return true;
            }
        }
        else {
            Crashlytics.log("user Mail: null=" + (newUser.email == null) + " length=" + (newUser.email == null ? 0 : newUser.email.length()));
            Crashlytics.logException(new IllegalStateException("[UserManager] saveUser user.accessToken == null || user.accessToken.length() == 0"));
            return false;
        }
    }

    /**
     * Copies only the two avatar URLs onto the in-memory user and saves. It reads the field
     * directly rather than calling getUser, so a user present only in preferences is not loaded
     * and the call returns false.
     */
    public boolean updateAvatar(final User newUser) {
        boolean success = false;
        if (user != null) {
            user.avatarLargeUrl = newUser.avatarLargeUrl;
            user.avatarSmallUrl = newUser.avatarSmallUrl;
            savePreferences();
            notifyUserChanged();
            success = true;
        } else {
            Ln.e("Error saving new avatar. NPE");
        }
        return success;
    }

    /**
     * Needs a non-null user. The channels are stored as a JSON array of names, plus two booleans
     * for whether EMAIL and PUSH are present.
     */
    private void savePreferences() {
        JSONArray notificationChannelsArray = new JSONArray();
        boolean email = false;
        boolean push = false;
        if (user.notificationChannels != null) {
            for (NotificationChannel channel : user.notificationChannels) {
                notificationChannelsArray.put(channel.getName());
                if (channel == NotificationChannel.EMAIL) {
                    email = true;
                } else if (channel == NotificationChannel.PUSH) {
                    push = true;
                }
            }
        }
        SharedPreferences.Editor editor = PrefsHelper.getPrefs(context).edit();
        editor.putString("com.zenvonia.prefs.user.id", user.id);
        editor.putString("com.zenvonia.prefs.user.name", user.name);
        editor.putString("com.zenvonia.prefs.user.email", user.email);
        editor.putString("com.zenvonia.prefs.user.new.email", user.newEmail);
        editor.putString("com.zenvonia.prefs.user.avatar.large.url", user.avatarLargeUrl);
        editor.putString("com.zenvonia.prefs.user.avatar.small.url", user.avatarSmallUrl);
        editor.putBoolean("com.zenvonia.prefs.user.notify", user.notify);
        editor.putString("com.zenvonia.prefs.user.timezone", user.timeZone);
        editor.putLong("com.zenvonia.prefs.user.premiumEndDate", user.premiumEndDate);
        editor.putString("com.zenvonia.prefs.user.notification_channels", notificationChannelsArray.toString());
        editor.putBoolean("com.zenvonia.prefs.settings.notification.email", email);
        editor.putBoolean("com.zenvonia.prefs.settings.notification.push", push);
        editor.apply();

        // The subscription keys are written only when activePremium exists; otherwise earlier
        // values stay in preferences.
        if (user.activePremium != null) {
            editor = PrefsHelper.getPrefs(context).edit();
            editor.putInt("com.zenvonia.prefs.subscription.duration.in.months", user.activePremium.durationInMonths);
            editor.putLong("com.zenvonia.prefs.subscription.expiration", user.activePremium.expiration);
            editor.putString("com.zenvonia.prefs.subscription.id", user.activePremium.id);
            editor.putInt("com.zenvonia.prefs.subscription.type", user.activePremium.type.getValue());
            editor.apply();
        }
        // The premium info is stored as JSON, or its key is removed so a stale value is not loaded
        // later.
        if (user.getPremiumInfo() != null) {
            String premiumString = JsonUtils.toJson(user.getPremiumInfo());
            PrefsHelper.getEditor(context).putString("com.zenvonia.prefs.premium", premiumString).apply();
        }
        else {
            PrefsHelper.getEditor(context).remove("com.zenvonia.prefs.premium").apply();
        }
    }

    private void saveToken() {
        SharedPreferences.Editor editor = PrefsHelper.getPrefs(context).edit();
        editor.putString("com.zenvonia.prefs.token.doodle.token", accessToken);
        editor.apply();
    }

    /**
     * Returns null when no user id is stored. Channel names other than EMAIL and PUSH are skipped,
     * and a JSON parse error leaves the list empty. The two notification booleans are rewritten to
     * match what was actually loaded.
     */
    private User loadUserFromPrefs() {
        User user = new User();
        SharedPreferences prefs = PrefsHelper.getPrefs(context);
        user.id = prefs.getString("com.zenvonia.prefs.user.id", null);
        if (user.id == null) {
            Ln.e("[UserManager] getUserFromPrefs: no user found");
            Crashlytics.log("[UserManager] getUserFromPrefs: no user found");
            user = null; 
            return user;
        }
        user.name = prefs.getString("com.zenvonia.prefs.user.name", null);
        user.email = prefs.getString("com.zenvonia.prefs.user.email", null);
        user.newEmail = prefs.getString("com.zenvonia.prefs.user.new.email", null);
        user.avatarLargeUrl = prefs.getString("com.zenvonia.prefs.user.avatar.large.url", null);
        user.avatarSmallUrl = prefs.getString("com.zenvonia.prefs.user.avatar.small.url", null);
        user.notify = prefs.getBoolean("com.zenvonia.prefs.user.notify", false);
        user.timeZone = prefs.getString("com.zenvonia.prefs.user.timezone", null);
        user.premiumEndDate = prefs.getLong("com.zenvonia.prefs.user.premiumEndDate", 0);
        final List<NotificationChannel> notificationChannels = new ArrayList<>();
        boolean loadedEmailNotificationChannel = false;
        boolean loadedPushNotificationChannel = false;
        try {
            final JSONArray notificationChannelsArray = new JSONArray(
                    prefs.getString("com.zenvonia.prefs.user.notification_channels", "[]")
            );
            for (int ii = 0; ii < notificationChannelsArray.length(); ++ii) {
                if (notificationChannelsArray.getString(ii).equals(NotificationChannel.EMAIL.getName())) {
                    notificationChannels.add(NotificationChannel.EMAIL);
                    loadedEmailNotificationChannel = true;
                } else if (notificationChannelsArray.getString(ii).equals(NotificationChannel.PUSH.getName())) {
                    notificationChannels.add(NotificationChannel.PUSH);
                    loadedPushNotificationChannel = true;
                }
            }
        } catch (JSONException e) {
            Crashlytics.logException(e);
            Ln.v(e, "JSONError notificationChannels");
        }
        user.notificationChannels = notificationChannels;
        PrefsHelper.getEditor(context).putBoolean("com.zenvonia.prefs.settings.notification.email", loadedEmailNotificationChannel)
                .putBoolean("com.zenvonia.prefs.settings.notification.push", loadedPushNotificationChannel).apply();

        // activePremium is always filled, so a user who never had a subscription comes back with
        // expiration 0, duration 0, an empty id and type UNKNOWN.
        if (user.activePremium == null) {
            user.activePremium = new Subscription();
        }
        user.activePremium.expiration = prefs.getLong("com.zenvonia.prefs.subscription.expiration", 0);
        user.activePremium.durationInMonths = prefs.getInt("com.zenvonia.prefs.subscription.duration.in.months", 0);
        user.activePremium.id = prefs.getString("com.zenvonia.prefs.subscription.id", "");
        user.activePremium.type =
                Subscription.Type.fromInt(prefs.getInt("com.zenvonia.prefs.subscription.type", Subscription.Type.UNKNOWN.getValue()));

        if (prefs.contains("com.zenvonia.prefs.premium")) {
            String premiumJson = prefs.getString("com.zenvonia.prefs.premium", null);
            // An empty or missing premium string leaves the premium info unset.
            if (!TextUtils.isEmpty(premiumJson)) {
                user.setPremiumInfo(JsonUtils.fromJson(premiumJson, PremiumInfo.class));
            }
        }
        return user;
    }

    private String loadToken() {
        return PrefsHelper.getPrefs(context).getString("com.zenvonia.prefs.token.doodle.token", null);
    }

    public void notifyUserChanged() {
        // Posts the in-memory user field, which may be null.
        EventBus.getDefault().post(new UserChangedEvent(user));
    }

    public void clearSession() {
        // Forgets only the cached values; preferences are untouched, so the next getUser or
        // getAccessToken reloads them.
        accessToken = null;
        user = null;
    }
}
