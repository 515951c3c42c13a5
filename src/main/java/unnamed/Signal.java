/*
 * A Listener can learn the moment activation happens.
 */
package unnamed;

/**
 * The app's remote config source. Once activated it is the instance {@link RemoteConfig}
 * hands out.
 */
public class Signal extends RemoteConfig {

    public interface Listener {
        void onActivated(Signal signal);
    }

    private Listener listener;

    /**
     * Installs this object before notifying, so the listener already gets it back from
     * RemoteConfig; without a listener only the install happens.
     */
    public void activate() {
        RemoteConfig.setInstance(this);
        if (listener != null) {
            listener.onActivated(this);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
