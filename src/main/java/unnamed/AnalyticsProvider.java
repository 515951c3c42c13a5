/*
 * Names the analytics targets an EventTracker can send to, plus Firebase's length limit for
 * values.
 */
package unnamed;

/**
 * The analytics services an event can be sent to.
 */
public enum AnalyticsProvider {
    FIREBASE,
    CRASHLYTICS;

    /**
     * Firebase Analytics accepts parameter values of at most 100 characters.
     */
    public static final int MAX_TITLE_LENGTH = 100;
}
