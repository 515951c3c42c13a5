/*
 * Typed config keys, each holding its name and a default value; the two version keys are longs
 * measured against the app's version code.
 */
package unnamed;

/**
 * Update-check keys. With the versions at 0 no update is warned about or forced.
 */
public class RemoteKeys {

    public static final ConfigKey<String> STORE_URL = new ConfigKey<>("store_url", "https://play.google.com/store/apps/details?id=com.zenvonia.android");
    public static final ConfigKey<Long> MIN_ALLOWED_VERSION = new ConfigKey<>("min_allowed_version", 0L);
    public static final ConfigKey<Long> WARNED_VERSION = new ConfigKey<>("warned_version", 0L);
}
