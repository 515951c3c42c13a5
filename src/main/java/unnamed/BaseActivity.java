/*
 * Shared base for screens. On creation it logs the screen name to Crashlytics, reads device-size
 * flags from resources, and subscribes a handler to the default EventBus that finishes the
 * activity when an ActivityEvent asks for it. The subscription lasts from onCreate to onDestroy,
 * and pausing asks HintManager to dismiss all hints. Subclasses also get helpers for screen-view
 * analytics and error snackbars.
 */
package unnamed;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.ViewGroup;

import com.crashlytics.android.Crashlytics;
import com.zenvonia.android.R;
import com.zenvonia.model.events.ActivityEvent;

import de.greenrobot.event.EventBus;

public abstract class BaseActivity extends CompatBaseActivity {

    private ViewGroup snackbarContainer;
    protected boolean isTablet = false;
    protected boolean isBusy = false;
    private int deviceWidthDp;
    private FinishActivityEventHandler eventSubscriber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A null bundle means a fresh start rather than a recreation, so a screen is not logged
        // again after rotation.
        if (savedInstanceState == null) {
            Crashlytics.log("[Activity] " + this.getClass().getSimpleName());
        }

        eventSubscriber = new FinishActivityEventHandler();

        // If the isTablet resource can't be read, the failure is reported and the device is
        // treated as not a tablet.
        try {
            isTablet = getResources().getBoolean(R.bool.isTablet);
        } catch (RuntimeException ex) {
            Crashlytics.logException(ex);
            isTablet = false;
        }

        deviceWidthDp = getResources().getInteger(R.integer.device_width_dp);

        if (!EventBus.getDefault().isRegistered(eventSubscriber)) {
            EventBus.getDefault().register(eventSubscriber);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        HintManager.getInstance().dismissAll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering keeps the bus from holding and calling into a destroyed activity.
        if (EventBus.getDefault().isRegistered(eventSubscriber)) {
            EventBus.getDefault().unregister(eventSubscriber);
        }
    }


    protected void logEvent(ScreenType screenType, ScreenName screenName) {
        Analytics.getInstance()
                .track(new ScreenViewEvent(screenType, screenName))
                .to(AnalyticsProvider.FIREBASE)
                .send();
    }

    protected void showSnackbar(final String message) {
        // Posted to the UI thread, so it may be called from background work; with no container set
        // it uses the content view.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (snackbarContainer == null) {
                    SnackbarHelper.showError(findViewById(android.R.id.content), BaseActivity.this, message, Snackbar.LENGTH_LONG);
                } else {
                    SnackbarHelper.showError(snackbarContainer, BaseActivity.this, message, Snackbar.LENGTH_LONG);
                }
            }
        });
    }

    public void showUnexpectedError() {
        showSnackbar(getString(R.string.unexpected_error_try_again));
    }

    public boolean isTabletDevice() {
        return isTablet;
    }

    /**
     * Example: a width of 800 gives true, 600 gives false, and 720 itself counts as wide.
     */
    public boolean isWideScreen() {
        return deviceWidthDp >= 720;
    }


    class FinishActivityEventHandler {
        private FinishActivityEventHandler() {
        }

        /**
         * The bus calls this for each posted ActivityEvent on every registered activity, so one
         * event with finishActivities set closes all of them.
         */
        public void onEvent(ActivityEvent event) {
            if (event.finishActivities) {
                finish();
            }
        }
    }
}
