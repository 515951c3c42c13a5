/*
 * Shows the last onboarding page: a grid of four image tiles with captions and a get-started
 * button, revealed by a chain of fade-and-scale animations. The pager calls startAnimation while
 * this page scrolls into view, and the inherited finished flag stops the chain from being rebuilt
 * once it has started. onAnimationComplete jumps every view straight to its final state instead,
 * which happens when the view is restored from saved state. Pressing a tile shrinks and tilts it
 * until release. The button forwards to the presenter that the pager hands over through
 * setPresenter.
 */
package com.zenvonia.fragments.onboarding;

import android.animation.AnimatorSet;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.zenvonia.android.R;

import unnamed.AnimationHelper;
import unnamed.BaseOnboardingFragment;
import unnamed.FloatAnimatorBuilder;
import unnamed.OnboardingContract;

public class ObPage4Fragment extends BaseOnboardingFragment
        implements OnboardingContract.OnboardingBaseView<OnboardingContract.OnboardingView> {
    @Bind(R.id.bu_ob_p4_getStarted)
    protected View mGetStarted;
    @Bind(R.id.iv_ob_p4_img11)
    protected View mImg11;
    @Bind(R.id.iv_ob_p4_img12)
    protected View mImg12;

    @Bind(R.id.iv_ob_p4_img21)
    protected View mImg21;
    @Bind(R.id.iv_ob_p4_img22)
    protected View mImg22;

    @Bind(R.id.tv_ob_p4_text11)
    protected View mText11;
    @Bind(R.id.tv_ob_p4_text12)
    protected View mText12;
    @Bind(R.id.tv_ob_p4_text21)
    protected View mText21;
    @Bind(R.id.tv_ob_p4_text22)
    protected View mText22;

    /**
     * Null until setPresenter runs, which can be after the view exists; onGetStartedClick checks
     * for that.
     */
    private OnboardingContract.OnboardingView presenter;

    @Override
    public void setPresenter(OnboardingContract.OnboardingView presenter) {
        this.presenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ob_page_4, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before onAnimationComplete below, because that method writes to the
        // bound fields.
        ButterKnife.bind(this, view);
        // On restore the animation is skipped and the views are set to their end state. On a fresh
        // start they keep their layout state until startAnimation runs.
        if (savedInstanceState != null)
            onAnimationComplete();
    }

    @Override
    public void startAnimation() {
        // The pager calls this on every scroll callback for this page, so the flag keeps the
        // animator sets from being rebuilt and restarted on each one.
        if (!finished) {
            finished = true;

            // Each tile fades and scales in after the previous one, the button comes last.
            AnimatorSet animatorSet1 = AnimationHelper.fadeTween()
                    .setDuration(100L)
                    .setStartDelay(100)
                    .applyTo(AnimationHelper.alphaTween().create(1f).createAnimator(mImg11),
                            AnimationHelper.scaleTween().setValue(1f).applyTo(mImg11),
                            AnimationHelper.alphaTween().create(1f).createAnimator(mText11));
            // The tiles are chained in the order 11, 22, 21, 12, then the button. Each set is
            // given 100 ms, and only the first has a start delay (100).
            AnimatorSet animatorSet2 = AnimationHelper.fadeTween()
                    .setDuration(100L)
                    .setStartDelay(0)
                    .applyTo(AnimationHelper.alphaTween().create(1f).createAnimator(mImg22),
                            AnimationHelper.scaleTween().setValue(1f).applyTo(mImg22),
                            AnimationHelper.alphaTween().create(1f).createAnimator(mText22));
            AnimatorSet animatorSet3 = AnimationHelper.fadeTween()
                    .setDuration(100L)
                    .setStartDelay(0)
                    .applyTo(AnimationHelper.alphaTween().create(1f).createAnimator(mImg21),
                            AnimationHelper.scaleTween().setValue(1f).applyTo(mImg21),
                            AnimationHelper.alphaTween().create(1f).createAnimator(mText21));
            AnimatorSet animatorSet4 = AnimationHelper.fadeTween()
                    .setDuration(100L)
                    .setStartDelay(0)
                    .applyTo(AnimationHelper.alphaTween().create(1f).createAnimator(mImg12),
                            AnimationHelper.scaleTween().setValue(1f).applyTo(mImg12),
                            AnimationHelper.alphaTween().create(1f).createAnimator(mText12));
            AnimatorSet animatorSet5 = AnimationHelper.fadeTween()
                    .setDuration(100L)
                    .setStartDelay(0)
                    .applyTo(AnimationHelper.alphaTween().create(1f).createAnimator(mGetStarted),
                            AnimationHelper.scaleTween().setValue(1f).applyTo(mGetStarted));
            // The sets are queued on the inherited animSet, so they run one after another, not
            // all at once.
            animSet.playSequentially(animatorSet1, animatorSet2, animatorSet3, animatorSet4, animatorSet5);
            // animSet comes from the base class, so whatever it does on finish or cancel is shared
            // with the other pages.
            animSet.start();
        }
    }

    @Override
    public void onAnimationComplete() {
        // Setting the flag here makes a later startAnimation call a no-op, so restored views are
        // not faded in again.
        finished = true;
        // Scale and alpha of 1 are the same targets the animators use, so the result matches a
        // fully played animation.
        mImg11.setScaleX(1);
        mImg11.setScaleY(1);
        mImg11.setAlpha(1);
        mText11.setAlpha(1);
        mImg12.setScaleX(1);
        mImg12.setScaleY(1);
        mImg12.setAlpha(1);
        mText12.setAlpha(1);
        mImg21.setScaleX(1);
        mImg21.setScaleY(1);
        mImg21.setAlpha(1);
        mText21.setAlpha(1);
        mImg22.setScaleX(1);
        mImg22.setScaleY(1);
        mImg22.setAlpha(1);
        mText22.setAlpha(1);
        mGetStarted.setScaleX(1);
        mGetStarted.setScaleY(1);
        mGetStarted.setAlpha(1);
    }

    @OnClick(R.id.bu_ob_p4_getStarted)
    protected void onGetStartedClick() {
        // A click that arrives before a presenter has been set is silently ignored.
        if (presenter != null)
            presenter.onSignInClicked();
    }
    @OnTouch(
            {
                    R.id.iv_ob_p4_img11,
                    R.id.iv_ob_p4_img12,
                    R.id.iv_ob_p4_img21,
                    R.id.iv_ob_p4_img22
            }
    )
    protected boolean on11Touch(final View view, MotionEvent event) {
        // ACTION_DOWN shrinks the tile to 75% and turns it 23 degrees. UP and CANCEL bring it back
        // to scale 1 and rotation 0. Other actions, such as ACTION_MOVE, leave it as it is.
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // fadeDelayMs comes from the base class. OvershootInterpolator lets the scale pass
                // 1 briefly before settling.
                view.animate().scaleX(1f).scaleY(1f).setDuration(fadeDelayMs).rotation(0).setInterpolator(new OvershootInterpolator()).start();
                break;
            case MotionEvent.ACTION_DOWN:
                view.animate().scaleX(0.75f).scaleY(0.75f).setDuration(fadeDelayMs).rotation(23).setInterpolator(new OvershootInterpolator()).start();
                break;
        }
        // Returning true for ACTION_DOWN is what makes Android deliver the later UP or CANCEL to
        // this view, so the tile always gets its release animation.
        return true;
    }
}
