/*
 * Runs a short rating prompt as a dialog with steps. The first step asks how helpful the app is; a
 * positive or neutral answer animates to a second step with new text and buttons, and the final
 * answers either ask the Listener to rate the app or give feedback, or simply close. currentStep
 * drives everything: the click handlers map it and the pressed button to a next step,
 * onStepSelected either animates or hands off to the listener, and updateActionButtons and
 * updateContent render the current step. The step is saved by name so a recreated dialog resumes
 * where it was.
 */
package com.zenvonia.fragments.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenvonia.android.R;
import com.zenvonia.views.RateAppAnimatedHeaderView;

import roboguice.util.Ln;

import unnamed.BaseOptionsFragment;
import unnamed.FadeAnimations;

public class RateAppDialogFragment extends BaseOptionsFragment {

    /**
     * Bundle key under which the step name is saved and restored.
     */
    private static String stepKey = "current.step";
    /**
     * Holds only HOW_HELPFUL, MOST_HELPFUL or HELPFUL, since RATE_APP and FEEDBACK lead straight
     * to a listener call and dismiss.
     */
    private Step currentStep = Step.HOW_HELPFUL;

    @Bind(R.id.ll_ra_container)
    protected ViewGroup container;
    @Bind(R.id.vi_ra_header)
    protected RateAppAnimatedHeaderView mHeader;
    @Bind(R.id.tv_ra_title)
    protected TextView mTitle;
    @Bind(R.id.tv_ra_content)
    protected TextView mContent;
    @Bind(R.id.rl_ra_action_area)
    protected ViewGroup actionArea;
    /**
     * The buttons are plain Views because updateActionButtons replaces them with other layouts;
     * those layouts must carry the same ids for the rebinding to succeed.
     */
    @Bind(R.id.bu_ra_positive)
    protected View positiveButton;
    @Bind(R.id.bu_ra_neutral)
    protected View neutralButton;
    @Bind(R.id.bu_ra_negative)
    protected View negativeButton;

    /**
     * Set through setCallback. onDismiss checks it for null, but onStepSelected uses it directly,
     * so it must be set before RATE_APP or FEEDBACK can be reached.
     */
    private Listener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // valueOf parses the name written in onSaveInstanceState, so the enum constant names
            // must stay as they are.
            currentStep = Step.valueOf(savedInstanceState.getString(stepKey));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.dialog_rate_app, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // For a restored MOST_HELPFUL or HELPFUL step, this swaps in that step's buttons directly,
        // without the animation.
        updateActionButtons();
        updateContent();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(stepKey, currentStep.name());
    }

    @Override
    public void onResume() {
        super.onResume();
        mHeader.initIcons();
    }

    @Override
    public void onPause() {
        // Icons are cleared before super.onPause, mirroring initIcons after super.onResume.
        mHeader.clearIcons();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Animations are stopped before unbind, while mHeader is still bound.
        mHeader.stopAnimations();
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismissed();
        }
    }

    /**
     * HOW_HELPFUL goes to MOST_HELPFUL, MOST_HELPFUL to RATE_APP and HELPFUL to FEEDBACK; any
     * other step ignores the click.
     */
    @OnClick(R.id.bu_ra_positive)
    protected void onPositiveClicked() {
        switch (currentStep) {
            case HOW_HELPFUL:
                onStepSelected(Step.MOST_HELPFUL);
                break;
            case MOST_HELPFUL:
                onStepSelected(Step.RATE_APP);
                break;
            case HELPFUL:
                onStepSelected(Step.FEEDBACK);
                break;
        }
    }

    /**
     * Only the first step reacts, since both second steps hide the neutral button.
     */
    @OnClick(R.id.bu_ra_neutral)
    protected void onNeutralClicked() {
        switch (currentStep) {
            case HOW_HELPFUL:
                onStepSelected(Step.HELPFUL);
                break;
        }
    }

    /**
     * At the first step a negative answer goes straight to FEEDBACK. In either second step it
     * closes without a rate or feedback callback, and onDismiss still reports onDismissed.
     */
    @OnClick(R.id.bu_ra_negative)
    protected void onNegativeClicked() {
        switch (currentStep) {
            case HOW_HELPFUL:
                onStepSelected(Step.FEEDBACK);
                break;
            case MOST_HELPFUL:
                dismiss();
                break;
            case HELPFUL:
                dismiss();
                break;
        }
    }

    /**
     * HOW_HELPFUL keeps the layout's own buttons. Each second step swaps the positive and negative
     * buttons for its own layouts, hides the neutral button and then rebinds.
     */
    private void updateActionButtons() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        switch (currentStep) {
            case HOW_HELPFUL:
                break;
            case MOST_HELPFUL:
                actionArea.removeView(positiveButton);
                actionArea.addView(layoutInflater.inflate(R.layout.bu_ra_action_rate, actionArea, false));
                neutralButton.setVisibility(View.GONE);
                actionArea.removeView(negativeButton);
                actionArea.addView(layoutInflater.inflate(R.layout.bu_ra_action_not_now, actionArea, false));
                // Rebind so the button fields and click handlers refer to the newly inflated views
                ButterKnife.unbind(this);
                ButterKnife.bind(this, getView());
                break;
            case HELPFUL:
                actionArea.removeView(positiveButton);
                actionArea.addView(layoutInflater.inflate(R.layout.bu_ra_action_give_feedback, actionArea, false));
                neutralButton.setVisibility(View.GONE);
                actionArea.removeView(negativeButton);
                actionArea.addView(layoutInflater.inflate(R.layout.bu_ra_action_not_now, actionArea, false));
                ButterKnife.unbind(this);
                ButterKnife.bind(this, getView());
                break;
            default:
                Ln.e(currentStep);
        }
    }

    /**
     * HOW_HELPFUL shows only a title, while each second step also shows content; after
     * animateToStep this sets the same texts it faded in.
     */
    private void updateContent() {
        switch (currentStep) {
            case HOW_HELPFUL:
                mTitle.setText(R.string.rate_app_how_helpful_title);
                mContent.setVisibility(View.GONE);
                break;
            case MOST_HELPFUL:
                mTitle.setText(R.string.rate_app_most_helpful_title);
                mContent.setText(R.string.rate_app_most_helpful_content);
                mContent.setVisibility(View.VISIBLE);
                break;
            case HELPFUL:
                mTitle.setText(R.string.rate_app_helpful_title);
                mContent.setText(R.string.rate_app_helpful_content);
                mContent.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The header and texts change at once with a fade, while the three buttons fade out; only when
     * all of them are done does the step switch and the buttons get rebuilt.
     */
    private void animateToStep(Step from, final Step to) {
        if (from == Step.HOW_HELPFUL && to == Step.MOST_HELPFUL) {
            mHeader.setStep(to);
            FadeAnimations.replaceTextWithFade(mTitle, getString(R.string.rate_app_most_helpful_title));
            FadeAnimations.replaceTextWithFade(mContent, getString(R.string.rate_app_most_helpful_content));
        } else if (from == Step.HOW_HELPFUL && to == Step.HELPFUL) {
            mHeader.setStep(to);
            FadeAnimations.replaceTextWithFade(mTitle, getString(R.string.rate_app_helpful_title));
            FadeAnimations.replaceTextWithFade(mContent, getString(R.string.rate_app_helpful_content));
        }

        FadeAnimations.fadeAllViews(1.0f, 0.0f, FadeAnimations.defaultDuration, new FadeAnimations.AnimationAdapter() {
            @Override
            public void onViewEnd(Animation animation, View view) {
                // Each button is set GONE as its own fade ends, so it no longer takes clicks
                // during the swap.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAllDone() {
                // The step changes only here. Because updateActionButtons rebinds, positiveButton
                // and negativeButton already point at the new views when they fade in.
                currentStep = to;
                updateActionButtons();
                updateContent();
                FadeAnimations.fadeIn(positiveButton, FadeAnimations.defaultDuration);
                FadeAnimations.fadeIn(negativeButton, FadeAnimations.defaultDuration);
            }
        }, positiveButton, neutralButton, negativeButton);
    }

    /**
     * MOST_HELPFUL and HELPFUL animate within the dialog, while RATE_APP and FEEDBACK hand off to
     * the listener and close it.
     */
    private void onStepSelected(Step nextStep) {
        switch (nextStep) {
            case MOST_HELPFUL:
                animateToStep(currentStep, nextStep);
                break;
            case HELPFUL:
                animateToStep(currentStep, nextStep);
                break;
            case RATE_APP:
                listener.onRateApp();
                dismiss();
                break;
            case FEEDBACK:
                listener.onGiveFeedback();
                dismiss();
                break;
        }
    }

    public void setCallback(Listener callback) {
        this.listener = callback;
    }

    /**
     * Callers must implement the rate and feedback callbacks; onDismissed is optional and does
     * nothing by default.
     */
    public static abstract class Listener {
        public abstract void onRateApp();
        public abstract void onGiveFeedback();
        public void onDismissed() {
        };
    }

    /**
     * The first three constants are dialog screens; RATE_APP and FEEDBACK are outcomes passed only
     * to onStepSelected.
     */
    public enum Step {
        HOW_HELPFUL,
        MOST_HELPFUL,
        HELPFUL,
        RATE_APP,
        FEEDBACK,
    }
}
