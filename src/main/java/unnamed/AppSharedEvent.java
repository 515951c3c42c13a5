/*
 * Records an app-share conversion event and tags it with the sharing channel and with the
 * dashboard screen type and screen name.
 */
package unnamed;

public class AppSharedEvent extends AnalyticsEvent {

    public AppSharedEvent(String sharingChannel) {
        super("fa_appShared", "appShared", "conversion");
        addProperty(EventProperties.sharingChannel, sharingChannel);
        addProperty(ScreenType.DASHBOARD);
        addProperty(ScreenName.DASHBOARD);
    }
}
