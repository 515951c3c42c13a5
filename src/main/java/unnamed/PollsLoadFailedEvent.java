/*
 * Event carrying the ApiError of a failed poll-list load, posted by PollManager on its own bus.
 */
package unnamed;

public class PollsLoadFailedEvent {

    public final ApiError response;

    public PollsLoadFailedEvent(final ApiError response) {
        this.response = response;
    }

    @Override
    public String toString() {
        return "LoadingPollsFailedEvent{" +
                "response=" + response +
                '}';
    }
}
