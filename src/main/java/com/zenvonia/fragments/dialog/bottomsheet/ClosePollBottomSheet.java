/*
 * Shows a bottom sheet where the user picks among poll options, and hands each decision to the
 * object supplied through setPresenter. The sheet inflates its layout, binds views with
 * ButterKnife and fills a horizontal RecyclerView whose adapter reads options and suggestions from
 * that same object. Item clicks ask it whether an option is selected and redraw the star. The
 * continue button sends its click to the done callback, and both colored buttons send theirs to
 * the cancel callback. In the other direction, that object drives the sheet through setLoading,
 * setEnabled, showError, showEmptyState and showOptions.
 */
package com.zenvonia.fragments.dialog.bottomsheet;

import android.animation.Animator;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.Option;
import com.zenvonia.models.events.AskRateDialogEvent;

import java.util.List;

import unnamed.OptionDateLabels;
import de.greenrobot.event.EventBus;
import unnamed.BaseBottomSheetFragment;
import unnamed.PollOptionsContract;
import unnamed.PollClosePresenter;

public class ClosePollBottomSheet extends BaseBottomSheetFragment
        implements PollOptionsContract.PollOptionsPresenter {

    /**
     * Set only by setPresenter, or by attach on recreation. onViewCreated, onStart, the click
     * handlers and the adapter all read it without a null check, so it must be set before the view
     * is created.
     */
    private PollOptionsContract.PollOptionsView presenter;

    public static final String TAG = ClosePollBottomSheet.class.getSimpleName();

    public static ClosePollBottomSheet newInstance() {
        return new ClosePollBottomSheet();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on recreation from saved state is the sheet passed to PollClosePresenter.attach; on
        // a fresh instance nothing here sets the presenter field.
        if (savedInstanceState != null) {
            PollClosePresenter.attach(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bottom_sheet_close_poll, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to come before the visibility calls below, which read the bound fields.
        ButterKnife.bind(this, view);
        // Time-slot polls open on the intro panel with the list hidden; other polls show the list
        // at once. showError later crossfades from the intro to the list.
        if (presenter.isTimeSlot()) {
            mClosePollView.setVisibility(View.GONE);
            mClosePollIntroView.setVisibility(View.VISIBLE);
        } else {
            mClosePollView.setVisibility(View.VISIBLE);
            mClosePollIntroView.setVisibility(View.GONE);
        }
        // The adapter measures a sample item in its constructor, so creating it here already reads
        // the presenter's options.
        mRecyclerView.setAdapter(new PollAdapter(getContext(), presenter));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields through the binder's unbind.
        ButterKnife.unbind(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every onStart, so the presenter starts again each time the sheet becomes
        // visible.
        presenter.start();
    }

    @Override
    public boolean usesFullWidth() {
        return true;
    }

    /**
     * The sheet reports a fixed, full-width layout; the current width is always 0, and
     * setCurrentWidth ignores its argument.
     */
    @Override
    public float getCurrentWidth() {
        return 0;
    }

    @Override
    public void setCurrentWidth(float width) {
    }

    @Override
    public boolean usesFixedWidth() {
        return true;
    }

    /**
     * Package-private so that ClosePollBottomSheet$$ViewBinder can assign them directly.
     */
    @Bind(R.id.ll_cp_list) View mClosePollView;
    @Bind(R.id.ll_cp_intro) View mClosePollIntroView;
    @Bind(R.id.rv_cp) RecyclerView mRecyclerView;

    /**
     * Each button group pairs a clickable container with a label and a progress bar; setLoading
     * and setEnabled switch these parts on and off.
     */
    @Bind(R.id.rl_cp_white_btn) View btnWhite;
    @Bind(R.id.tv_cp_white_btn_text) TextView btnWhiteText;
    @Bind(R.id.pb_cp_white_btn) ProgressBar progressWhite;

    @Bind(R.id.rl_cp_blue_btn) View btnBlue;
    @Bind(R.id.tv_cp_blue_btn_text) TextView btnBlueText;
    @Bind(R.id.pb_cp_blue_btn) ProgressBar progressBlue;

    @OnClick(R.id.rl_cp_continue)
    void onContinueClick() {
        presenter.onDoneClicked();
    }

    /**
     * The white and blue buttons both report a cancel; only continue reports done.
     */
    @OnClick(R.id.rl_cp_white_btn)
    void onWhiteBtnClick() {
        presenter.onCancelClicked();
    }

    @OnClick(R.id.rl_cp_blue_btn)
    void onBlueBtnClick() {
        presenter.onCancelClicked();
    }

    /**
     * Loading shows the blue container and hides the white one; not loading does the reverse, so
     * exactly one is visible after each call. Nothing changes while the fragment is not added.
     */
    @Override
    public void setLoading(boolean isLoading) {
        if (isAdded()) {
            if (isLoading) {
                btnBlue.setVisibility(View.VISIBLE);
                btnWhite.setVisibility(View.GONE);
            } else {
                btnBlue.setVisibility(View.GONE);
                btnWhite.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showError() {
        // The intro fades out over 225 ms and becomes GONE only when the animation ends, so it
        // keeps its space until the fade is finished.
        mClosePollIntroView.animate().alpha(0f).setDuration(225L).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mClosePollIntroView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).start();
        // The list starts fully transparent, then fades in over 225 ms after a 225 ms delay, so it
        // appears as the intro finishes fading; the whole crossfade takes 450 ms.
        mClosePollView.setAlpha(0f);
        mClosePollView.setVisibility(View.VISIBLE);
        mClosePollView.animate().setStartDelay(225L).alpha(1f).setDuration(225L).start();
    }

    @Override
    public void showEmptyState() {
        // The event is posted on the default EventBus before dismiss, so subscribers receive it
        // while the sheet closes.
        EventBus.getDefault().post(new AskRateDialogEvent());
        dismiss();
    }

    @Override
    public void showOptions() {
        if (isAdded()) {
            // The short toast needs getContext, so it is shown only while the fragment is added.
            Toast.makeText(getContext(), R.string.failed_closing_poll, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        if (isAdded()) {
            // true replaces both labels with their progress bars and disables the blue container;
            // false restores the labels and enables it again. The white container's enabled state
            // is never changed here.
            if (isEnabled) {
                btnWhiteText.setVisibility(View.GONE);
                progressWhite.setVisibility(View.VISIBLE);
                btnBlueText.setVisibility(View.GONE);
                progressBlue.setVisibility(View.VISIBLE);
                btnBlue.setEnabled(false);
            } else {
                btnWhiteText.setVisibility(View.VISIBLE);
                progressWhite.setVisibility(View.GONE);
                btnBlueText.setVisibility(View.VISIBLE);
                progressBlue.setVisibility(View.GONE);
                btnBlue.setEnabled(true);
            }
        }
    }

    @Override
    public void setPresenter(PollOptionsContract.PollOptionsView presenter) {
        this.presenter = presenter;
    }

    /**
     * Adapter for the horizontal option strip; every item gets the same height, measured once in
     * the constructor from a sample option.
     */
    static class PollAdapter extends RecyclerView.Adapter<PollViewHolder> {

        private Context context;
        private PollOptionsContract.PollOptionsView presenter;
        /**
         * Pixel height applied to every item in onBindViewHolder.
         */
        private int itemHeight;
        private float density;

        PollAdapter(Context context, PollOptionsContract.PollOptionsView presenter) {
            this.context = context;
            this.presenter = presenter;
            density = this.context.getResources().getDisplayMetrics().density;

            // Multi-date polls use text cards. The sample is the option with the longest text, and
            // the first one on ties because the comparison is strict: lengths 3, 7, 7 give index
            // 1. If every text is empty the index stays 0, so at least one option must exist.
            if(presenter.isMultiDate()) {
                List<Option> options = presenter.getOptions();
                int longest = 0;
                int longestIndex = 0;
                for (int i = 0; i < options.size(); i++) {
                    if (options.get(i).text.length() > longest) {
                        longest = options.get(i).text.length();
                        longestIndex = i;
                    }
                }
                // Inflated without a parent and bound with no suggestion, so only the option's
                // text shapes the measured size.
                View item = LayoutInflater.from(this.context).inflate(R.layout.item_cp_text, null);
                PollViewHolder holder = new PollCloseTextViewHolder(item);
                holder.bind(presenter.getOptions().get(longestIndex), null, presenter.isEditable());
                View relativeLayout = item.findViewById(R.id.rl_card);
                // Two UNSPECIFIED specs let the card take its natural size for the bound content.
                relativeLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                itemHeight = relativeLayout.getMeasuredHeight();
                // 8 dp and 48 dp are added in pixels, and each += narrows the float result to int.
                // At density 2 the card height grows by 16 px and then by 96 px.
                itemHeight += 8 * density;
                itemHeight += 48 * density;
            } else {
                List<Option> options = presenter.getOptions();
                // Date polls use the first FROM_TO or MULTI_DAY option as the sample and fall back
                // to index 0 when the poll has neither type.
                int shortTimeSlot = 0;
                timeslots:
                for (int i = 0; i < options.size(); i++) {
                    if (options.get(i).optionType == com.zenvonia.models.Option.OptionType.FROM_TO ||
                            options.get(i).optionType == com.zenvonia.models.Option.OptionType.MULTI_DAY) {
                        shortTimeSlot = i;
                        break timeslots;
                    }
                }
                View item = LayoutInflater.from(this.context).inflate(R.layout.item_cp_date, null);
                PollViewHolder holder = new PollCloseDateViewHolder(item);
                holder.bind(presenter.getOptions().get(shortTimeSlot), null, presenter.isEditable());
                View relativeLayout = item.findViewById(R.id.rl_card);
                relativeLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                // The time-slot label is measured on its own so that its one-line height is
                // available for the width check below.
                TextView timeSlot = (TextView) item.findViewById(R.id.tv_pe_cl_timeslot);
                timeSlot.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                itemHeight = relativeLayout.getMeasuredHeight();
                itemHeight += 8 * density;
                itemHeight += 48 * density;
                // a time slot wider than 104dp needs room for one more line
                float titleWidth = 104f;
                // measureText returns the label's text width in pixels, and the 104 dp limit is
                // converted with density. At density 3 the limit is 312 px, so a 350 px slot adds
                // one more label height.
                float timeSlotWidth = timeSlot.getPaint().measureText(timeSlot.getText().toString());
                if (timeSlotWidth > titleWidth * density) {
                    itemHeight += timeSlot.getMeasuredHeight();
                }
            }
        }

        @Override
        public PollViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        /**
         * viewType is ignored. The layout depends only on isMultiDate, the same test the
         * constructor used to pick its sample, so the measured height and the real items share a
         * layout.
         */
        public PollViewHolder createHolder(ViewGroup parent, int viewType) {
            if (presenter.isMultiDate()) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_cp_text, parent, false);
                return new PollCloseTextViewHolder(view);
            } else {
                View view = LayoutInflater.from(context).inflate(R.layout.item_cp_date, parent, false);
                return new PollCloseDateViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(final PollViewHolder holder, int position) {

            // Every item gets itemHeight. The keyline margin is applied only to the left of the
            // first item and the right of the last, so a single item gets both and inner items get
            // zero horizontal margins.
            float keylineHorizontal = context.getResources().getDimension(R.dimen.keyline_horizontal_3);
            // The cast holds because createHolder inflates with the RecyclerView as parent.
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            lp.height = itemHeight;
            lp.leftMargin = position == 0 ? (int) keylineHorizontal : 0;
            lp.rightMargin  = position == (getItemCount() - 1) ? (int) keylineHorizontal : 0;
            holder.itemView.setLayoutParams(lp);

            // The suggestion at this position names, by its index, which option to show, so
            // display order follows the suggestions list.
            int optionIndex = presenter.getSuggestions().get(position).index;
            holder.bind(presenter.getOptions().get(optionIndex), presenter.getSuggestions().get(position), presenter.isEditable());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time with getAdapterPosition, because the
                    // bound position can be stale by then. The presenter decides whether the
                    // option is selected, and the star is redrawn from its answer.
                    boolean selected = presenter.isOptionSelected(holder.getAdapterPosition());
                    holder.setStarSelected(selected);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count comes from options while binding reads suggestions at the same position,
            // so suggestions must have at least as many entries as options.
            return presenter.getOptions().size();
        }
    }

    /**
     * Common base that lets the adapter bind either card type and set its star; suggestion may be
     * null, as in the constructor's measuring pass.
     */
    abstract static class PollViewHolder extends RecyclerView.ViewHolder {

        public PollViewHolder(View itemView) {
            super(itemView);
        }

        abstract void bind(Option option, PollClosePresenter.OptionItem suggestion, boolean isEditable);

        abstract void setStarSelected(boolean selected);
    }

    static class PollCloseDateViewHolder extends PollViewHolder {

        /**
         * Filled by the date holder's ViewBinder when the constructor calls ButterKnife.bind.
         */
        @Bind(R.id.tv_pe_cl_month) TextView month;
        @Bind(R.id.tv_pe_cl_day_number) TextView dayNumber;
        @Bind(R.id.tv_pe_cl_day) TextView day;
        @Bind(R.id.tv_pe_cl_timeslot) TextView timeSlot;
        @Bind(R.id.iv_cp_star) ImageView star;
        @Bind(R.id.iv_cp_checkmark) View checkmark;
        @Bind(R.id.tv_cp_checkmark_count) TextView checkmarkCount;
        @Bind(R.id.iv_cp_checkmark_ifneedbe) View checkmarkIfneedbe;
        @Bind(R.id.tv_cp_checkmark_ifneedbe_count) TextView checkmarkIfneedbeCount;

        PollCloseDateViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bind(Option option, PollClosePresenter.OptionItem suggestion, boolean isEditable) {
            // Each option type has its own OptionDateLabels helper, and each helper fills the same
            // four labels.
            switch (option.optionType) {
                case TIME:
                    OptionDateLabels.bindDateLabels(itemView.getContext(), month, dayNumber, day, timeSlot, option);
                    break;
                case FROM_TO:
                    OptionDateLabels.bindFromToLabels(itemView.getContext(), month, dayNumber, day, timeSlot, option);
                    break;
                case ALL_DAY:
                    OptionDateLabels.bindTextLabels(itemView.getContext(), month, dayNumber, day, timeSlot, option);
                    break;
                case MULTI_DAY:
                    OptionDateLabels.bindRangeLabels(itemView.getContext(), month, dayNumber, day, timeSlot, option);
                    break;
            }

            // set visibility of checkmarks
            if (isEditable) {
                checkmarkIfneedbe.setVisibility(View.VISIBLE);
                checkmarkIfneedbeCount.setVisibility(View.VISIBLE);
            } else {
                checkmarkIfneedbe.setVisibility(View.GONE);
                checkmarkIfneedbeCount.setVisibility(View.GONE);
            }

            // Without a suggestion the counts and the star keep their previous content, which is
            // the case during the constructor's measuring pass.
            if (suggestion != null) {
                checkmarkCount.setText(String.valueOf(suggestion.preferences.yesCount));
                checkmarkIfneedbeCount.setText(String.valueOf(suggestion.preferences.ifNeedBeCount));
                setStarSelected(suggestion.selected);
            }
        }

        /**
         * Swaps the star drawable; called from bind and from the adapter's item click listener.
         */
        @Override
        void setStarSelected(boolean checked) {
            if (checked) {
                star.setImageResource(R.drawable.ic_icon_final_option_star_48_selected);
            } else {
                star.setImageResource(R.drawable.ic_icon_final_option_star_48_unselected);
            }
        }
    }

    /**
     * Card used for multi-date polls: one text label replaces the four date labels, and the counts
     * and star are handled as in the date holder.
     */
    static class PollCloseTextViewHolder extends PollViewHolder {

        @Bind(R.id.tv_pe_cl_text) TextView text;
        @Bind(R.id.iv_cp_star) ImageView star;
        @Bind(R.id.iv_cp_checkmark) View checkmark;
        @Bind(R.id.tv_cp_checkmark_count) TextView checkmarkCount;
        @Bind(R.id.iv_cp_checkmark_ifneedbe) View checkmarkIfneedbe;
        @Bind(R.id.tv_cp_checkmark_ifneedbe_count) TextView checkmarkIfneedbeCount;

        public PollCloseTextViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bind(Option option, PollClosePresenter.OptionItem suggestion, boolean isEditable) {
            // This same option text decided which option the adapter measured as its sample.
            text.setText(option.text);

            // set visibility of checkmarks
            if (isEditable) {
                checkmarkIfneedbe.setVisibility(View.VISIBLE);
                checkmarkIfneedbeCount.setVisibility(View.VISIBLE);
            } else {
                checkmarkIfneedbe.setVisibility(View.GONE);
                checkmarkIfneedbeCount.setVisibility(View.GONE);
            }

            if (suggestion != null) {
                checkmarkCount.setText(String.valueOf(suggestion.preferences.yesCount));
                checkmarkIfneedbeCount.setText(String.valueOf(suggestion.preferences.ifNeedBeCount));
                setStarSelected(suggestion.selected);
            }
        }

        @Override
        void setStarSelected(boolean checked) {
            if (checked) {
                star.setImageResource(R.drawable.ic_icon_final_option_star_48_selected);
            } else {
                star.setImageResource(R.drawable.ic_icon_final_option_star_48_unselected);
            }
        }

    }
}
