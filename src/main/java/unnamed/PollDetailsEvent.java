/*
 * Analytics event for poll creation that copies a wide set of the poll's settings, counts and
 * dates into its properties.
 */
package unnamed;

import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.model.PollWizardSession;

public class PollDetailsEvent extends AnalyticsEvent {

    public PollDetailsEvent(PollWizardSession session, Poll poll) {
        // Describes a poll just created in the wizard, with the sections reused from an earlier
        // poll.
        super("fa_createPoll", "createPoll", "conversion");
        addProperties(poll, PollField.ID, PollField.TITLE, PollField.CLOSING_DATE, PollField.CREATION_DATE,
                PollField.LOCATION, PollField.COUNTRY, PollField.ADDRESS, PollField.TIME_ZONE, PollField.ASK_EMAIL,
                PollField.ASK_ADDRESS, PollField.ASK_PHONE, PollField.DATE_RANGE, PollField.HAS_DESCRIPTION,
                PollField.TYPE, PollField.IS_IF_NEED_BE, PollField.IS_HIDDEN, PollField.IS_SINGLE_VOTE,
                PollField.IS_LIMITED_PER_OPTION, PollField.LIMIT_PER_OPTION, PollField.DAYS_UNTIL_EVENT,
                PollField.NUMBER_OF_INVITEES, PollField.NUMBER_OF_OPTIONS);
        // The reused sections live on the wizard session rather than the poll, so they are added
        // from the session after the poll fields.
        addProperty(session, EventProperties.reusedSections);
    }
}
