/*
 * Remote config keys for feature switches; the one-liner feature is on by default.
 */
package unnamed;

public class FeatureKeys {

    public static final ConfigKey<Boolean> ONELINER = new ConfigKey<>("feature_oneliner", true);
}
