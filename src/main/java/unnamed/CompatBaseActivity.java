/*
 * Shared AppCompat base for screens, adding one check for whether the activity is still usable.
 */
package unnamed;

import android.support.v7.app.AppCompatActivity;

/**
 * Support-library base of every screen.
 */
public abstract class CompatBaseActivity extends AppCompatActivity {

    /**
     * False once the activity is finishing.
     */
    protected boolean isActivityReady() {
        return !isFinishing();
    }
}
