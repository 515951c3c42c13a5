/*
 * Builds the share-result user-interaction event from a poll. Poll fields are added first,
 * followed by the sharing channel and the screen type and name passed by the caller.
 */
package unnamed;

import com.zenvonia.api.v2.model.Poll;

public class ShareResultEvent extends AnalyticsEvent {

    public ShareResultEvent(Poll poll, String sharingChannel, ScreenType screenType, ScreenName screenName) {
        super("fa_shareResult", "shareResult", "userInteraction");
        // Unlike SharePollEvent, this set leaves out the notification, description,
        // participant-count and invitee-count fields.
        addProperties(poll, PollField.ID, PollField.TITLE, PollField.CLOSING_DATE, PollField.CREATION_DATE, PollField.LOCATION,
                PollField.COUNTRY, PollField.ADDRESS, PollField.TIME_ZONE, PollField.ASK_EMAIL, PollField.ASK_ADDRESS,
                PollField.ASK_PHONE, PollField.DATE_RANGE, PollField.NUMBER_OF_COMMENTS, PollField.TYPE,
                PollField.IS_IF_NEED_BE, PollField.IS_HIDDEN, PollField.IS_SINGLE_VOTE, PollField.IS_LIMITED_PER_OPTION,
                PollField.DAYS_UNTIL_EVENT, PollField.NUMBER_OF_OPTIONS);
        addProperty(EventProperties.sharingChannel, sharingChannel);
        addProperty(screenType);
        addProperty(screenName);
    }
}
