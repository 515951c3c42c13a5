/*
 * Shows the second onboarding page and reveals its three day views, three name views and nine
 * table icons step by step. Each icon's alpha change is paired with a scale to 1 on an
 * overshooting curve, and at the end three icons pulse. Unlike the first page, onViewCreated never
 * starts the entrance: it only restores the end state when state is present, so the entrance runs
 * only when startAnimation is called. The inherited paused flag links startAnimation and
 * onAnimationComplete, and onAnimationComplete writes final alpha on every view and final scale on
 * the icons.
 */
package com.zenvonia.fragments.onboarding;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zenvonia.android.R;

import unnamed.AnimationHelper;
import unnamed.BaseOnboardingFragment;

public class ObPage2Fragment extends BaseOnboardingFragment {

    @Bind(R.id.ll_ob_p2_d1)
    protected View mDay1;

    @Bind(R.id.ll_ob_p2_d2)
    protected View mDay2;

    @Bind(R.id.ll_ob_p2_d3)
    protected View mDay3;

    @Bind(R.id.ll_ob_p2_n1)
    protected View mName1;

    @Bind(R.id.ll_ob_p2_n2)
    protected View mName2;

    @Bind(R.id.ll_ob_p2_n3)
    protected View mName3;

    @Bind(R.id.iv_ob_p2_table_1_1)
    protected View mTableIcon_11;

    @Bind(R.id.iv_ob_p2_table_1_2)
    protected View mTableIcon_12;

    @Bind(R.id.iv_ob_p2_table_1_3)
    protected View mTableIcon_13;

    @Bind(R.id.iv_ob_p2_table_2_1)
    protected View mTableIcon_21;

    @Bind(R.id.iv_ob_p2_table_2_2)
    protected View mTableIcon_22;

    @Bind(R.id.iv_ob_p2_table_2_3)
    protected View mTableIcon_23;

    @Bind(R.id.iv_ob_p2_table_3_1)
    protected View mTableIcon_31;

    @Bind(R.id.iv_ob_p2_table_3_2)
    protected View mTableIcon_32;

    @Bind(R.id.iv_ob_p2_table_3_3)
    protected View mTableIcon_33;

    /**
     * A tension of 3f overshoots further past the target than OvershootInterpolator's default of
     * 2, so each icon briefly grows beyond scale 1 before it settles.
     */
    private OvershootInterpolator overshootInterpolator;

    public ObPage2Fragment(){
        overshootInterpolator = new OvershootInterpolator(3f);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state){
        return inflater.inflate(R.layout.fragment_ob_page_2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle state){
        super.onViewCreated(view, state);

        // Must run before onAnimationComplete, which writes to all fifteen bound views.
        ButterKnife.bind(this,view);

        // A recreated view is snapped to its final look. A fresh view stays as laid out until
        // startAnimation runs.
        if(state!=null){
            onAnimationComplete();
        }
    }

    @Override
    public void startAnimation() {

        // The entrance animation runs only once
        if(!paused){
            // Setting the flag first means any call made while the set is playing is ignored.
            paused=true;

            // Step one covers all three day views in a single animator. It is held back by
            // slideDurationMs and lasts a fixed 300 ms rather than fadeDelayMs.
            Animator a6 = AnimationHelper.fadeTween()
                    .setDuration(300)
                    .setStartDelay(slideDurationMs)
                    .applyTo(
                            AnimationHelper.alphaTween().create(1f).createAnimator(mDay1),
                            AnimationHelper.alphaTween().create(1f).createAnimator(mDay2),
                            AnimationHelper.alphaTween().create(1f).createAnimator(mDay3)
                    );

            // Name1 gets a plain alpha animator with no delay, so it follows the day views at
            // once.
            Animator a7 = AnimationHelper.alphaTween().setStartDelay(0)
                    .create(fadeDelayMs).create(1f).createAnimator(mName1);

            // a8 to a10 handle icons 11, 12 and 13 in turn, and each pairs an alpha change with a
            // scale to 1.
            Animator a8 = AnimationHelper.fadeTween()
                    .setDuration(fadeDelayMs)
                    .setStartDelay(0)
                    .applyTo(
                            AnimationHelper.alphaTween().create(1f).createAnimator(mTableIcon_11),
                            AnimationHelper.scaleTween().create(1f)
                                    .setInterpolator(overshootInterpolator)
                                    .applyTo(mTableIcon_11)
                    );

            Animator a9 = AnimationHelper.fadeTween()
                    .setDuration(fadeDelayMs)
                    .setStartDelay(0)
                    .applyTo(
                            AnimationHelper.alphaTween().create(1f).createAnimator(mTableIcon_12),
                            AnimationHelper.scaleTween().create(1f)
                                    .setInterpolator(overshootInterpolator)
                                    .applyTo(mTableIcon_12)
                    );


            Animator a10 = AnimationHelper.fadeTween()
                    .setDuration(fadeDelayMs)
                    .setStartDelay(0)
                    .applyTo(
                            AnimationHelper.alphaTween().create(1f).createAnimator(mTableIcon_13),
                            AnimationHelper.scaleTween().create(1f)
                                    .setInterpolator(overshootInterpolator)
                                    .applyTo(mTableIcon_13)
                    );

            // Names 2 and 3 each wait 50 ms, which leaves a short gap before each one appears.
            Animator a11 = AnimationHelper.alphaTween().setStartDelay(50)
                    .create(fadeDelayMs).create(1f).createAnimator(mName2);

            Animator a12 = AnimationHelper.alphaTween().setStartDelay(50)
                    .create(fadeDelayMs).create(1f).createAnimator(mName3);

            // The other six icons come in the order 21, 32, 23, 31, 22, 33, not in index order.
            // The sequence below follows the variable names, not the icon numbers, so check both
            // when reordering.
            Animator a13 = AnimationHelper.fadeTween()
                    .setDuration(fadeDelayMs)
                    .setStartDelay(0)
                    .applyTo(
                            AnimationHelper.alphaTween().create(1f).createAnimator(mTableIcon_21),
                    AnimationHelper.scaleTween().create(1f)
                            .setInterpolator(overshootInterpolator)
                            .applyTo(mTableIcon_21)
            );

            Animator a14 = AnimationHelper.fadeTween()
                    .setDuration(fadeDelayMs)
                    .setStartDelay(0)
                    .applyTo(
                            AnimationHelper.alphaTween().create(1f).createAnimator(mTableIcon_32),
                            AnimationHelper.scaleTween().create(1f)
                                    .setInterpolator(overshootInterpolator)
                                    .applyTo(mTableIcon_32)
                    );

            Animator a15 = AnimationHelper.fadeTween()
                    .setDuration(fadeDelayMs)
                    .setStartDelay(0)
                    .applyTo(
                            AnimationHelper.alphaTween().create(1f).createAnimator(mTableIcon_23),
                            AnimationHelper.scaleTween().create(1f)
                                    .setInterpolator(overshootInterpolator)
                                    .applyTo(mTableIcon_23)
                    );

            Animator a16 = AnimationHelper.fadeTween()
                    .setDuration(fadeDelayMs)
                    .setStartDelay(0)
                    .applyTo(
                            AnimationHelper.alphaTween().create(1f).createAnimator(mTableIcon_31),
                            AnimationHelper.scaleTween().create(1f)
                                    .setInterpolator(overshootInterpolator)
                                    .applyTo(mTableIcon_31)
                    );

            Animator a17 = AnimationHelper.fadeTween()
                    .setDuration(fadeDelayMs)
                    .setStartDelay(0)
                    .applyTo(
                            AnimationHelper.alphaTween().create(1f).createAnimator(mTableIcon_22),
                            AnimationHelper.scaleTween().create(1f)
                                    .setInterpolator(overshootInterpolator)
                                    .applyTo(mTableIcon_22)
                    );

            Animator a18 = AnimationHelper.fadeTween()
                    .setDuration(fadeDelayMs)
                    .setStartDelay(0)
                    .applyTo(
                            AnimationHelper.alphaTween().create(1f).createAnimator(mTableIcon_33),
                            AnimationHelper.scaleTween().create(1f)
                                    .setInterpolator(overshootInterpolator)
                                    .applyTo(mTableIcon_33)
                    );

            // After a 200 ms pause, icons 12, 22 and 32 scale to 1.6 over 300 ms. a20 then brings
            // them back to 1 over another 300 ms, so they finish at the same size as the other
            // icons.
            Animator a19 = AnimationHelper.fadeTween()
                    .setDuration(300)
                    .setStartDelay(200)
                    .applyTo(
                            (AnimationHelper.scaleTween().create(1.6f).applyTo(mTableIcon_12)),
                            (AnimationHelper.scaleTween().create(1.6f).applyTo(mTableIcon_22)),
                            (AnimationHelper.scaleTween().create(1.6f).applyTo(mTableIcon_32))
                    );

            Animator a20 = AnimationHelper.fadeTween()
                    .setDuration(300)
                    .setStartDelay(0)
                    .applyTo(
                            (AnimationHelper.scaleTween().create(1f).applyTo(mTableIcon_12)),
                            (AnimationHelper.scaleTween().create(1f).applyTo(mTableIcon_22)),
                            (AnimationHelper.scaleTween().create(1f).applyTo(mTableIcon_32))
                    );

            // Fifteen steps play in strict order: a6 for the days, a7 for name1, a8 to a10 for the
            // first icons, a11 and a12 for names 2 and 3, a13 to a18 for the other icons, and a19
            // and a20 for the pulse. Any change to one step's delay or length shifts every later
            // step and the moment the end listener fires.
            animSet.playSequentially(a6, a7, a8, a9, a10, a11, a12,
                    a13, a14, a15, a16, a17, a18, a19, a20);
            animSet.addListener(createEndListener(autoAdvanceMs));
            animSet.start();
        }
    }

    @Override
    public void onAnimationComplete() {
        // Marks the entrance as done. Nothing is cancelled here; only the final values are
        // written.
        paused = true;

        mDay1.setAlpha(1f);
        mDay2.setAlpha(1f);
        mDay3.setAlpha(1f);
        mName1.setAlpha(1f);
        mName2.setAlpha(1f);
        mName3.setAlpha(1f);
        mTableIcon_11.setAlpha(1f);
        mTableIcon_12.setAlpha(1f);
        mTableIcon_13.setAlpha(1f);
        mTableIcon_21.setAlpha(1f);
        mTableIcon_22.setAlpha(1f);
        mTableIcon_23.setAlpha(1f);
        mTableIcon_31.setAlpha(1f);
        mTableIcon_32.setAlpha(1f);
        mTableIcon_33.setAlpha(1f);

        // Scale is reset only on the nine icons, since they are the only views given scale
        // animators above, so restored icons end at scale 1 like a finished run.
        mTableIcon_11.setScaleX(1f);
        mTableIcon_11.setScaleY(1f);
        mTableIcon_12.setScaleX(1f);
        mTableIcon_12.setScaleY(1f);
        mTableIcon_13.setScaleX(1f);
        mTableIcon_13.setScaleY(1f);
        mTableIcon_21.setScaleX(1f);
        mTableIcon_21.setScaleY(1f);
        mTableIcon_22.setScaleX(1f);
        mTableIcon_22.setScaleY(1f);
        mTableIcon_23.setScaleX(1f);
        mTableIcon_23.setScaleY(1f);
        mTableIcon_31.setScaleX(1f);
        mTableIcon_31.setScaleY(1f);
        mTableIcon_32.setScaleX(1f);
        mTableIcon_32.setScaleY(1f);
        mTableIcon_33.setScaleX(1f);
        mTableIcon_33.setScaleY(1f);
    }

    /**
     * Stores the page-advance listener in the inherited field.
     */
    @Override
    public void setListener(ObPagerFragment.OnPageAdvanceListener listener) {
        this.listener = listener;
    }
}
