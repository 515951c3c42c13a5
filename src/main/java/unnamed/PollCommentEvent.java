/*
 * Analytics event for a comment on a poll, carrying the poll's id and its comment count.
 */
package unnamed;

import com.zenvonia.api.v2.model.Poll;

public class PollCommentEvent extends AnalyticsEvent {

    public PollCommentEvent(Poll poll) {
        super("fa_commentPoll", "commentPoll", "userInteraction");
        addProperties(poll, PollField.ID, PollField.NUMBER_OF_COMMENTS);
    }
}
