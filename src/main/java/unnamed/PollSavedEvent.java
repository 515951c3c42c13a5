/*
 * Analytics event whose names and poll properties are all fixed in its constructor, so it is ready
 * to send once built.
 */
package unnamed;

import com.zenvonia.api.v2.model.Poll;

public class PollSavedEvent extends AnalyticsEvent {

    public PollSavedEvent(Poll poll) {
        // Sent when an edited poll is saved; like the close and reopen events it carries only
        // the poll id.
        super("fa_savePoll", "savePoll", "userInteraction");
        addProperties(poll, PollField.ID);
    }
}
