package unnamed;

/**
 * Used by any service as callback to inform the calling instance about the
 * success of an action performed.
 */
public interface ActionCallback extends ErrorCallback {

    /**
     * Called by any service method as a success indication, when no result
     * object would be suitable.
     */
    public void onSuccess();
}
