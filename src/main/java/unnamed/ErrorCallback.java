package unnamed;

/**
 * This is the base of every callback here, so each loader reports failures the same way.
 */
public interface ErrorCallback {

    /**
     * Called by any service method as a "catch all exception handler"
     *
     * @param error
     *            the error that occurred in the service
     */
    public void onError(ApiError error);
}
