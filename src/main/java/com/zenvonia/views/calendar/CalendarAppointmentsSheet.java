/*
 * Horizontal RecyclerView of per-date appointment groups that can sit in a bottom sheet. A Builder
 * creates the Adapter with a CalendarModel for paging and an optional date listener, then installs
 * it. On attach, the sheet looks up its BottomSheetBehavior and passes it to the adapter, so
 * tapping a date collapses the sheet before the listener is told. Binding rows near the end of the
 * list asks the model for the next month.
 */
package com.zenvonia.views.calendar;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.zenvonia.adapters.AdapterDelegatesManager;
import com.zenvonia.views.calendar.viewholders.AppointmentDateViewHolder;

import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;

import unnamed.AppointmentDateAdapterDelegate;
import unnamed.CalendarModel;
import unnamed.DateAppointments;
import unnamed.DelegateAdapter;

public class CalendarAppointmentsSheet extends RecyclerView {

    /**
     * Created by each constructor as a horizontal, non-reversed list; scrollToDate drives it
     * directly.
     */
    private final LinearLayoutManager layoutManager;
    /**
     * Display density, read once from the first context and shared by all instances.
     */
    private static float density = 0;

    private BottomSheetBehavior<CalendarAppointmentsSheet> bottomSheetBehavior;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            // Assigned before the adapter call, so collapse() works even when that call throws
            // because no adapter is set.
            bottomSheetBehavior = BottomSheetBehavior.from(this);
            adapter.setBottomSheet(bottomSheetBehavior);
        } catch (Exception e) {
            // Not laid out as a bottom sheet, or no adapter set yet.
        }
    }

    public static class Adapter extends DelegateAdapter<DateAppointments, DateAppointments, AdapterDelegatesManager<DateAppointments>> {
        private final CalendarModel loadMoreListener;
        private AppointmentDateViewHolder.DateSelectListener dateClickListener;
        private BottomSheetBehavior<CalendarAppointmentsSheet> bottomSheet;

        protected Adapter(CalendarModel loadMoreListener) {
            super(new AdapterDelegatesManager<>());
            this.loadMoreListener = loadMoreListener;

            setManager(manager);
        }

        @Override
        protected void setManager(AdapterDelegatesManager<DateAppointments> manager) {
            // The one delegate's listener collapses an expanded sheet first, then forwards the
            // date if a listener is set.
            manager.addDelegate(new AppointmentDateAdapterDelegate(new AppointmentDateViewHolder.DateSelectListener() {
                @Override
                public void onDateSelected(DateTime date) {
                    if (bottomSheet != null && bottomSheet.getState() != BottomSheetBehavior.STATE_COLLAPSED)
                        bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    if (dateClickListener != null) dateClickListener.onDateSelected(date);
                }
            }));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);

            // Example: with 100 items, binding any of positions 70 to 99 calls loadNextMonth, once
            // for each bind.
            if (position >= getItemCount() - 30) loadMoreListener.loadNextMonth();
        }

        /**
         * Appends to both item lists and announces only the new rows. Example: 60 rows plus 31 new
         * ones gives an insertion of 31 at position 60.
         */
        public void addAppointments(List<DateAppointments> appointmentsList) {
            final int oldSize = getItemCount();
            items.addAll(appointmentsList);
            displayItems.addAll(appointmentsList);
            notifyItemRangeInserted(oldSize, getItemCount() - oldSize);
        }

        void setDateClickListener(AppointmentDateViewHolder.DateSelectListener dateClickListener) {
            this.dateClickListener = dateClickListener;
        }

        void setBottomSheet(BottomSheetBehavior<CalendarAppointmentsSheet> bottomSheet) {
            this.bottomSheet = bottomSheet;
        }

    }

    private Adapter adapter;

    public CalendarAppointmentsSheet(Context context) {
        super(context);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        init(context);
    }

    public CalendarAppointmentsSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        init(context);
    }

    public CalendarAppointmentsSheet(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        init(context);
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    public Builder builder(CalendarModel loadMoreListener) {
        return new Builder(this, loadMoreListener);
    }

    public static class Builder {
        private final CalendarAppointmentsSheet sheet;
        private final CalendarModel loadMoreListener;
        private AppointmentDateViewHolder.DateSelectListener dateClickListener;

        private Builder(CalendarAppointmentsSheet sheet, CalendarModel loadMoreListener) {
            this.sheet = sheet;
            this.loadMoreListener = loadMoreListener;
        }

        public Builder setDateClickListener(AppointmentDateViewHolder.DateSelectListener dateClickListener) {
            this.dateClickListener = dateClickListener;
            return this;
        }

        /**
         * The adapter receives the bottom sheet only in onAttachedToWindow, so an adapter built
         * after the sheet is attached never gets it.
         */
        public void build() {
            Adapter adapter = new Adapter(loadMoreListener);
            adapter.setDateClickListener(dateClickListener);
            sheet.adapter = adapter;
            sheet.setAdapter(sheet.adapter);
        }
    }

    /**
     * Returns true only when it changed the state to collapsed; it returns false when no behavior
     * was found or the sheet was already collapsed.
     */
    public boolean collapse() {
        if (bottomSheetBehavior == null) return false;
        if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            return true;
        } else return false;
    }

    public void scrollToDate(DateTime date) {
        // Looks the date up with a probe item holding the date and an empty set; an unknown date
        // leaves the scroll as it is, and a found one is placed at the start edge.
        int pos = getAdapter().getDisplayItems().indexOf(new DateAppointments(date, Collections.emptySet()));
        if (pos == -1) return;
        layoutManager.scrollToPositionWithOffset(pos, 0);
    }

    private void init(Context context) {
        // In the layout editor, the layout manager is never set.
        if (isInEditMode()) return;

        if (density == 0) {
            density = context.getResources().getDisplayMetrics().density;
        }

        setLayoutManager(layoutManager);
    }
}
