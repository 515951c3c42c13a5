/*
 * Displays a vertically scrolling month calendar whose rows are month labels, weekday headers and
 * week rows, and manages single-day selections and multi-day ranges on it. Builder.apply stores
 * the data source, loads the date range and restores any given selections, while MonthAdapter
 * flattens the loaded months into rows and finds cells by date. CellInteractionHandler receives
 * taps and touches from week rows: a tap selects a day or a range, and a press on a highlighted
 * day sets the drag anchor. onInterceptTouchEvent extends that drag on each move and commits it on
 * release. selectedCells, multiDays and highlightedCells are shared by all these paths, and cell
 * changes are followed by refreshDay to redraw the cell's week row.
 */
package com.zenvonia.views.calendar;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.crashlytics.android.Crashlytics;
import com.zenvonia.adapters.AdapterDelegatesManager;
import com.zenvonia.model.calendar.SimpleMultiDay;
import com.zenvonia.views.calendar.viewholders.WeekItemViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import roboguice.util.Ln;

import unnamed.CalendarModel;
import unnamed.Callback2;
import unnamed.CalendarCell;
import unnamed.DelegateAdapter;
import android.support.v7.widget.SimpleItemAnimator;
import unnamed.ListItem;
import unnamed.MonthItem;
import unnamed.MonthLabelAdapterDelegate;
import android.support.v4.util.Pair;
import unnamed.Week;
import unnamed.WeekDaysAdapterDelegate;
import unnamed.WeekItem;
import unnamed.WeekItemAdapterDelegate;
import unnamed.WeekList;

public class CalendarView extends RecyclerView {
    /**
     * Set through Builder.setListener and notified of taps, drag updates and commits. Every call
     * site checks it for null.
     */
    private CalendarView.SelectionListener listener;

    private final CalendarView.MonthAdapter adapter = new CalendarView.MonthAdapter();

    /**
     * Single-day selections only; commitMultiDay removes cells from here once they become part of
     * a committed range.
     */
    private List<CalendarCell> selectedCells = new ArrayList<>();
    /**
     * Committed ranges, each a Week with more than one cell; onCellClick and onCellTouch look them
     * up by date with findWeek.
     */
    private WeekList multiDays = new WeekList();
    /**
     * Cells currently drawn highlighted. A press on a highlighted, non-past cell is what starts a
     * drag in onCellTouch.
     */
    private List<CalendarCell> highlightedCells = new ArrayList<>();

    private LinearLayoutManager layoutManager;

    private CalendarModel dataSource;

    // Interaction management
    private CalendarCell anchorCell = null;
    /**
     * The range being dragged, grown and shrunk in place by selectRange; anchorCell is its fixed
     * end while the other end follows the finger.
     */
    private Week anchorMultiDay = null;

    /**
     * Copied from the Builder in apply; when true, onInterceptTouchEvent does no drag handling at
     * all.
     */
    private boolean multiSelectEnabled;
    /**
     * Set once a move lands on a cell, so that a press and release without movement is not
     * committed as a drag.
     */
    private boolean touchMoved = false;
    /**
     * Day count of the last dragged range. While it is not 1, a tap on a free day builds a range:
     * with 3, tapping the 10th targets the 12th.
     */
    private int rangeLength = 1;

    public CalendarView(@NonNull final Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CalendarView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public CalendarView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Nothing changes on the view until Builder.apply is called, except setListener, which writes
     * the listener at once.
     */
    public Builder newBuilder(@NonNull CalendarModel dataSource) {
        return new Builder(dataSource);
    }

    private void init(@NonNull Context context) {
        // Change animations are turned off so the frequent refreshDay calls redraw cells in place.
        // The cast requires the default item animator to be a SimpleItemAnimator.
        layoutManager = new LayoutManager(context, LinearLayoutManager.VERTICAL, false);
        setLayoutManager(layoutManager);
        ((SimpleItemAnimator) getItemAnimator()).setSupportsChangeAnimations(false);
        // The adapter is a final field, so it is already constructed when any constructor reaches
        // init.
        setAdapter(adapter);
    }

    /**
     * Narrowed return type, so callers get findDay, addMonth and the other MonthAdapter methods
     * without a cast.
     */
    @Override
    public MonthAdapter getAdapter() {
        return adapter;
    }

    /**
     * Returns false and changes nothing when the cell is already selected; otherwise focuses it
     * and redraws its week row.
     */
    public boolean selectCell(CalendarCell cell) {
        boolean success;
        if (!selectedCells.contains(cell)) {
            selectedCells.add(cell);
            cell.setFocused(true);

            adapter.refreshDay(cell);
            success = true;
        } else {
            success = false;
        }
        return success;
    }

    /**
     * Adds the cell to highlightedCells and sets its two edge flags from its RangePosition.
     * setSelected holds the previous-day side and setEnabled the next-day side. FIRST gives
     * (false, true), MIDDLE (true, true) and LAST (true, false), while NONE asks edgeFlags about
     * the actual neighbours.
     */
    public void addHighlight(CalendarCell cell) {
        boolean clearHighlight = false;
        boolean enable = true;
        highlightedCells.add(cell);
        cell.setHighlighted(true);

        switch (cell.getState()) {
            case FIRST:
                clearHighlight = false;
                enable = true;
                break;
            case MIDDLE:
                clearHighlight = true;
                enable = true;
                break;
            case LAST:
                clearHighlight = true;
                enable = false;
                break;
            case NONE:
                Pair<Boolean, Boolean> btnState = edgeFlags(cell);
                clearHighlight = btnState.first;
                enable = btnState.second;
                break;
            default:
                enable = false;
                break;
        }

        cell.setSelected(clearHighlight);
        cell.setEnabled(enable);
        adapter.refreshDay(cell);
    }

    /**
     * The list is cleared only after the loop, because removing entries while iterating it would
     * fail.
     */
    public void clearHighlights() {
        for (CalendarCell cell : highlightedCells) {
            cell.setHighlighted(false);
            adapter.refreshDay(cell);
        }
        highlightedCells.clear();
    }

    public void removeHighlight(CalendarCell cell) {
        highlightedCells.remove(cell);
        cell.setHighlighted(false);
        adapter.refreshDay(cell);
    }

    /**
     * Returns single-day selections only, sorted ascending; ranges are reported by
     * getSelectedMultiDays.
     */
    public ArrayList<Date> getSelectedDates() {
        ArrayList<Date> list = new ArrayList<>();
        for (CalendarCell cell : selectedCells) {
            list.add(cell.getDate().toDate());
        }
        Collections.sort(list);
        return list;
    }

    public void deselectDate(@NonNull Date date) {
        // The Date is read in the device's default time zone, the same zone Builder.apply uses
        // when it restores dates.
        DateTime target = new DateTime(date, DateTimeZone.forTimeZone(TimeZone.getDefault()));
        CalendarCell cell = adapter.findDay(target);
        // A day whose month is not loaded gives null from findDay and is ignored.
        if (cell != null) {
            deselectCell(cell);
        }
    }

    public void deselectCell(CalendarCell cell) {
        cell.setFocused(false);
        selectedCells.remove(cell);
        adapter.refreshDay(cell);
    }

    /**
     * Reports each range by its first and last cell. selectRange stores cells in ascending date
     * order for both drag directions, so these are the start and end dates. Empty ranges are
     * skipped.
     */
    public ArrayList<SimpleMultiDay> getSelectedMultiDays() {
        ArrayList<SimpleMultiDay> list = new ArrayList<>();
        for (Week multiDay : multiDays) {
            List<CalendarCell> cells = multiDay.getCells();
            if (cells.size() > 0) {
                Date start = cells.get(0).getDate().toDate();
                Date end = cells.get(cells.size() - 1).getDate().toDate();
                list.add(new SimpleMultiDay(start, end));
            }
        }
        return list;
    }

    /**
     * Unfocuses and redraws the range's cells; their highlight is left as it is.
     */
    public void deselectMultiDay(Week multiDay) {
        multiDays.remove(multiDay);
        for (CalendarCell cell : multiDay.getCells()) {
            cell.setFocused(false);
            adapter.refreshDay(cell);
        }
    }

    /**
     * When the listener returned true from shouldCommitMultiDay, the drag stays pending: this
     * commits it, and resetDrag discards it.
     */
    public void finishDrag() {
        if (anchorMultiDay != null) {
            commitMultiDay(anchorMultiDay);
        }
    }

    /**
     * Undoes a pending drag. Every cell except the anchor is unfocused and unhighlighted. The
     * anchor becomes a standalone day again, with edge flags taken from its neighbours. All drag
     * state is then cleared, so it is safe to call with no drag in progress.
     */
    public void resetDrag() {
        if (anchorMultiDay != null) {
            for (CalendarCell cell : anchorMultiDay.getCells()) {
                if (!cell.equals(anchorCell)) {
                    cell.setFocused(false);
                    removeHighlight(cell);
                }
            }

            Pair<Boolean, Boolean> btnState = edgeFlags(anchorCell);
            anchorCell.setSelected(btnState.first);
            anchorCell.setEnabled(btnState.second);
            anchorCell.setState(CalendarCell.RangePosition.NONE);
            adapter.refreshDay(anchorCell);
        }

        touchMoved = false;
        anchorCell = null;
        anchorMultiDay = null;
    }


    /**
     * Only scrolls, to the week row holding the day; selections are not changed. Days outside
     * loaded months are ignored.
     */
    public void selectDateTime(DateTime time) {
        CalendarCell cell = adapter.findDay(time);
        if (cell != null) {
            scrollToItem(adapter.indexOfItem(cell.getWeek()));
        }
    }

    /**
     * indexOf returns -1 for a month that isn't displayed, which equals NO_POSITION, so
     * scrollToItem does nothing.
     */
    public void selectMonth(MonthItem month) {
        scrollToItem(adapter.indexOfMonth(month));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        boolean intercepted = false;
        // Only try to intercept the touch when a selection is in progress (anchorCell != null)
        // and we're not in multi-select mode.
        if (anchorCell != null && !multiSelectEnabled) {
            switch (e.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // Raw screen coordinates match findViewAt, which compares against
                    // getLocationOnScreen rectangles.
                    View hit = findViewAt(this, (int) e.getRawX(), (int) e.getRawY());
                    CalendarCellView view = findCellAncestor(hit, 3);
                    if (view != null) {
                        touchMoved = true;
                        CalendarCell selection = selectRange(anchorCell, view.getDescriptor(), anchorMultiDay, false, true);
                        if (listener != null) {
                            listener.onCellChanged(selection);
                        }
                    }
                    // Returns false without calling super, so RecyclerView's own interception
                    // never sees moves while a drag is active.
                    return intercepted;
                case MotionEvent.ACTION_DOWN:
                    anchorCell = null;
                    anchorMultiDay = null;
                    touchMoved = false;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Commit the drag unless the listener handles it
                    if (touchMoved && listener != null && !listener.shouldCommitMultiDay(anchorMultiDay)) {
                        commitMultiDay(anchorMultiDay);
                    }
                    break;
                default:
                    break;
            }
            intercepted = super.onInterceptTouchEvent(e);
        } else {
            intercepted = super.onInterceptTouchEvent(e);
        }
        return intercepted;
    }

    /**
     * Checks hit itself and then up to maxTries - 1 parents; with 3 that is the view, its parent
     * and its grandparent. A null hit gives null.
     */
    private CalendarCellView findCellAncestor(@Nullable View hit, int maxTries) {
        CalendarCellView result = null;
        int depth = 0;
        View view = hit;
        while (view != null && depth < maxTries) {
            if (view instanceof CalendarCellView) {
                result = (CalendarCellView) view;
                break;
            }
            view = (View) view.getParent();
            depth++;
        }
        return result;
    }

    /**
     * Makes multiDay hold exactly the cells from anchorCell to calendarCell and returns the end
     * opposite the anchor. Cells that leave the range are unfocused and unhighlighted, and cells
     * that join are focused and highlighted. setRangeLength is true only for finger drags, so
     * ranges built from a tap or restored by apply leave rangeLength unchanged. ignorePast is
     * passed on to collectForwardRange only.
     */
    @NonNull
    private CalendarCell selectRange(@NonNull CalendarCell anchorCell, @NonNull CalendarCell calendarCell,
                                     @NonNull Week multiDay, boolean ignorePast, boolean setRangeLength) {
        Ln.d("show multiday from " + anchorCell + " to " + calendarCell);
        CalendarCell selection;

        // Dragging back onto the anchor collapses the range to the anchor alone and resets
        // rangeLength to 1.
        if (anchorCell.getDate().isEqual(calendarCell.getDate())) {
            // Dragged back onto anchor cell. Clear (deselect) everything but the anchor cell.
            List<CalendarCell> cells = multiDay.getCells();
            for (int selCell = 0; selCell < cells.size(); selCell++) {
                CalendarCell cell = cells.get(selCell);
                if (!anchorCell.getDate().isEqual(cell.getDate())) {
                    cell.setFocused(false);
                    removeHighlight(cell);
                    multiDay.removeCell(cell);
                    // Stepping back after removeCell keeps the loop from skipping the cell that
                    // moves into the removed slot.
                    selCell--;
                } else {
                    cell.setState(CalendarCell.RangePosition.NONE);
                    Pair<Boolean, Boolean> btnState = edgeFlags(cell);
                    cell.setSelected(btnState.first);
                    cell.setEnabled(btnState.second);
                    adapter.refreshDay(cell);
                }
            }
            selection = anchorCell;
            if (setRangeLength) {
                rangeLength = 1;
            }
        } else {
            // Put together the range of cells to be selected.
            boolean reversed;
            List<CalendarCell> range;
            // Both helpers return cells in ascending date order. Anchor 10th, target 13th gives
            // [10, 11, 12, 13], marked FIRST, MIDDLE, MIDDLE, LAST, and returns the 13th; anchor
            // 13th, target 10th gives the same list but returns the 10th.
            if (anchorCell.getDate().isBefore(calendarCell.getDate())) {
                range = collectForwardRange(anchorCell, calendarCell, multiDay, ignorePast);
                reversed = false;
            } else {
                range = collectBackwardRange(anchorCell, calendarCell, multiDay);
                reversed = true;
            }

            if (setRangeLength) {
                rangeLength = range.size();
            }

            // Update displays / selections of affected cells.
            ArrayList<CalendarCell> affected = new ArrayList<>();
            for (int rangeIndex = 0; rangeIndex < range.size(); rangeIndex++) {
                CalendarCell cell = range.get(rangeIndex);
                if (rangeIndex == 0) {
                    // A range cut down to one cell by skipped or taken days is drawn as a
                    // standalone day.
                    if (range.size() == 1) {
                        cell.setState(CalendarCell.RangePosition.NONE);
                        Pair<Boolean, Boolean> btnState = edgeFlags(cell);
                        cell.setSelected(btnState.first);
                        cell.setEnabled(btnState.second);
                    } else {
                        cell.setState(CalendarCell.RangePosition.FIRST);
                        cell.setSelected(false);
                        cell.setEnabled(true);
                    }
                } else if (rangeIndex == range.size() - 1) {
                    cell.setState(CalendarCell.RangePosition.LAST);
                    cell.setSelected(true);
                    cell.setEnabled(false);
                } else {
                    cell.setState(CalendarCell.RangePosition.MIDDLE);
                    cell.setEnabled(true);
                    cell.setSelected(true);
                }
                affected.add(cell);

                cell.setFocused(true);
                // Only cells new to the range are highlighted; addHighlight re-derives the same
                // edge flags from the state set above.
                if (!multiDay.containsCell(cell)) {
                    multiDay.addCell(cell);
                    addHighlight(cell);
                }
                adapter.refreshDay(cell);
            }

            // Removes cells left over from a longer earlier drag, for example when dragging back
            // from the 14th to the 12th.
            for (CalendarCell cell : multiDay.getCells()) {
                if (!affected.contains(cell)) {
                    cell.setFocused(false);
                    removeHighlight(cell);
                }
            }

            // Replaces the range's contents, so cells stay in ascending order and cells that
            // dropped out are gone.
            multiDay.setCells(affected);
            selection = reversed ? range.get(0) : range.get(range.size() - 1);
        }
        return selection;
    }

    /**
     * A range of two or more days is kept in multiDays, and any single selections on its days are
     * dropped. A one-day range is stored as a single selection instead, and an empty one is just
     * removed. Drag state is cleared in every case, and onCellChanged(null) marks the end of the
     * drag.
     */
    private void commitMultiDay(@NonNull Week multiDay) {
        if (multiDay.getCells().size() > 1) {
            selectedCells.removeAll(multiDay.getCells());
            if (!multiDays.contains(multiDay)) {
                multiDays.add(multiDay);
            }
        } else {
            multiDays.remove(multiDay);
            if (multiDay.getCells().size() == 1) {
                CalendarCell cell = multiDay.getCells().get(0);
                if (!selectedCells.contains(cell)) {
                    selectedCells.add(cell);
                }
            }
        }
        touchMoved = false;
        anchorCell = null;
        anchorMultiDay = null;

        if (listener != null) {
            listener.onCellChanged(null);
        }
    }

    /**
     * Walks one day at a time from the anchor through findDay, stopping at the target, at a day
     * that isn't loaded, or at a day already focused by another selection. Days outside their
     * month are skipped, and so are past days unless ignoreTodayAndBefore is true. With anchor
     * 10th, target 14th and the 12th already selected, the result is [10, 11]. If the target
     * itself is skipped, the walk goes past it, adding nothing.
     */
    @NonNull
    private List<CalendarCell> collectForwardRange(@NonNull CalendarCell anchor, @NonNull CalendarCell target,
                                                   @NonNull Week multiDay, boolean ignoreTodayAndBefore) {
        List<CalendarCell> range = new ArrayList<>();
        CalendarCell current = anchor;
        boolean foundAnchor = false;
        while (current != null) {
            if (!current.isInMonth() || (!ignoreTodayAndBefore && current.isPast())) {
                // Skip days that can't be selected
            } else if (foundAnchor && !current.getDate().isEqual(anchor.getDate())
                    && (current.isFocused() && !multiDay.containsCell(current))) {
                // A cell we expect to be available is already selected. Drag target is invalid.
                break;
            } else if (current.getDate().isAfter(anchor.getDate()) && current.getDate().isBefore(target.getDate())) {
                // Add cells in the middle of the range.
                range.add(current);
            } else if (current.getDate().isEqual(anchor.getDate())) {
                // Add anchor cell, and signal available
                range.add(current);
                foundAnchor = true;
            } else if (current.getDate().isEqual(target.getDate())) {
                range.add(current);
                break;
            }
            current = adapter.findDay(current.getDate().plusDays(1));
        }
        return range;
    }

    /**
     * Walks forward from the target to the anchor, always skipping past days and days outside
     * their month. A day already held by another selection restarts the list after it: anchor
     * 14th, target 10th with the 12th taken gives [13, 14]. The target sets foundStart even when
     * it is skipped or taken, so later conflicts are still detected.
     */
    @NonNull
    private List<CalendarCell> collectBackwardRange(@NonNull CalendarCell anchor, @NonNull CalendarCell target,
                                                    @NonNull Week multiDay) {
        List<CalendarCell> range = new ArrayList<>();
        CalendarCell current = target;

        boolean foundStart = false;
        while (current != null) {
            if (current.isInMonth() && !current.isPast()) {
                if (foundStart && !current.getDate().isEqual(anchor.getDate())
                        && (current.isFocused() && !multiDay.containsCell(current))) {
                    // A cell we expect to be available is already selected. Start over after it.
                    range.clear();
                } else if (current.getDate().isBefore(anchor.getDate()) && current.getDate().isAfter(target.getDate())) {
                    // Add cells in the middle of the range.
                    range.add(current);
                } else if (current.getDate().isEqual(anchor.getDate())) {
                    // Add anchor cell, and signal available
                    range.add(current);
                    break;
                } else if (current.getDate().isEqual(target.getDate())) {
                    // Add the drag target unless another selection already holds it
                    if (!current.isFocused() || multiDay.containsCell(current)) {
                        range.add(current);
                    }
                    foundStart = true;
                }
            } else if (current.getDate().isEqual(target.getDate())) {
                foundStart = true;
            }
            current = adapter.findDay(current.getDate().plusDays(1));
        }
        return range;
    }

    /**
     * Depth-first search in child index order, returning the first leaf whose on-screen rectangle
     * contains the point. A ViewGroup is never returned itself, and a leaf found inside one is
     * used only if it is shown.
     */
    @Nullable
    private View findViewAt(@NonNull ViewGroup viewGroup, int x, int y) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof ViewGroup) {
                View tv = findViewAt((ViewGroup) child, x, y);
                if (tv != null && tv.isShown()) {
                    return tv;
                }
            } else {
                int[] location = new int[2];
                child.getLocationOnScreen(location);
                Rect rect = new Rect(location[0], location[1], location[0] + child.getWidth(), location[1] + child.getHeight());
                if (rect.contains(x, y)) {
                    return child;
                }
            }
        }
        return null;
    }

    /**
     * Each flag is true when that neighbouring day is not loaded, is focused, or is past. For the
     * 10th, with the 9th focused and the 11th a free future day, the result is (true, false).
     * Callers put the first value into setSelected and the second into setEnabled.
     */
    private Pair<Boolean, Boolean> edgeFlags(CalendarCell cell) {
        DateTime date = cell.getDate();

        CalendarCell before = adapter.findDay(date.minusDays(1));
        boolean beforeVisible = before == null || before.isFocused() || before.isPast();

        CalendarCell after = adapter.findDay(date.plusDays(1));
        boolean afterVisible = after == null || after.isFocused() || after.isPast();

        return new Pair<>(beforeVisible, afterVisible);
    }

    private void scrollToItem(final int position) {
        if (position != RecyclerView.NO_POSITION) {
            // Posted to the next animation frame so the scroll runs after any pending layout.
            layoutManager.postOnAnimation(new Runnable() {
                @Override
                public void run() {
                    // True only when there are single selections and no ranges: with 2 single days
                    // and 0 ranges the row is placed at offset 0; otherwise the offset is minus
                    // the top padding.
                    boolean scrollToTop = selectedCells.size() + multiDays.size() > 0 && multiDays.size() == 0;
                    if (!scrollToTop) {
                        layoutManager.scrollToPositionWithOffset(position, -CalendarView.this.getPaddingTop());
                    } else {
                        layoutManager.scrollToPositionWithOffset(position, 0);
                    }
                }
            });
        }
    }

    /**
     * Linear layout with predictive item animations turned off; onLayoutChildren only delegates.
     */
    static class LayoutManager extends LinearLayoutManager {
        public LayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public boolean supportsPredictiveItemAnimations() {
            return false;
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            super.onLayoutChildren(recycler, state);
        }
    }


    /**
     * Receives clicks and raw touches from week rows through WeekItemAdapterDelegate and works on
     * the enclosing view's selection and drag state.
     */
    class CellInteractionHandler implements WeekItemViewHolder.CellListener {
        private CellInteractionHandler() {
        }

        @Override
        public void onCellClick(final CalendarCellView cellView) {
            final CalendarCell cell = cellView.getDescriptor();
            // Past days react only when already focused, so days of an existing selection can
            // still be tapped after they pass.
            if (cell.isSelectable() || (cell.isPast() && cell.isFocused())) {
                final Date date = cellView.getDate().toDate();
                Week multiDay = multiDays.findWeek(date);

                boolean selected = selectedCells.contains(cell);
                if (multiDay != null) {
                    selected = multiDay.containsCell(cell);
                }
                boolean wasHighlighted = highlightedCells.contains(cell);
                if (listener != null) {
                    // Day is part of a multi-day range, or a selected single day.
                    if (multiDay != null) {
                        // Tapping a day of a committed range reports the whole range, with
                        // singleTap true and multiTap equal to whether it was already highlighted.
                        // If it wasn't, the highlight moves to that range. This branch and the
                        // next one run only when a listener is set.
                        listener.onMultiDayChanged(cellView, date, multiDay, true, wasHighlighted);

                        if (!wasHighlighted) {
                            clearHighlights();
                        }

                        boolean multiDayContainsPast = false;
                        for (CalendarCell mdPart : multiDay.getCells()) {
                            multiDayContainsPast |= mdPart.isPast();
                            if (!wasHighlighted) {
                                addHighlight(mdPart);
                            }
                        }

                        // A range holding any past day gets both edge flags set on all its cells,
                        // overriding what addHighlight set.
                        if (multiDayContainsPast) {
                            for (CalendarCell toggle : multiDay.getCells()) {
                                toggle.setSelected(true);
                                toggle.setEnabled(true);
                            }
                        }
                        return;
                    }
                    if (selected) {
                        if (!wasHighlighted) {
                            clearHighlights();
                            addHighlight(cell);
                        }
                        listener.onDayChanged(cellView, date, true, wasHighlighted);
                        return;
                    }
                }
                if (rangeLength != 1) {
                    // If we're in a range-selection mode, then simulate a drag from the tapped cell to the
                    // target cell in the range, and finish it immediately.
                    DateTimeZone zone = DateTimeZone.forTimeZone(TimeZone.getDefault());
                    final DateTime range = new DateTime(date, zone).plusDays(rangeLength - 1);
                    // The target month is looked up through a callback, so the range is built when
                    // onMonth runs.
                    dataSource.findMonth(range, new CalendarModel.MonthCallback() {
                        @Override
                        public void onMonth(MonthItem month) {
                            CalendarCell target = month.findCell(range);
                            clearHighlights();
                            Week newMultiDay = new Week();
                            // newMultiDay is kept in a local variable because commitMultiDay
                            // clears anchorMultiDay before the listener is called. setRangeLength
                            // is false, so rangeLength stays as it was.
                            anchorMultiDay = newMultiDay;
                            selectRange(cell, target, anchorMultiDay, false, false);
                            commitMultiDay(anchorMultiDay);
                            if (listener != null) {
                                listener.onMultiDayChanged(cellView, date, newMultiDay, false, false);
                            }
                        }
                    });
                } else {
                    // Without a listener, a new single day is still selected and redrawn, but its
                    // highlight and state are not changed.
                    selected = selectCell(cell);
                    if (selected) {
                        cellView.updateViews();
                    }
                    if (listener != null && selected) {
                        // We have selected a single cell
                        cell.setState(CalendarCell.RangePosition.NONE);
                        listener.onDayChanged(cellView, date, false, false);
                        clearHighlights();
                        addHighlight(cell);
                    }
                }
            }
        }

        @Override
        public boolean onCellTouch(@NonNull CalendarCellView touchedCell, MotionEvent event) {
            CalendarCell cell = touchedCell.getDescriptor();
            // Returns false for days that can't be tapped, leaving those events to the cell view
            // itself; every other action counts as handled.
            boolean handled = true;
            if (cell.isSelectable() || (cell.isPast() && cell.isFocused())) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Only a highlighted, non-past day can start a drag; other presses just
                        // lead to a click on release.
                        if (cell.isHighlighted() && !cell.isPast()) {
                            // Begin drag
                            Date date = cell.getDate().toDate();
                            anchorMultiDay = multiDays.findWeek(date);
                            if (anchorMultiDay != null) {
                                List<CalendarCell> cells = anchorMultiDay.getCells();
                                CalendarCell first = cells.get(0);
                                CalendarCell last = cells.get(cells.size() - 1);

                                final int count = cells.size();
                                // Pressing the first or last day anchors the opposite end, so the
                                // pressed end follows the finger. A middle day leaves anchorCell
                                // as it was. Cells are compared by identity, and a past day
                                // anywhere in the range sets the anchor to null.
                                for (int index = 0; index < count; index++) {
                                    CalendarCell cell4Loop = cells.get(index);
                                    if (cell4Loop.isPast()) {
                                        // Started inside a range that contains past dates, so disable multiday edit
                                        anchorCell = null;
                                        break;
                                    }
                                    if (cell == first) {
                                        anchorCell = last;
                                    } else if (cell == last) {
                                        anchorCell = first;
                                    }
                                }
                            } else {
                                // A highlighted single day anchors a new, empty range.
                                anchorCell = cell;
                                anchorMultiDay = new Week();
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        float x = event.getX();
                        float y = event.getY();
                        int viewWidth = touchedCell.getMeasuredWidth(), viewHeight = touchedCell.getMeasuredHeight();
                        // Local coordinates; releasing outside the cell's bounds skips the click.
                        // With no break, ACTION_UP falls through into ACTION_CANCEL, so the cell
                        // is redrawn in both cases.
                        if (x >= 0 && y >= 0 && x <= viewWidth && y <= viewHeight) {
                            touchedCell.performClick();
                        }
                    case MotionEvent.ACTION_CANCEL:
                        touchedCell.updateViews();
                        break;
                }
            } else {
                handled = false;
            }

            return handled;
        }
    }

    /* Builder */
    public class Builder {
        /**
         * By default the range runs from now in the default time zone to three months later.
         * setStartDate does not move endDate; only setRange does.
         */
        private DateTime startDate, endDate;
        private int monthCount;
        private final CalendarModel dataSource;
        private final List<Date> selectedDates = new ArrayList<>();
        private final List<SimpleMultiDay> selectedMultiDays = new ArrayList<>();
        private boolean multiSelect;

        public Builder(@NonNull CalendarModel dataSource) {
            monthCount = 3;
            startDate = DateTime.now(DateTimeZone.forTimeZone(TimeZone.getDefault()));
            endDate = startDate.plusMonths(monthCount);
            this.dataSource = dataSource;
        }

        /**
         * Takes effect immediately, not at apply.
         */
        public Builder setListener(SelectionListener listener) {
            CalendarView.this.listener = listener;
            return this;
        }

        public Builder setMultiSelect(boolean multiSelect) {
            this.multiSelect = multiSelect;
            return this;
        }

        /**
         * Replaces any earlier dates with a copy of the given collection.
         */
        public Builder setSelectedDates(@NonNull Collection<Date> selectedDates) {
            this.selectedDates.clear();
            this.selectedDates.addAll(selectedDates);
            return this;
        }

        public Builder setSelectedMultiDays(@NonNull Collection<SimpleMultiDay> selectedMultiDays) {
            this.selectedMultiDays.clear();
            this.selectedMultiDays.addAll(selectedMultiDays);
            return this;
        }

        public Builder setStartDate(@NonNull DateTime startDate) {
            this.startDate = startDate;
            return this;
        }

        public Builder setRange(@NonNull DateTime endDate, int monthCount) {
            this.endDate = endDate;
            this.monthCount = monthCount;
            return this;
        }

        /**
         * Nothing is restored until loadRange reports completion.
         */
        public void apply(final Callback2 callback) {
            CalendarView.this.dataSource = dataSource;
            multiSelectEnabled = multiSelect;

            dataSource.loadRange(startDate, endDate, monthCount, new Callback2() {
                @Override
                public void onComplete() {
                    DateTimeZone zone = DateTimeZone.forTimeZone(TimeZone.getDefault());
                    // Single dates are restored before ranges, so commitMultiDay can drop single
                    // selections that a range covers.
                    for (Date date : selectedDates) {
                        DateTime dateTime = new DateTime(date, zone);
                        MonthItem month = dataSource.getMonth(dateTime);
                        CalendarCell cell = month.findCell(dateTime);
                        // When a date has no cell, the start date, the date, its month and the
                        // loaded months are written to Crashlytics and to the debug log.
                        if (cell == null) {
                            String format = String.format(Locale.US, "startDate=%s (%d), date=%s (%d), month=%s, months=%s", startDate.toString(), startDate.getMillis(),
                                    date.toString(), date.getTime(), month.toString(), Arrays.toString(adapter.getMonths().toArray()));
                            Crashlytics.log(format);
                            Ln.d(format);
                        }
                        selectCell(cell);
                    }
                    for (SimpleMultiDay multiDay : selectedMultiDays) {
                        DateTime startTime = new DateTime(multiDay.getStart(), zone);
                        DateTime endTime = new DateTime(multiDay.getEnd(), zone);
                        MonthItem startMonth = dataSource.getMonth(startTime);
                        MonthItem endMonth = dataSource.getMonth(endTime);
                        Week apply = new Week();
                        CalendarCell startCell = startMonth.findCell(startTime);
                        CalendarCell endCell = endMonth.findCell(endTime);
                        // Restored ranges keep past days on a forward walk, and rangeLength is
                        // left unchanged. Each commit also calls onCellChanged(null).
                        selectRange(startCell, endCell, apply, true, false);
                        commitMultiDay(apply);
                    }
                    // selectRange highlights the cells it adds, so highlights are cleared once
                    // everything is restored.
                    clearHighlights();
                    if (callback != null) {
                        callback.onComplete();
                    }
                }
            });
        }
    }

    /**
     * items holds the loaded months and displayItems the flat row list: for each month a label
     * row, a weekday header row, then one row per week. The three delegates render those three row
     * kinds.
     */
    public class MonthAdapter extends DelegateAdapter<MonthItem, ListItem, AdapterDelegatesManager<ListItem>> {
        private WeekItemViewHolder.CellListener cellListener = new CalendarView.CellInteractionHandler();

        MonthAdapter() {
            super(new AdapterDelegatesManager<ListItem>());
            // cellListener is assigned before the constructor body runs, so the week delegate
            // registered here gets a non-null listener.
            setManager(getManager());
        }

        public List<MonthItem> getMonths() {
            return items;
        }

        @Override
        protected void setManager(@NonNull AdapterDelegatesManager<ListItem> manager) {
            manager.addDelegate(new MonthLabelAdapterDelegate())
                    .addDelegate(new WeekDaysAdapterDelegate())
                    .addDelegate(new WeekItemAdapterDelegate(cellListener));
        }

        /**
         * A month already present is ignored. A new month is appended at the end: with 20 rows and
         * a 5-week month, rows 20 to 26 are added and notifyItemRangeInserted(20, 7) is sent.
         */
        public void addMonth(@NonNull MonthItem month) {
            if (!items.contains(month)) {
                int insertAt = getItemCount();
                items.add(month);
                displayItems.add(month.getLabel());
                displayItems.add(month.getWeekdayHeaders());
                for (WeekItem week : month.getWeeks()) {
                    displayItems.add(week);
                }
                notifyItemRangeInserted(insertAt, getItemCount() - insertAt);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            super.onBindViewHolder(holder, position);
            // Binding any of the last 12 rows asks for the next month: with 40 rows, positions 28
            // to 39 trigger it, and each such bind calls it again.
            if (position >= getItemCount() - 12) {
                dataSource.loadNextMonth();
            }
        }

        /**
         * Returns -1 when the week is not among the displayed rows.
         */
        public int indexOfItem(WeekItem week) {
            return displayItems.indexOf(week);
        }

        public int indexOfMonth(MonthItem month) {
            return displayItems.indexOf(month.getLabel());
        }

        /**
         * Returns null when the date's month is not loaded, which getMonth signals by throwing, or
         * when the month has no cell for that date.
         */
        @Nullable
        public CalendarCell findDay(DateTime date) {
            CalendarCell cell = null;
            MonthItem month;
            try {
                month = dataSource.getMonth(date);
            } catch (CalendarModel.MonthNotFoundException e) {
                return cell;
            }
            cell = month.findCell(date);
            return cell;
        }

        public void refreshDay(CalendarCell cell) {
            // Passes the cell as the change payload for its week row.
            notifyItemChanged(indexOfItem(cell.getWeek()), cell);
        }
    }

    /* Listener */
    public interface SelectionListener {
        /**
         * Called when a single day is tapped.
         */
        void onDayChanged(View cellView, Date selection, boolean alreadySelected, boolean dayWasHighlighted);

        /**
         * Called from onCellClick with singleTap true and multiTap equal to whether the range was
         * already highlighted when an existing range is tapped, and with both false after a tap
         * creates a range of rangeLength days.
         */
        void onMultiDayChanged(View cellView, Date touchDown, Week weekSelection, boolean singleTap, boolean multiTap);

        /**
         * Called while a range is dragged, and with null once the drag is committed.
         *
         * @param selection The current end cell of the dragged range.
         */
        void onCellChanged(CalendarCell selection);

        /**
         * Gives opportunity for listener to handle multiday drag.
         *
         * @return Whether the listener has handled the commit.
         */
        boolean shouldCommitMultiDay(Week multiDay);
    }
}
