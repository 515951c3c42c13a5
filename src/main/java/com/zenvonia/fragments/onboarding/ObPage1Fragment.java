/*
 * Shows the first onboarding page and reveals its five line views one at a time with a fade and a
 * short upward slide. onViewCreated either runs that entrance for a fresh view or snaps straight
 * to the end state for a restored one. The inherited paused flag is set by both startAnimation and
 * onAnimationComplete, which keeps the entrance from being started again. The set plays on the
 * inherited animSet, and an end listener built from autoAdvanceMs is attached to it.
 */
package com.zenvonia.fragments.onboarding;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zenvonia.android.R;

import unnamed.AnimationHelper;
import unnamed.BaseOnboardingFragment;

public class ObPage1Fragment extends BaseOnboardingFragment {

    @Bind(R.id.tv_line1)
    protected View mLine1;

    @Bind(R.id.ll_line2)
    protected View mLine2;

    @Bind(R.id.ll_line3)
    protected View mLine3;

    @Bind(R.id.ll_line4)
    protected View mLine4;

    @Bind(R.id.iv_line5)
    protected View mLine5;

    /**
     * One decelerating curve, created once in the constructor and reused for every line's slide.
     */
    private DecelerateInterpolator interpolator;

    public ObPage1Fragment(){
        interpolator = new DecelerateInterpolator();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state){
        return inflater.inflate(R.layout.fragment_ob_page_1, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle state){
        super.onViewCreated(view, state);

        // Binding must come before the branch below, because both paths use the bound line views
        // and would otherwise hit null fields.
        ButterKnife.bind(this, view);

        // A non-null state means the view is being recreated, for example after rotation. In that
        // case the lines are shown at full opacity instead of replaying the entrance.
        if(state != null){
            onAnimationComplete();
        } else {
            startAnimation();
        }
    }


    @Override
    public void startAnimation() {
        // The entrance animation runs only once
        if(!paused){
            // Set before any animator is built, so a repeated call, even one made while the set is
            // still running, fails the check.
            paused = true;

            final float dp = getResources().getDisplayMetrics().density;

            // Negative, so each line moves up. The 10 is in dp and is turned into pixels: density
            // 2.0 gives -20 px, and density 3.0 gives -30 px.
            float displacement = -10*dp;

            // The first line waits slideDurationMs before it starts, and each later line waits a
            // fixed 150 ms, which staggers the reveal from top to bottom.
            Animator a1 = AnimationHelper.fadeTween()
                    .setStartDelay(slideDurationMs)
                    .setDuration(fadeDelayMs)
                    .applyTo(AnimationHelper.alphaTween().create(1f).createAnimator(mLine1),
                            AnimationHelper.translationYTween()
                                    .create(displacement)
                                    .create(interpolator)
                                    .createAnimator(mLine1)
                    );

            Animator a2 = AnimationHelper.fadeTween()
                    .setStartDelay(150)
                    .setDuration(fadeDelayMs)
                    .applyTo(AnimationHelper.alphaTween().create(1f).createAnimator(mLine2),
                            AnimationHelper.translationYTween()
                                    .create(displacement)
                                    .create(interpolator)
                                    .createAnimator(mLine2)
                    );

            Animator a3 = AnimationHelper.fadeTween()
                    .setStartDelay(150)
                    .setDuration(fadeDelayMs)
                    .applyTo(AnimationHelper.alphaTween().create(1f).createAnimator(mLine3),
                            AnimationHelper.translationYTween()
                                    .create(displacement)
                                    .create(interpolator)
                                    .createAnimator(mLine3)
                    );

            Animator a4 = AnimationHelper.fadeTween()
                    .setStartDelay(150)
                    .setDuration(fadeDelayMs)
                    .applyTo(AnimationHelper.alphaTween().create(1f).createAnimator(mLine4),
                            AnimationHelper.translationYTween()
                                    .create(displacement)
                                    .create(interpolator)
                                    .createAnimator(mLine4)
                    );

            Animator a5 = AnimationHelper.fadeTween()
                    .setStartDelay(150)
                    .setDuration(fadeDelayMs)
                    .applyTo(AnimationHelper.alphaTween().create(1f).createAnimator(mLine5),
                            AnimationHelper.translationYTween()
                                    .create(displacement)
                                    .create(interpolator)
                                    .createAnimator(mLine5)
                    );

            // Sequential play means a2 cannot begin until a1 ends, so the lines appear strictly
            // one after another. The listener is added before start so the end is not missed.
            animSet.playSequentially(a1, a2, a3, a4, a5);
            animSet.addListener(createEndListener(autoAdvanceMs));
            animSet.start();
        }
    }

    @Override
    public void onAnimationComplete() {
        // Marks the entrance as done, so a later startAnimation call is ignored.
        paused = true;

        mLine1.setAlpha(1f);
        mLine2.setAlpha(1f);
        mLine3.setAlpha(1f);
        mLine4.setAlpha(1f);
        mLine5.setAlpha(1f);
    }
}
