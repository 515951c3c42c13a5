/*
 * Analytics event fired when the user connects contacts during the invitee step.
 */
package unnamed;

public class ContactsConnectedEvent extends AnalyticsEvent {

    public ContactsConnectedEvent() {
        // The start screen is added by the caller; the screen name is the invitee step.
        super("pm_contacts_connected", "contactsConnected", "userInteraction");
        addProperty(ScreenName.EMAIL_INVITEES);
    }
}
