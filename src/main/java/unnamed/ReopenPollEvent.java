/*
 * Builds the reopen-poll user-interaction event, which carries only the poll's identifier.
 */
package unnamed;

import com.zenvonia.api.v2.model.Poll;

public class ReopenPollEvent extends AnalyticsEvent {

    public ReopenPollEvent(Poll poll) {
        super("fa_reopenPoll", "reopenPoll", "userInteraction");
        addProperties(poll, PollField.ID);
    }
}
