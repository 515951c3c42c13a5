/*
 * Builds the sign-up conversion event with a fixed login-method value, the launch screen type and
 * the email sign-up screen name.
 */
package unnamed;

public class UserSignupEvent extends AnalyticsEvent {

    public UserSignupEvent() {
        super("sign_up", "userSignup", "conversion");
        addProperty(EventProperties.loginMethod, "Doodle");
        addProperty(ScreenType.LAUNCH);
        addProperty(ScreenName.EMAIL_SIGN_UP);
    }
}
