/*
 * Builds the share-poll conversion event from a poll and a sharing channel. It attaches the
 * channel property first, then the widest set of PollField values: identity, dates, location,
 * settings, counts and days until the event.
 */
package unnamed;

import com.zenvonia.api.v2.model.Poll;

public class SharePollEvent extends AnalyticsEvent {

    public SharePollEvent(Poll poll, String sharingChannel) {
        super("fa_sharePoll", "sharePoll", "conversion");
        addProperty(EventProperties.sharingChannel, sharingChannel);
        // Fields whose hasValue is false report themselves not present, for example DATE_RANGE and
        // DAYS_UNTIL_EVENT on polls that are not date polls.
        addProperties(poll, PollField.ID, PollField.TITLE, PollField.CLOSING_DATE, PollField.CREATION_DATE, PollField.LOCATION,
                PollField.COUNTRY, PollField.ADDRESS, PollField.TIME_ZONE, PollField.ASK_EMAIL, PollField.ASK_ADDRESS,
                PollField.ASK_PHONE, PollField.ARE_NOTIFICATIONS_ENABLED, PollField.DATE_RANGE, PollField.HAS_DESCRIPTION,
                PollField.NUMBER_OF_COMMENTS, PollField.TYPE, PollField.IS_IF_NEED_BE, PollField.IS_HIDDEN,
                PollField.IS_SINGLE_VOTE, PollField.NUMBER_OF_PARTICIPANTS, PollField.DAYS_UNTIL_EVENT,
                PollField.NUMBER_OF_INVITEES, PollField.NUMBER_OF_COMMENTS, PollField.IS_LIMITED_PER_OPTION,
                PollField.NUMBER_OF_OPTIONS);
    }
}
