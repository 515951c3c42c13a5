/*
 * Base row for one poll option. bindOption stores the OptionItem, removes the row's click listener
 * when the option cannot be chosen, resets the overlay and calendar panel, and passes the icon and
 * overlay to the optional OptionClickListener. Taps arrive through onItemClick, then handleClick,
 * which for a highlighted option first toggles its calendar panel via runCalendarAnimation. All
 * holders share one static EventBus. A holder whose toggle returns false posts a ViewHolderEvent,
 * and every other registered holder that still has an adapter position collapses its own panel in
 * onEvent.
 */
package com.zenvonia.adapters.options.viewholders;

import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;

import com.zenvonia.android.R;

import unnamed.CalendarAppointments;
import unnamed.DelegateViewHolder;
import de.greenrobot.event.EventBus;
import unnamed.OptionItem;
import unnamed.OptionsAdapter;
import unnamed.Preference;
import android.support.v7.widget.RecyclerView;

public abstract class BaseOptionViewHolder extends DelegateViewHolder {

    /**
     * Static, so every option holder posts to and listens on the same bus.
     */
    private static EventBus eventBus = new EventBus();
    /**
     * True after a calendar toggle returned false, and false again once another holder's event
     * collapses this panel.
     */
    private boolean animating = false;
    private OptionItem model;
    private final OptionsAdapter.OptionClickListener clickListener2;
    @Bind(R.id.rl_po_option)
    protected View mLayout;
    @Bind(R.id.rl_po_ca_wrapper)
    protected View mCalendarWrapper;
    @Bind(R.id.iv_po_option_icon)
    protected ImageView mIconView;
    @Bind(R.id.rl_po_option_icon)
    protected View mIconFrame;
    @Bind(R.id.sp_po_semi_white_overlay)
    protected View mSemiWhiteOverlay;

    public BaseOptionViewHolder(View view, OptionsAdapter.OptionClickListener listener) {
        super(view);
        clickListener2 = listener;
    }

    @Override
    public void setItem(Object item) {
        bindOption((OptionItem)item);
    }

    public void bindOption(OptionItem model) {
        super.setItem(model);

        this.model = model;

        // Worked example: dayIndex 3, initialPreference 0 and initialYesCount 3 give 3 >= 3, so
        // the row loses its listener. The unavailable-option test applies only when dayIndex is
        // above 0 and initialPreference is 0.
        if (this.model.getDayIndex() > 0 && this.model.initialPreference == 0
            && (this.model.initialYesCount >= this.model.getDayIndex() || !this.model.getOption().available))
        {
            itemView.setOnClickListener(null);
        } else if (!model.isSelectable()) {
            itemView.setOnClickListener(null);
        }

        mSemiWhiteOverlay.setVisibility(View.INVISIBLE);
        mCalendarWrapper.setVisibility(View.GONE);

        // The listener is called here at bind time, not on a tap, and is handed the icon and
        // overlay views.
        if (clickListener2 != null) {
            mIconView.setVisibility(View.VISIBLE);
            clickListener2.onItemClick(this.model, mIconView, mSemiWhiteOverlay);
        } else {
            mIconView.setVisibility(View.INVISIBLE);
        }

        // bindOption runs on every rebind, and greenrobot EventBus throws if the same subscriber
        // registers twice.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    public void handleClick(View view, OptionItem optionItem, int position) {
        // Short-circuit: a selectable option that is not highlighted goes straight through. A
        // highlighted one goes through only when runCalendarAnimation returns true.
        if (model.isSelectable() && (!model.isHighlighted() || runCalendarAnimation())) {
            super.onItemClick(view, optionItem, position);
        }
    }

    /**
     * Returns true unless the option has a NO preference and toggleOptionCalendar returns false.
     * Only that false case marks the holder as animating and posts the event.
     */
    public boolean runCalendarAnimation() {
        boolean calendarAnimationResult = true;
        if (model.hasPreference(Preference.NO)) {
            calendarAnimationResult = CalendarAppointments.toggleOptionCalendar(mCalendarWrapper, model.getOption(), 350);
            animating = !calendarAnimationResult;
            if (animating) {
                // The sender is registered too and so receives its own event; onEvent skips it by
                // comparing the sender.
                eventBus.post(new ViewHolderEvent(this));
            }
        }

        return calendarAnimationResult;
    }

    @Override
    public void onItemClick(View view, Object item, int position) {
        handleClick(view, (OptionItem)item, position);
    }

    // Collapses this holder's calendar when another holder opens its own
    public void onEvent(ViewHolderEvent event) {
        // A holder with no adapter position is no longer bound to a row and is skipped, as is the
        // holder that posted the event.
        if (event.sender != this && getAdapterPosition() != RecyclerView.NO_POSITION) {
            CalendarAppointments.animateCollapse(mCalendarWrapper);
            animating = false;
        }
    }

    /**
     * Holders registered on the old bus stop getting events. bindOption registers them on the new
     * bus on their next bind, because isRegistered then checks the new instance.
     */
    public static void resetEventBus() {
        eventBus = new EventBus();
    }

    /**
     * Inner class, so each event also holds a reference to the holder that created it.
     */
    public class ViewHolderEvent {
        public Object sender;

        public ViewHolderEvent(Object sender) {
            this.sender = sender;
        }
    }
}
