/*
 * Builds a screen-view event tagged with the given screen type and screen name.
 */
package unnamed;

public class ScreenViewEvent extends AnalyticsEvent {

    public ScreenViewEvent(ScreenType screenType, ScreenName screenName) {
        super("fa_screenView", "screenView", "screenView");
        addProperty(screenType);
        addProperty(screenName);
    }
}
