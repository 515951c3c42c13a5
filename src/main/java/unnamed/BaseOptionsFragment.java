/*
 * Base dialog fragment that holds an optional OptionsCallback for subclasses and reads the device
 * width in dp from resources when created.
 */
package unnamed;

import android.support.v4.app.DialogFragment;
import android.os.Bundle;

import com.zenvonia.android.R;

public abstract class BaseOptionsFragment extends DialogFragment {

    /**
     * The no-op default lets callers override onAction only when they need it.
     */
    public abstract static class OptionsCallback {
        public void onAction() {}
    }

    private OptionsCallback callback;
    private int deviceWidthDp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceWidthDp = getResources().getInteger(R.integer.device_width_dp);
    }

    public void setCallback(OptionsCallback callback) {
        this.callback = callback;
    }

    protected OptionsCallback getCallback() {
        return callback;
    }
}
