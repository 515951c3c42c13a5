/*
 * Base for app screens. On a first creation, not a restore, it logs the class name to Crashlytics,
 * and on every creation it reads the tablet flag and device width that isTablet, isLargeScreen and
 * isXLargeScreen report. Permission results go to PermissionsHelper when the subclass implements
 * PermissionCallback. There are also helpers to send a Firebase screen-view event, to show a
 * generic error snackbar on the UI thread, and to switch a poll's notifications through the user
 * service.
 */
package unnamed;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.crashlytics.android.Crashlytics;
import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.User;

import roboguice.util.Ln;

/**
 * <h2>Base Fragment</h2>
 * <p>
 * <i>Fragment with screen tracking helpers</i>
 * </p>
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Read from an integer resource, so it can differ by resource qualifier; it is compared
     * against 600 and 720 dp below.
     */
    private int deviceWidthDp;
    /**
     * While null, showErrorSnackbar attaches the snackbar to the activity's content view instead.
     */
    private ViewGroup snackbarContainer;

    private boolean tablet = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Crashlytics.log("[Fragment] " + getClass().getSimpleName());
        }

        tablet = getResources().getBoolean(R.bool.isTablet);
        deviceWidthDp = getResources().getInteger(R.integer.device_width_dp);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Empty arrays carry no result to dispatch, so the helper is not called for them.
        if (permissions.length == 0 || grantResults.length == 0) {
            return;
        }

        if (getPermissionListener() != null) {
            PermissionsHelper.getInstance().onRequestPermissionsResult(
                    this, requestCode, permissions, grantResults, getPermissionListener()
            );
        } else {
            Ln.e(getClass().getSimpleName() + "#onRequestPermissionsResult: listener is missing");
        }
    }

    /**
     * A subclass that implements PermissionCallback serves as its own listener; any other subclass
     * gets null unless it overrides this.
     */
    protected PermissionCallback getPermissionListener() {
        if (this instanceof PermissionCallback) {
            return (PermissionCallback) this;
        }
        return null;
    }

    protected void trackScreen(final ScreenType type, final ScreenName screenName) {
        // Sends the event to Firebase only.
        Analytics.getInstance()
                .track(new ScreenViewEvent(type, screenName))
                .to(AnalyticsProvider.FIREBASE)
                .send();
    }

    /**
     * Show an error snackbar app wide.
     */
    protected void showErrorSnackbar() {
        if (isAdded()) {
            // Two isAdded checks: the outer one keeps getActivity from being null now, and the
            // inner one covers a detach that happens before the posted runnable runs.
            getActivity().runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                if (snackbarContainer == null) {
                                    SnackbarHelper.showError(
                                            getActivity().findViewById(android.R.id.content),
                                            getContext(),
                                            getString(R.string.unexpected_error_try_again),
                                            Snackbar.LENGTH_SHORT);
                                } else {
                                    SnackbarHelper.showError(
                                            snackbarContainer,
                                            getContext(),
                                            getString(R.string.unexpected_error_try_again),
                                            Snackbar.LENGTH_SHORT);
                                }
                            }
                        }
                    }
            );
        }
    }

    /**
     * Enables or disables the user's notifications for a poll.
     */
    protected void updatePollNotification(String pollId,
            final boolean enabled,
            final ActionCallback callback) {
        // The success path calls the callback directly, on whatever thread delivers the result.
        // The error path runs only while attached and is posted to the UI thread.
        String accessToken = UserManager.getInstance().getAccessToken();
        DoodleApi.getInstance()
                .getUserService()
                .updateUser(getActivity(), accessToken, pollId, enabled, new ResultCallback2<User>() {
                    @Override
                    public void onResult(User result) {
                        Ln.d("PollUserNotification success: Notification is " + (enabled ? "enabled" : "disabled"));
                        if(callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(final ApiError error) {
                        Ln.e("PollUserNotification Error %s", error.toString());
                        if (isAdded()) {
                            if (callback != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onError(error);
                                    }
                                });
                            }
                        }
                    }

                }
                );
    }

    public boolean isTablet() {
        return tablet;
    }

    /**
     * For example, a device_width_dp of 640 counts as large but not extra large.
     */
    public boolean isLargeScreen() {
        return deviceWidthDp >= 600;
    }

    public boolean isXLargeScreen() {
        return deviceWidthDp >= 720;
    }

}
