package unnamed;

/**
 * Posted on the {@link PollManager} bus whenever the cached poll list changed.
 */
public class PollsChangedEvent {
}
