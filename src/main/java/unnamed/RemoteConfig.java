/*
 * Hands out one replaceable instance whose lookups return each key's default value. getString
 * turns that value into text with String.valueOf, so a null default becomes the text null.
 */
package unnamed;

/**
 * Remote config values. There is no remote service, so every key gives the in-app default
 * that ships with the app.
 */
public class RemoteConfig {

    private static RemoteConfig instance = new RemoteConfig();

    public interface FetchCallback {
        void onSuccess();

        void onFailure();
    }

    public static RemoteConfig getInstance() {
        return instance;
    }

    /**
     * Package-private, so only code in this package can replace the instance that getInstance
     * returns.
     */
    static void setInstance(RemoteConfig remoteConfig) {
        instance = remoteConfig;
    }

    public <T> T get(ConfigKey<T> key) {
        return key.getDefaultValue();
    }

    public String getString(ConfigKey<?> key) {
        return String.valueOf(get(key));
    }

    /**
     * The defaults are always at hand, so the fetch succeeds at once.
     */
    public void fetch(FetchCallback callback) {
        callback.onSuccess();
    }
}
