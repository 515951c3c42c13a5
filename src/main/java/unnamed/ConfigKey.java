/*
 * Typed pair of a remote config name and its default; the type parameter ties each key's default
 * to the value type a reader expects, and the static constants are shared keys.
 */
package unnamed;

/**
 * A remote config key with the in-app default that ships with the app.
 */
public class ConfigKey<T> {

    /**
     * Ads are shown unless the remote value says otherwise.
     */
    public static final ConfigKey<Boolean> SHOW_ADS = new ConfigKey<>("show_ads", true);
    /**
     * "fullscreen" opens the poll-created screen, "dialog_great" the poll itself.
     */
    public static final ConfigKey<String> POLL_CREATED_SCREEN = new ConfigKey<>("poll_created_screen", "fullscreen");

    private final String name;
    private final T defaultValue;

    public ConfigKey(String name, T defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public String getName() {
        return name;
    }

    public T getDefaultValue() {
        return defaultValue;
    }
}
