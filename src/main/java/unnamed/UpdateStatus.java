/*
 * Immutable holder: the three values are final and set only by the constructor, and the getters
 * return them as given, with no check that the warned version is above the minimum.
 */
package unnamed;

/**
 * Where to update the app, and the version codes below which an update is forced or warned
 * about.
 */
public class UpdateStatus {

    private final String storeUrl;
    private final long minimumAllowedVersion;
    private final long warnedVersion;

    public UpdateStatus(String storeUrl, long minimumAllowedVersion, long warnedVersion) {
        this.storeUrl = storeUrl;
        this.minimumAllowedVersion = minimumAllowedVersion;
        this.warnedVersion = warnedVersion;
    }

    public String getStoreUrl() {
        return storeUrl;
    }

    public long getMinimumAllowedVersion() {
        return minimumAllowedVersion;
    }

    public long getWarnedVersion() {
        return warnedVersion;
    }
}
