/*
 * Typed config keys with defaults: both native ad switches default to true and the share option to
 * "sms", which must be one of the three listed values.
 */
package unnamed;

/**
 * Ad and sharing keys. No ad unit id ships with the app, so no native ad is requested.
 */
public class SettingKeys {

    public static final ConfigKey<Boolean> NATIVE_ADS_ENABLED = new ConfigKey<>("native_ads_enabled", true);
    public static final ConfigKey<Boolean> NATIVE_CONTENT_ADS_ENABLED = new ConfigKey<>("native_content_ads_enabled", true);
    public static final ConfigKey<String> NATIVE_AD_UNIT_ID = new ConfigKey<>("native_ad_unit_id", "");
    /**
     * One of "sms", "snapchat" or "slack".
     */
    public static final ConfigKey<String> SHARE_OPTION = new ConfigKey<>("share_option", "sms");
}
