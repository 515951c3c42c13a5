/*
 * Shows a configurable dialog with an optional header, a title, two messages, up to three action
 * buttons and a progress indicator, all driven by a serializable Builder. create() places the
 * builder in the fragment arguments, and onCreate reads it back: from the arguments on first
 * creation, or from the saved state after recreation. onSaveInstanceState writes it out again.
 * onViewCreated binds the views and fills in the header and text, then waits for the first layout
 * pass to choose horizontal or vertical buttons from measured widths. Button clicks and the back
 * key go to an optional Callback, which is not saved with the state.
 */
package com.zenvonia.fragments.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenvonia.android.R;

import java.io.Serializable;

import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.view.Window;

/**
 * Dialog Fragment with injected butter knife styles rows.
 */
public class SimpleDialogFragment extends DialogFragment {

    /**
     * Single unique tag for each fragment
     */
    public static final String TAG = SimpleDialogFragment.class.getSimpleName();

    /**
     * Holds every display setting plus runtime progress state (progressShown, animate). It is
     * restored in onCreate and must be present before onCreateDialog and onCreateView read it.
     */
    private Builder builder;
    /**
     * Kept in memory only. After the fragment is recreated it stays null until setCallback is
     * called again, so every use checks for null.
     */
    private Callback callback;

    /**
     * These fields are filled by ButterKnife.bind in onViewCreated and cleared by
     * ButterKnife.unbind in onDestroyView. They are usable only while the view exists.
     */
    @Bind(R.id.sv_sd_root) protected View mRoot;
    @Bind(R.id.rl_sd_background) protected ViewGroup mBackground;
    @Bind(R.id.rl_sd_header) protected ViewGroup mHeaderLayout;
    @Bind(R.id.iv_sd_header) protected ImageView mHeaderImage;
    @Bind(R.id.tv_sd_title) protected TextView mTitle;
    @Bind(R.id.tv_sd_message) protected TextView mMessage;
    @Bind(R.id.tv_sd_message2) protected TextView mMessage2;
    /**
     * Both button sets are always bound, and updateProgress updates both. setupButtons styles only
     * the set it chooses.
     */
    @Bind(R.id.rl_sd_actions_horizontal) protected View mActionsHorizontal;
    @Bind(R.id.bu_sd_positive_horizontal) protected Button mPositiveHorizontal;
    @Bind(R.id.bu_sd_neutral_hozirontal) protected Button mNeutralHorizontal;
    @Bind(R.id.bu_sd_negative_hozirontal) protected Button mNegativeHorizontal;
    @Bind(R.id.ll_sd_actions_vertical) protected View mActionsVertical;
    @Bind(R.id.bu_sd_positive_vertical) protected Button mPositiveVertical;
    @Bind(R.id.bu_sd_neutral_vertical) protected Button mNeutralVertical;
    @Bind(R.id.bu_sd_negative_vertical) protected Button mNegativeVertical;
    @Bind(R.id.pb_sd_progress) protected ProgressBar mProgress;



//// ======= Public API ======= ////


    public static Builder builder(Context context) {
        // The context resolves the default texts and any text given later by resource id.
        return new Builder(context);
    }

    /**
     * Private, so instances come only from Builder.create(). The builder is stored under the same
     * key that onSaveInstanceState writes and restoreBuilder reads.
     */
    private static SimpleDialogFragment newInstance(SimpleDialogFragment.Builder builder) {
        Bundle args = new Bundle();
        args.putSerializable("dialog.creation.builder", builder);
        SimpleDialogFragment fragment = new SimpleDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restor from either arguments or savedInstanceState
        Bundle args = getArguments();
        // Arguments are used only on first creation. After recreation the saved state wins,
        // because it carries progress changes made while the dialog was shown. With neither bundle
        // present, builder is left unset.
        if (null!=args && null==savedInstanceState) {
            restoreBuilder(args);
        } else if (null!=savedInstanceState) {
            restoreBuilder(savedInstanceState);
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // The fragment flag and the dialog's own flag both start from the builder. Later,
        // updateProgress changes only the dialog's flags.
        setCancelable(builder.cancelable);
        dialog.setCancelable(builder.cancelable);
        dialog.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The animation style is written into the window attributes before the dialog is shown, so
        // it applies on both show and dismiss.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationShort;
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The back key is consumed only on key release, only while the dialog is showing,
                // and only when the callback returns true. Returning false lets the dialog handle
                // back normally, which cancels it if it is cancelable. The default Callback
                // returns false.
                return keyCode==KeyEvent.KEYCODE_BACK &&
                        event.getAction()==KeyEvent.ACTION_UP &&
                        getDialog().isShowing() &&
                        callback!=null &&
                        callback.onBackpressClicked(SimpleDialogFragment.this);
            }
        });

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container. A layout set through setLayoutRes must
        // still contain every id the view binder requires.
        return inflater.inflate(builder.layoutRes, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before anything below touches the bound fields.
        ButterKnife.bind(this, view);

        if (callback!=null) {
            // The callback sees the views before the builder settings are applied. Header and text
            // changes it makes here can be overwritten by the setup that follows.
            callback.onViewCreated(view, savedInstanceState);
        }

        mBackground.setBackgroundResource(builder.backgroundRes);
        setupHeader();
        setupText();

        // Button choice depends on mRoot.getMeasuredWidth(), which is 0 before layout. Button
        // setup therefore waits for the first layout change, and the listener removes itself so it
        // runs only once.
        mRoot.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                setupButtons();
                // Runs after setupButtons so that a saved progressShown of true hides the buttons
                // again after recreation. In the other order, setupButtons would make them
                // visible.
                updateProgress(builder.progressShown, builder.animate);
                mRoot.removeOnLayoutChangeListener(this);
            }
        });
    }


    /**
     * Setup the header
     */
    private void setupHeader() {
        if (builder.headerHidden) {
            mHeaderLayout.setVisibility(View.GONE);
        } else {
            mHeaderLayout.setBackgroundResource(builder.headerColorRes);
            // The image resource takes precedence over the icon, and 0 means unset. With both 0
            // only the image view is hidden; the colored header bar stays.
            if (builder.headerImageRes!=0) {
                mHeaderImage.setImageResource(builder.headerImageRes);
            } else if (builder.headerIconRes!=0) {
                mHeaderImage.setImageResource(builder.headerIconRes);
            } else {
                mHeaderImage.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Setup title and messages
     */
    private void setupText() {
        // Text is set even on hidden views, so showing one later needs only a visibility change.
        mTitle.setText(builder.title);
        mTitle.setVisibility(builder.titleHidden ? View.GONE : View.VISIBLE);

        mMessage.setText(builder.message);
        mMessage.setVisibility(builder.messageHidden ? View.GONE : View.VISIBLE);

        mMessage2.setText(builder.message2);
        mMessage2.setVisibility(builder.message2Hidden ? View.GONE : View.VISIBLE);
    }


    /**
     * Setup buttons
     */
    private void setupButtons() {
        // Converts dp to pixels for elevation; for example, 2 dp is 6 px at density 3.
        float dp = getResources().getDisplayMetrics().density;
        boolean useVertical = isVerticalLayout();

        TextView positive;
        TextView neutral;
        TextView negative;

        // Only the vertical branch changes container visibility. In the horizontal case, both
        // containers keep whatever the layout declares.
        if (useVertical) {
            mActionsHorizontal.setVisibility(View.GONE);
            mActionsVertical.setVisibility(View.VISIBLE);

            positive = mPositiveVertical;
            neutral = mNeutralVertical;
            negative = mNegativeVertical;
        } else {
            positive = mPositiveHorizontal;
            neutral = mNeutralHorizontal;
            negative = mNegativeHorizontal;
        }

        positive.setText(builder.positiveText);
        positive.setVisibility(builder.positiveHidden ? View.GONE : View.VISIBLE);
        // Colored styling applies only to horizontal buttons. A vertical or uncolored positive
        // button is explicitly reset to a transparent background, blue text and no elevation.
        if (!useVertical && builder.positiveColored) {
            positive.setBackground(ContextCompat.getDrawable(getContext(), builder.positiveBackgroundRes));
            positive.setTextColor(ContextCompat.getColor(getContext(), builder.positiveTextColorRes));
            ViewCompat.setElevation(positive, 2 * dp);
        } else {
            positive.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.btn_trans_ink600));
            positive.setTextColor(ContextCompat.getColor(getContext(), R.color.blue));
            ViewCompat.setElevation(positive, 0);
        }

        negative.setText(builder.negativeText);
        negative.setVisibility(builder.negativeHidden ? View.GONE : View.VISIBLE);
        // Unlike the positive button, there is no else branch here. Uncolored negative and neutral
        // buttons keep the style given by the layout.
        if (!useVertical && builder.negativeColored) {
            negative.setBackground(ContextCompat.getDrawable(getContext(), builder.negativeBackgroundRes));
            negative.setTextColor(ContextCompat.getColor(getContext(), builder.negativeTextColorRes));
            ViewCompat.setElevation(negative, 2 * dp);
        }

        neutral.setText(builder.neutralText);
        neutral.setVisibility(builder.neutralHidden ? View.GONE : View.VISIBLE);
        if (!useVertical && builder.neutralColored) {
            neutral.setBackground(ContextCompat.getDrawable(getContext(), builder.neutralBackgroundRes));
            neutral.setTextColor(ContextCompat.getColor(getContext(), builder.neutralTextColorRes));
            ViewCompat.setElevation(neutral, 2 * dp);
        }

    }


    /**
     * Evaluate if layout should be switched to vertical
     * @return True if horizontal layout is too big for current view width, otherwise false.
     */
    private boolean isVerticalLayout() {
        // Forcing vertical skips all measuring.
        if (builder.forceVertical) {return true;}

        // calculate approximation of required button widths
        int maxLayoutWidth = mRoot.getMeasuredWidth();
        float density = getContext().getResources().getDisplayMetrics().density;
        // Each button may take at most half of the width left after three 8 dp gaps. For example,
        // 600 px at density 2 gives (600 − 48) / 2 = 276 px.
        float maxButtonWidth = (maxLayoutWidth - (3 * density * 8)) / 2;
        float[] buttonWidth = new float[]{0, 0, 0};
        int enabledButtons = 0;

        if (!builder.positiveHidden) {
            // Estimated width is the label measured with the horizontal button's paint, plus its
            // side padding. A hidden button stays at 0 and is not counted.
            buttonWidth[0] = mPositiveHorizontal.getPaint().measureText(builder.positiveText);
            buttonWidth[0] += mPositiveHorizontal.getPaddingLeft() + mPositiveHorizontal.getPaddingRight();
            enabledButtons += 1;
        }

        if (!builder.neutralHidden) {
            buttonWidth[1] = mNeutralHorizontal.getPaint().measureText(builder.neutralText);
            buttonWidth[1] += mNeutralHorizontal.getPaddingLeft() + mNeutralHorizontal.getPaddingRight();
            enabledButtons += 1;
        }

        if (!builder.negativeHidden) {
            buttonWidth[2] = mNegativeHorizontal.getPaint().measureText(builder.negativeText);
            buttonWidth[2] += mNegativeHorizontal.getPaddingLeft() + mNegativeHorizontal.getPaddingRight();
            enabledButtons += 1;
        }

        float layoutWidth = buttonWidth[0] + buttonWidth[1] + buttonWidth[2];
        layoutWidth += mActionsHorizontal.getPaddingLeft() + mActionsHorizontal.getPaddingRight();
        // Adds 8 dp for each visible button. At density 2 with two 150 px buttons and no container
        // padding: 300 + 32 = 332 px, which is under 600, and each button is under 276, so the
        // layout stays horizontal. A single 300 px label exceeds 276 and switches to vertical.
        layoutWidth += (enabledButtons * 8 * density);

        // compare available and estimated required dimensions to evaluate layout
        return layoutWidth > maxLayoutWidth ||
               buttonWidth[0] > maxButtonWidth ||
               buttonWidth[1] > maxButtonWidth ||
               buttonWidth[2] > maxButtonWidth;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the builder under the key restoreBuilder reads, including any progressShown and
        // animate values changed since creation.
        outState.putSerializable("dialog.creation.builder", builder);
    }


    @Override
    public void onDestroyView() {
        // Clears the view fields. From here on, the mProgress check in updateProgress turns
        // progress calls into no-ops.
        ButterKnife.unbind(this);

        if (getDialog()!=null && getRetainInstance()) {
            // For a retained fragment, the dismiss message is cleared so that closing the dialog
            // during view teardown does not report a dismissal, which would remove the fragment
            // along with its view.
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    /**
     * Show indeterminate progress in place of the buttons.
     * Hides the buttons while progress is shown.
     * @param animate Set to True to also deactivate the dialog's cancel ability while progress is shown, otherwise False.
     */
    public void showProgress(boolean animate) {
        // Stored in the builder so that hideProgress uses the same flag and the value survives a
        // state save.
        builder.animate = animate;
        updateProgress(true, animate);
    }

    /**
     * Hides progress again
     */
    public void hideProgress() {
        updateProgress(false, builder.animate);
    }



//// ======= Callback Implementations ======= ////


    /**
     * Positive button was clicked
     */
    @SuppressWarnings("unused")
    @OnClick({ R.id.bu_sd_positive_horizontal, R.id.bu_sd_positive_vertical })
    protected void onPositiveClicked() {
        // The callback runs before dismiss, so it still sees an attached fragment. With
        // dismissOnClick set to false the dialog stays open, for example so the callback can call
        // showProgress.
        if (callback!=null) {callback.onPositiveClicked(this);}
        if (builder.dismissOnClick) {dismiss();}
    }


    /**
     * Negative button was clicked
     */
    @SuppressWarnings("unused")
    @OnClick({R.id.bu_sd_negative_hozirontal, R.id.bu_sd_negative_vertical})
    protected void onNegativeClicked() {
        // Same order as the positive handler: callback first, then an optional dismiss.
        if (callback!=null) {callback.onNegativeClicked(this);}
        if (builder.dismissOnClick) {dismiss();}
    }


    /**
     * Neutral button was clicked
     */
    @SuppressWarnings("unused")
    @OnClick({R.id.bu_sd_neutral_hozirontal, R.id.bu_sd_neutral_vertical})
    protected void onNeutralClicked() {
        // Same order again for the neutral button.
        if (callback!=null) {callback.onNeutralClicked(this);}
        if (builder.dismissOnClick) {dismiss();}
    }



//// ======= Callbacks =======////


    /**
     * Set callback
     */
    public void setCallback(Callback callback) {
        // Not saved with instance state, so it must be set again after the fragment is recreated.
        this.callback = callback;
    }

    /**
     * Get callback
     */
    public Callback getCallback() {
        return callback;
    }

    /**
     * Callback for dialog events
     */
    public static abstract class Callback {

        /**
         * Callback when view has been created
         */
        public void onViewCreated(View view, Bundle savedInstanceState) {}

        /**
         * Positive button was clicked
         */
        public void onPositiveClicked(SimpleDialogFragment fragment) {}

        /**
         * Negative button was clicked
         */
        public void onNegativeClicked(SimpleDialogFragment fragment) {}

        /**
         * Neutral button was clicked
         */
        public void onNeutralClicked(SimpleDialogFragment fragment) {}

        /**
         * Backpress was clicked
         */
        public boolean onBackpressClicked(SimpleDialogFragment fragment) { return false; }

    }



//// ======= Internal Helpers ======= ////


    /**
     * Restore builder from fragment arguments or saved state
     */
    private void restoreBuilder(Bundle bundle) {
        // getSerializable returns null when the key is absent, which leaves builder null.
        builder = (SimpleDialogFragment.Builder) bundle.getSerializable("dialog.creation.builder");
    }

    /**
     * Toggle progress and button visibility
     */
    private void updateProgress(boolean visible, boolean animate) {
        // mProgress is null before bind and after unbind. Outside that window nothing changes, and
        // progressShown is not recorded either.
        if (mProgress!=null) {
            // While progress is visible every button is hidden. When it is hidden again, each
            // button goes back to its builder flag, so buttons configured as hidden stay hidden.
            mNegativeHorizontal.setVisibility((builder.negativeHidden || visible) ? View.GONE : View.VISIBLE);
            mNeutralHorizontal.setVisibility((builder.neutralHidden || visible) ? View.GONE : View.VISIBLE);
            mPositiveHorizontal.setVisibility((builder.positiveHidden || visible) ? View.GONE : View.VISIBLE);

            mNegativeVertical.setVisibility((builder.negativeHidden || visible) ? View.GONE : View.VISIBLE);
            mNeutralVertical.setVisibility((builder.neutralHidden || visible) ? View.GONE : View.VISIBLE);
            mPositiveVertical.setVisibility((builder.positiveHidden || visible) ? View.GONE : View.VISIBLE);

            mProgress.setVisibility((visible) ? View.VISIBLE : View.GONE);
            // Recorded so that onSaveInstanceState keeps it and the first layout after recreation
            // restores it.
            builder.progressShown = visible;
            if (animate) {
                // Only when animate is true does progress control cancelling: showing progress
                // turns off cancel and outside touch, and hiding it turns both on.
                getDialog().setCancelable(!visible);
                getDialog().setCanceledOnTouchOutside(!visible);
            }
        }
    }



//// ======= Builder Pattern ======= ////


    /**
     * Builder pattern used to fill default parameters and prepare arguments
     */
    public static class Builder implements Serializable {

        // General attributes
        private transient Context context;
        /**
         * Set by showProgress. It decides whether toggling progress also toggles the dialog's
         * cancel ability.
         */
        boolean animate;

        // Layout attributes
        int layoutRes = R.layout.dialog_simple_default;
        /**
         * Applied in onCreateDialog to both the fragment and the dialog.
         */
        boolean cancelable = true;
        boolean canceledOnTouchOutside = true;
        /**
         * When true, each of the three click handlers dismisses after the callback runs.
         */
        boolean dismissOnClick = true;
        int backgroundRes = R.color.paper;
        /**
         * When true, isVerticalLayout returns without measuring.
         */
        boolean forceVertical = false;

        // Header attributes
        boolean headerHidden = true;
        /**
         * 0 means unset. setupHeader prefers this over headerIconRes.
         */
        int headerImageRes;
        int headerIconRes;
        /**
         * Used as the header background only when headerHidden is false.
         */
        int headerColorRes = R.color.blue;

        // Title & message attributes
        String title;
        boolean titleHidden;
        String message;
        boolean messageHidden = false;
        String message2;
        /**
         * Hidden by default; setMessage2 and setMessage2Res clear this flag.
         */
        boolean message2Hidden = true;

        // Positive action attributes
        boolean positiveHidden = false;
        /**
         * Only the positive button is colored by default. Coloring takes effect only in the
         * horizontal layout.
         */
        boolean positiveColored = true;
        int positiveBackgroundRes = R.drawable.btn_simple_blue_white;
        String positiveText;
        int positiveTextColorRes = R.color.textColorWhite;

        // Negative action attributes
        boolean negativeHidden = false;
        boolean negativeColored = false;
        int negativeBackgroundRes = R.drawable.btn_simple_blue_white;
        String negativeText;
        int negativeTextColorRes = R.color.textColorWhite;

        // Neutral action attributes
        boolean neutralHidden = true;
        /**
         * The neutral button is hidden by default, so only positive and negative are measured and
         * shown unless setNeutralHidden(false) is called.
         */
        boolean neutralColored = false;
        int neutralBackgroundRes = R.drawable.btn_simple_blue_white;
        String neutralText;
        int neutralTextColorRes = R.color.textColorWhite;

        // Progress attributes
        boolean progressShown;

        /**
         * Constructor
         * @param context Context used to resolve string resources
         */
        public Builder(Context context) {
            // context is transient, so a builder that has gone through serialization has a null
            // context and its resource-based setters cannot be used. Every text starts from the
            // same string resource, so none is null when measured or displayed.
            this.context = context;
            this.title = context.getString(R.string.age_unknown);
            this.message = context.getString(R.string.age_unknown);
            this.message2 = context.getString(R.string.age_unknown);
            this.positiveText = context.getString(R.string.age_unknown);
            this.neutralText = context.getString(R.string.age_unknown);
            this.negativeText = context.getString(R.string.age_unknown);
        }


        /**
         * Set layout resource to override layout.
         * @param layoutRes Resource id of layout.
         */
        public Builder setLayoutRes(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        /**
         * Set custom background resource
         * @param backgroundRes Resource of the background.
         */
        public Builder setBackgroundRes(int backgroundRes) {
            this.backgroundRes = backgroundRes;
            return this;
        }

        /**
         * Set the header image's visibility.
         */
        public Builder setHeaderHidden(boolean visible) {
            this.headerHidden = visible;
            return this;
        }

        /**
         * Set the header icon's resource.
         */
        @SuppressWarnings({"SameParameterValue", "unused"})
        public Builder setHeaderIconRes(int imageRes) {
            this.headerIconRes = imageRes;
            // Setting an icon also turns on the header, which is hidden by default.
            setHeaderHidden(false);
            return this;
        }

        /**
         * Set header background color.
         */
        public Builder setHeaderColorRes(int backgroundRes) {
            this.headerColorRes = backgroundRes;
            return this;
        }

        /**
         * Set title text.
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Set title text.
         */
        public Builder setTitleRes(int title) {
            // The resource is resolved immediately through the builder's context.
            return setTitle(context.getString(title));
        }

        /**
         * Set title visibility.
         */
        public Builder setTitleHidden(boolean hidden) {
            this.titleHidden = hidden;
            return this;
        }

        /**
         * Set message text.
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Set message text.
         */
        public Builder setMessageRes(int message) {
            return setMessage(context.getString(message));
        }

        /**
         * Set message visibility.
         */
        public Builder setMessageHidden(boolean hidden) {
            this.messageHidden = hidden;
            return this;
        }

        /**
         * Set message2 text.
         */
        public Builder setMessage2(String message) {
            // Setting the second message also reveals it. Title and message are visible by default
            // and need no such step.
            this.message2Hidden = false;
            this.message2 = message;
            return this;
        }

        /**
         * Set message2 text.
         */
        public Builder setMessage2Res(int message) {
            return setMessage2(context.getString(message));
        }

        /**
         * Set if dialog can be cancelled.
         */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Set if dialog can be cancelled by touch
         */
        public Builder setCanceledOnTouchOutside(boolean cancelable) {
            this.canceledOnTouchOutside = cancelable;
            return this;
        }

        /**
         * Set if dialog is dismissed on button click
         */
        public Builder setDismissOnClick(boolean dismissOnClick) {
            this.dismissOnClick = dismissOnClick;
            return this;
        }

        /**
         * positive text.
         */
        public Builder setPositiveText(String text) {
            this.positiveText = text;
            return this;
        }

        /**
         * positive text.
         */
        public Builder setPositiveTextRes(int textRes) {
            return setPositiveText(context.getString(textRes));
        }

        /**
         * positive text color.
         */
        public Builder setPositiveTextColorRes(int textColorRes) {
            this.positiveTextColorRes = textColorRes;
            return this;
        }

        /**
         * positive visibility.
         */
        public Builder setPositiveHidden(boolean hidden) {
            this.positiveHidden = hidden;
            return this;
        }

        /**
         * positive color.
         */
        public Builder setPositiveColored(boolean colored) {
            this.positiveColored = colored;
            return this;
        }

        /**
         * positive background.
         */
        public Builder setPositiveBackgroundRes(int backgroundRes) {
            this.positiveBackgroundRes = backgroundRes;
            return this;
        }

        /**
         * negative text.
         */
        public Builder setNegativeText(String text) {
            this.negativeText = text;
            return this;
        }

        /**
         * negative text.
         */
        public Builder setNegativeTextRes(int textRes) {
            return setNegativeText(context.getString(textRes));
        }

        /**
         * negative visibility.
         */
        public Builder setNegativeHidden(boolean hidden) {
            this.negativeHidden = hidden;
            return this;
        }

        /**
         * neutral text.
         */
        public Builder setNeutralText(String text) {
            this.neutralText = text;
            return this;
        }

        /**
         * neutral text.
         */
        public Builder setNeutralTextRes(int textRes) {
            return setNeutralText(context.getString(textRes));
        }

        /**
         * neutral visibility.
         */
        public Builder setNeutralHidden(boolean hidden) {
            this.neutralHidden = hidden;
            return this;
        }

        /**
         * force the layout to be vertical independently from its width.
         */
        public Builder setForceVertical (boolean forceVertical) {
            this.forceVertical = forceVertical;
            return this;
        }

        /**
         * Creates a dialog fragment with the contents of this builder.
         */
        public SimpleDialogFragment create() {
            // The builder goes into the new fragment's arguments. Settings take effect when the
            // fragment creates its dialog and view.
            return SimpleDialogFragment.newInstance(this);
        }

    }

}
