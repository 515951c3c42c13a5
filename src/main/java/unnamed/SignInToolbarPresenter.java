/*
 * Sets up the sign-in toolbar as the support action bar with an up arrow and a left icon whose
 * clicks reach the listener, and slides the toolbar in or out vertically. setup must run first,
 * because it finds the left icon that bindLeftIcon uses.
 */
package unnamed;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.support.v4.content.ContextCompat;

import com.zenvonia.android.R;

public class SignInToolbarPresenter {
    private Toolbar toolbar;
    private AppCompatActivity activity;
    private ImageButton leftIcon;
    private ToolbarListener listener;

    public SignInToolbarPresenter(AppCompatActivity activity, ToolbarListener listener, Toolbar toolbar) {
        this.activity = activity;
        this.listener = listener;
        this.toolbar = toolbar;
    }

    public void setup() {
        leftIcon = (ImageButton) toolbar.findViewById(R.id.ib_si_tb_leftIcon);

        toolbar.setTitleTextColor(ContextCompat.getColor(activity, R.color.white));
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        bindLeftIcon();
    }

    /**
     * The toolbar becomes invisible at once. The slide-out is posted so it runs after layout, when
     * getBottom holds a measured value.
     */
    public void hide() {
        toolbar.setVisibility(View.INVISIBLE);

        toolbar.post(new Runnable() {
            @Override
            public void run() {
                animateVisible(false);
            }
        });
    }

    public void bindLeftIcon() {
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAction(ToolbarListener.LeftArrowAction.CLICK_LEFT_ARROW);
            }
        });
    }

    public void animateVisible(boolean visible) {
        if (visible) {
            toolbar.setVisibility(View.VISIBLE);
            toolbar.animate().translationY(0).setInterpolator(new DecelerateInterpolator()).start();
        } else {
            // Shifting up by the toolbar's bottom edge moves it fully above its parent's top.
            // Showing resets the offset to 0 and restores visibility.
            final int bottom = toolbar.getBottom();
            toolbar.animate().translationY(-bottom).setInterpolator(new DecelerateInterpolator()).start();
        }
    }

    public interface ToolbarListener {
        void onAction(LeftArrowAction action);

        enum LeftArrowAction {
            CLICK_LEFT_ARROW
        }
    }
}
