/*
 * Analytics event for deleting the account, tagged with the account settings screen type and the
 * delete-account screen name.
 */
package unnamed;

public class AccountDeletedEvent extends AnalyticsEvent {

    public AccountDeletedEvent() {
        super("fa_deleteAccount", "deleteAccount", "userInteraction");
        addProperty(ScreenType.ACCOUNT_SETTINGS);
        addProperty(ScreenName.SETTINGS_DELETE_ACCOUNT);
    }
}
