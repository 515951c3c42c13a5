/*
 * Builds the login event, tagged with the launch screen type and the lobby screen name.
 */
package unnamed;

public class UserLoginEvent extends AnalyticsEvent {

    public UserLoginEvent() {
        super("fa_userLogin", "userLogin", "userInteraction");
        addProperty(ScreenType.LAUNCH);
        addProperty(ScreenName.LOBBY);
    }
}
