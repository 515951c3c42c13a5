/*
 * Builds the participate-in-poll conversion event from the given Poll through PollField: identity,
 * dates, location, time zone, requested contact fields and notification setting.
 */
package unnamed;

import com.zenvonia.api.v2.model.Poll;

public class ParticipateInPollEvent extends AnalyticsEvent {

    public ParticipateInPollEvent(Poll poll) {
        super("fa_participateInPoll", "participateInPoll", "conversion");
        addProperties(poll, PollField.ID, PollField.TITLE, PollField.CLOSING_DATE, PollField.CREATION_DATE,
                PollField.LOCATION, PollField.COUNTRY, PollField.ADDRESS, PollField.TIME_ZONE, PollField.ASK_EMAIL,
                PollField.ASK_ADDRESS, PollField.ASK_PHONE, PollField.ARE_NOTIFICATIONS_ENABLED);
    }
}
