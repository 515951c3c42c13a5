/*
 * Shows the third onboarding page, where four line views fade in and slide up one after another
 * while a raw GIF resource is set on mPlayGifView. As on the second page, a fresh view waits for
 * startAnimation, and a restored view snaps to fully opaque lines. Both paths set the inherited
 * paused flag, so once either has run, startAnimation does nothing.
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
import com.zenvonia.views.PlayGifView;

import unnamed.AnimationHelper;
import unnamed.BaseOnboardingFragment;

public class ObPage3Fragment extends BaseOnboardingFragment{

    @Bind(R.id.tv_line1)
    protected View mLine1;

    @Bind(R.id.tv_line2)
    protected View mLine2;

    @Bind(R.id.ll_line3)
    protected View mLine3;

    @Bind(R.id.ll_line4)
    protected View mLine4;

    @Bind(R.id.iv_p3_emoji)
    protected View mEmoji;

    @Bind(R.id.pgv_ob_p3_gif)
    protected PlayGifView mPlayGifView;

    private DecelerateInterpolator interpolator;

    public ObPage3Fragment(){
        interpolator = new DecelerateInterpolator();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ob_page_3,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle state){
        super.onViewCreated(view, state);

        ButterKnife.bind(this, view);

        // Set on every view creation, before the restore check, so both the fresh path and the
        // restored path show the GIF.
        mPlayGifView.setImageResource(R.raw.a_clapping);

        if(state != null){
            onAnimationComplete();
        }
    }

    @Override
    public void startAnimation() {
        // The entrance animation runs only once
        if(!paused){
            // Set before the animators are built, so calls made while the set is running do
            // nothing.
            paused = true;

            float dp = getResources().getDisplayMetrics().density;


            // The -10 dp is turned into pixels: at density 2.625 it is -26.25 px, which moves each
            // line up.
            float displacement = -10*dp;

            // The first line waits slideDurationMs, and lines two to four each wait 150 ms. All
            // four last fadeDelayMs.
            Animator a1 = AnimationHelper.fadeTween()
                    .setDuration(fadeDelayMs)
                    .setStartDelay(slideDurationMs)
                    .applyTo(AnimationHelper.alphaTween().create(1f).createAnimator(mLine1),
                            AnimationHelper.translationYTween().create(displacement)
                            .create(interpolator).createAnimator(mLine1));

            Animator a2 = AnimationHelper.fadeTween()
                    .setDuration(fadeDelayMs)
                    .setStartDelay(150)
                    .applyTo(AnimationHelper.alphaTween().create(1f).createAnimator(mLine2),
                            AnimationHelper.translationYTween().create(displacement)
                                    .create(interpolator)
                                    .createAnimator(mLine2));

            Animator a3 = AnimationHelper.fadeTween()
                    .setDuration(fadeDelayMs)
                    .setStartDelay(150)
                    .applyTo(AnimationHelper.alphaTween().create(1f).createAnimator(mLine3),
                            AnimationHelper.translationYTween().create(displacement)
                                    .create(interpolator)
                                    .createAnimator(mLine3));

            Animator a4 = AnimationHelper.fadeTween()
                    .setDuration(fadeDelayMs)
                    .setStartDelay(150)
                    .applyTo(AnimationHelper.alphaTween().create(1f).createAnimator(mLine4),
                            AnimationHelper.translationYTween().create(displacement)
                                    .create(interpolator)
                                    .createAnimator(mLine4));

            // The four steps play in order, and the listener built from autoAdvanceMs is tied to
            // the end of the whole set, after the fourth line.
            animSet.playSequentially(a1, a2, a3, a4);
            animSet.addListener(createEndListener(autoAdvanceMs));
            animSet.start();
        }
    }

    @Override
    public void onAnimationComplete() {
        // Only opacity is restored here, and only on the four line views.
        paused = true;

        mLine1.setAlpha(1f);
        mLine2.setAlpha(1f);
        mLine3.setAlpha(1f);
        mLine4.setAlpha(1f);
    }
}
