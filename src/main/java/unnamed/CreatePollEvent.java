/*
 * Builds the poll-creation conversion event from the creation flags and a start timestamp.
 * Suggestion flags are added only on the one-liner path, and the creation time is added as a
 * whole-second duration.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

public class CreatePollEvent extends AnalyticsEvent {

    public CreatePollEvent(boolean isOneliner, boolean usedTitleSuggestions, boolean usedTimeSuggestions, boolean changedTimeSuggestions, long startTime) {
        super("pm_ab_createPoll", "pm_ab_createPoll", "conversion");
        addProperty(isOneliner, new EventProperties.FlagProperty("is_oneliner"));
        // Suggestion flags are recorded only for one-liner creation. The changed-time flag is
        // added only when time suggestions were used.
        if (isOneliner) {
            addProperty(usedTitleSuggestions, new EventProperties.FlagProperty("used_titlesuggestions"));
            addProperty(usedTimeSuggestions, new EventProperties.FlagProperty("used_timesuggestions"));
            if (usedTimeSuggestions) {
                addProperty(changedTimeSuggestions, new EventProperties.FlagProperty("changed_timesuggestions"));
            }
        }

        // Elapsed milliseconds since startTime. A start equal to or later than now gives zero or
        // less, and then the duration property is left out. toSeconds truncates, so 90500 ms
        // becomes 90.
        long duration = System.currentTimeMillis() - startTime;
        if (duration > 0) {
            addProperty("poll_creation_duration", TimeUnit.MILLISECONDS.toSeconds(duration));
        }
    }
}
