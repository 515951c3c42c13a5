/*
 * Receives onboarding events, optionally with a string of data.
 */
package unnamed;

public interface OnboardingNavigator {

    void onOnboardingEvent(OnboardingEvent event);

    void onOnboardingEventWithData(OnboardingEvent event, String data);

    enum OnboardingEvent {
        REGISTER(10),
        REGISTER_SUCCESS(11),
        LOGIN_SUCCESS(20),
        GOTO_SIGNIN(30),
        SWITCH_FROM_LOGIN(40),
        SWITCH_FROM_SIGNUP(41);

        /**
         * Each constant has its own numeric code; no two constants share one.
         */
        int eventCode;

        OnboardingEvent(int eventCode) {
            this.eventCode = eventCode;
        }
    }

}
