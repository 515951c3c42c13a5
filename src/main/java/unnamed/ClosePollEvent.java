/*
 * Builds the close-poll conversion event, which carries only the poll's identifier.
 */
package unnamed;

import com.zenvonia.api.v2.model.Poll;

public class ClosePollEvent extends AnalyticsEvent {

    public ClosePollEvent(Poll poll) {
        super("fa_closePoll", "closePoll", "conversion");
        addProperties(poll, PollField.ID);
    }
}
