/*
 * Feeds a horizontal RecyclerView with option cards, one per stored Option. The view type, which
 * ClosedPollAdapter sets from the poll type, decides the card kind: createOptionHolder maps the
 * DATE ordinal to a date card and every other value to a text card. Binding sets the card's
 * margins, lets the holder fill its star and labels, then attaches the shared click listener. The
 * list changes only through clear and add calls, which do not notify the RecyclerView, so callers
 * must do that.
 */
package com.zenvonia.views.date;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.Option;
import com.zenvonia.models.enums.PollType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import unnamed.OptionDateLabels;

public abstract class DateCardsAdapter extends RecyclerView.Adapter {
    private List<Option> options = new ArrayList<>();
    /**
     * Applies to every card; it is false unless the two-argument constructor sets it.
     */
    private boolean starred;
    private float density;
    private View.OnClickListener clickListener;

    public DateCardsAdapter(float density) {
        this.density = density;
    }

    public DateCardsAdapter(float density, boolean starred) {
        this(density);
        this.starred = starred;
    }

    /**
     * This method is final, so subclasses can change card kinds only through the view type.
     * Inflation uses attachToRoot false because RecyclerView attaches the item view itself.
     */
    public final OptionViewHolder createOptionHolder(ViewGroup parent, int viewType) {
        OptionViewHolder holder;
        if (viewType == PollType.DATE.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_poll_entry_cal, parent, false);
            holder = new DateViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_poll_entry_final_text_option, parent, false);
            holder = new TextViewHolder(view);
        }
        return holder;
    }

    /**
     * Margins are set first because they depend on position and item count. A null clickListener
     * clears any listener left on a recycled item view.
     */
    public void bindOptionHolder(OptionViewHolder holder, int position) {
        applyMargins(holder, position);
        holder.bind(options.get(position), starred);
        holder.itemView.setOnClickListener(clickListener);
    }

    public void clearOptions() {
        this.options.clear();
    }

    public void addOption(Option o) {
        this.options.add(o);
    }

    public void addOptions(Collection<Option> opts) {
        this.options.addAll(opts);
    }

    @Override
    public int getItemCount() { return options.size(); }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindOptionHolder((OptionViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createOptionHolder(parent, viewType);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    // The first and last cards align with the keyline; inner cards share the spacing between them.
    private void applyMargins(RecyclerView.ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();

        // The keyline comes from a dimension resource. The 12 dp and 16 dp values are converted to
        // pixels and cast down, so fractional pixels are dropped.
        int keyLineMargin = context.getResources().getDimensionPixelSize(R.dimen.keyline_horizontal_1);
        int totalCardSpaceMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, context.getResources().getDisplayMetrics());
        int totalItemSpaceMarginInt = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, context.getResources().getDisplayMetrics());

        // Worked example at density 2.0: 12 dp is 24 px and 16 dp is 32 px, so each inner side
        // gets (32 - 24) / 2 = 4 px and two neighbouring cards sit 8 px apart. A lone card gets
        // the keyline on the left and the keyline minus 24 px on the right.
        if (getItemCount() == 1) {
            layoutParams.leftMargin = keyLineMargin;
            layoutParams.rightMargin = keyLineMargin - totalCardSpaceMargin;
        } else if (position == 0) {
            layoutParams.leftMargin = keyLineMargin;
            layoutParams.rightMargin = (totalItemSpaceMarginInt - totalCardSpaceMargin) / 2;
        } else if (position == getItemCount() - 1) {
            layoutParams.leftMargin = (totalItemSpaceMarginInt - totalCardSpaceMargin) / 2;
            layoutParams.rightMargin = keyLineMargin;
        } else {
            layoutParams.leftMargin = (totalItemSpaceMarginInt - totalCardSpaceMargin) / 2;
            layoutParams.rightMargin = (totalItemSpaceMarginInt - totalCardSpaceMargin) / 2;
        }

        holder.itemView.setLayoutParams(layoutParams);
    }

    public static class DateViewHolder extends OptionViewHolder {
        @Bind(R.id.tv_pe_cl_month)
        protected TextView month;

        @Bind(R.id.tv_pe_cl_day_number)
        protected TextView dayNumber;

        @Bind(R.id.tv_pe_cl_day)
        protected TextView day;

        @Bind(R.id.tv_pe_cl_timeslot)
        protected TextView timeSlot;

        DateViewHolder(View view) {
            super(view);
        }

        /**
         * Only the four listed option types fill the labels; any other type leaves them untouched.
         */
        @Override
        public void bind(Option item, boolean starred) {
            super.bind(item, starred);
            switch (item.optionType) {
                case TIME:
                    OptionDateLabels.bindDateLabels(itemView.getContext(), month, dayNumber, day, timeSlot, item);
                    break;
                case FROM_TO:
                    OptionDateLabels.bindFromToLabels(itemView.getContext(), month, dayNumber, day, timeSlot, item);
                    break;
                case ALL_DAY:
                    OptionDateLabels.bindTextLabels(itemView.getContext(), month, dayNumber, day, timeSlot, item);
                    break;
                case MULTI_DAY:
                    OptionDateLabels.bindRangeLabels(itemView.getContext(), month, dayNumber, day, timeSlot, item);
                    break;
                default:
                    break;
            }
        }
    }

    public static class TextViewHolder extends OptionViewHolder {
        @Bind(R.id.tv_pe_cl_text)
        protected TextView text;

        TextViewHolder(View view) {
            super(view);
        }

        @Override
        public void bind(Option item, boolean starred) {
            super.bind(item, starred);
            // Sizes the label to its text, measured with the view's own paint before setText. For
            // example, text 100 px wide with 20 px of padding and a max width of 200 px gives a
            // width of 120 px, while text wider than 180 px is capped at 200 px.
            float textSize = text.getPaint().measureText(item.text);

            float maxWidth = text.getMaxWidth();
            float padding = text.getPaddingLeft() + text.getPaddingRight();

            if (textSize > maxWidth - padding) {
                text.getLayoutParams().width = (int) maxWidth;
            } else {
                text.getLayoutParams().width = (int) (textSize + padding);
            }

            text.setText(item.text);
        }
    }

    /**
     * Base for both card kinds; subclasses call super.bind so the star visibility is set before
     * their own labels.
     */
    public static abstract class OptionViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.iv_pe_star)
        protected View star;

        OptionViewHolder(View view) {
            super(view);
            // ButterKnife picks the binder for the holder's runtime class, so subclass fields are
            // bound here too, before the subclass constructor body runs.
            ButterKnife.bind(this, view);
        }

        public void bind(Option item, boolean starred) {
            setStarVisible(starred);
        }

        private void setStarVisible(boolean starred) {
            star.setVisibility(starred ? View.VISIBLE : View.GONE);
        }
    }
}
