/*
 * Receives a request's outcome: granted, or denied with the never-ask-again flag.
 */
package unnamed;

public interface PermissionCallback {
	void onResult(boolean neverAskAgain);
	void onGranted();
}
