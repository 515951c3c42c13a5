/*
 * Builds the logout user-interaction event and adds no properties of its own.
 */
package unnamed;

public class UserLogoutEvent extends AnalyticsEvent {

    public UserLogoutEvent() {
        super("fa_userLogout", "userLogout", "userInteraction");
    }
}
