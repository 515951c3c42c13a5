/*
 * Records that the user viewed nearby locations, tagged with the poll-wizard screen type and the
 * location screen name.
 */
package unnamed;

public class NearbyLocationsEvent extends AnalyticsEvent {

    public NearbyLocationsEvent() {
        super("pm_show_nearby_locations", "userViewedNearbyLocations", "userInteraction");
        addProperty(ScreenType.POLL_WIZARD);
        addProperty(ScreenName.WIZARD_LOCATION);
    }
}
