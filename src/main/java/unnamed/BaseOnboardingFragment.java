/*
 * Base for one onboarding page. Subclasses run animations in animSet, and an end listener from
 * createEndListener waits a delay before asking the pager listener to advance. The finished flag
 * makes finish run only once and cancels any advance still pending, so calling finish stops the
 * chain whether or not the animation has ended. onViewCreated centres the page wrapper on tablets
 * and puts it 32 dp from the top elsewhere.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.zenvonia.android.R;
import com.zenvonia.fragments.onboarding.ObPagerFragment;

/**
 * Abstract type for the single onboarding pages.
 */
public abstract class BaseOnboardingFragment extends BaseFragment {

    /**
     * Timings in milliseconds for subclasses to use; this class does not read them.
     */
    protected int fadeDelayMs = 100;
    protected int slideDurationMs = 200;
    protected int autoAdvanceMs = 4000;

    protected boolean finished = false;
    protected boolean paused = false;

    /**
     * Subclasses use this shared set for their animations, so finish can cancel all of them at
     * once.
     */
    protected final AnimatorSet animSet = new AnimatorSet();

    protected ObPagerFragment.OnPageAdvanceListener listener;

    /**
     * Here the fragment will start its animation.
     */
    public abstract void startAnimation();

    /**
     * Called when this page is finished.
     */
    public abstract void onAnimationComplete();

    /**
     * Centers the page on tablets, otherwise offsets it from the top.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // position page
        final View page = view.findViewById(R.id.ll_ob_page_wrapper);
        float scale = getResources().getDisplayMetrics().density;
        if (isTablet()) {
            ((FrameLayout.LayoutParams) page.getLayoutParams()).gravity = Gravity.CENTER;
        } else {
            ((FrameLayout.LayoutParams) page.getLayoutParams()).topMargin = (int) (32 * scale);
        }
    }

    /**
     * Finish the onboarding step. Cancels any running animations.
     */
    public void finish() {
        // finished is set before cancel on purpose: cancelling an AnimatorSet also fires
        // onAnimationEnd, and the end listener then returns at once and schedules no advance.
        if (!finished) {
            finished = true;
            animSet.cancel();
            onAnimationComplete();
        }
    }

    public void setListener(ObPagerFragment.OnPageAdvanceListener listener) {
        this.listener = listener;
    }

    protected AnimatorListenerAdapter createEndListener(final int nextStepDelayMs) {
        return new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (finished) {
                    return;
                }

                // The delay of nextStepDelayMs runs after the animation ends, so the page holds
                // for that long before advancing.
                new Handler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            // Checked again after the delay, because the page may have been
                            // finished or removed from the pager while it waited.
                            if (finished || !isAdded()) {
                                // if already finished or this has been moved out of view
                                return;
                            }
                            if (listener != null) {
                                listener.onAdvance();
                            }
                        }
                    }, nextStepDelayMs);
            }
        };
    }
}
