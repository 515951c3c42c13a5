/*
 * Lays out one day as a vertical column of time-slot entries: draws the hour grid, places each
 * entry's view from its start step and step count, and turns drag gestures back into steps. The
 * caller owns a shared list of ExpandView entries, and filterByDate narrows it to this column's
 * date. placeEntry, moveEntry, resizeEntry, fitEntryToSteps and snapEntry write times.startStep
 * and times.stepCount and the view's geometry, then clusterEntries gives overlapping entries
 * side-by-side lanes and sets the column width through rows. bindViews must run before addEntries
 * or buildDstEntry, and setDate and setHeaderView before the first measure. The pixel sizes are
 * static, so every instance shares them.
 */
package com.zenvonia.views.timeslots;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvonia.android.R;
import com.zenvonia.fragments.wizard.WizardTimeSlotsFragment;
import com.zenvonia.fragments.wizard.WizardTimeSlotsFragment.ColumnTag;
import com.zenvonia.model.TimeSlotTimes;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.TreeSet;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import roboguice.util.Ln;

import unnamed.CalendarAppointments;
import unnamed.TimeSlotTouchListener;
import android.support.v4.view.ViewCompat;

public class ColumnView extends RelativeLayout {
    /**
     * Number of grid steps per hour; every step/time conversion and the 24:00 limit (stepsPerHour
     * * 24 = 96) derive from it, while buildDstEntry uses the literals 4 and 15f, so those must
     * change together with this value.
     */
    private static int stepsPerHour = 4;
    /**
     * Pixels per step: 120dp per hour split into stepsPerHour parts, so 30dp per step, or 60px at
     * density 2.
     */
    private static float stepHeight;

    /**
     * Entry views extend topOffset above their start line and smallPadding below their end, so a
     * view's height is steps * stepHeight + smallPadding + topOffset.
     */
    private static float smallPadding;
    private static float topOffset;

    private DayHeaderView headerView;

    /**
     * Column width is rows * rowWidth when that exceeds minTsWidth, otherwise minTsWidth, both
     * plus extraWidth.
     */
    private static int minTsWidth;

    private static int rowWidth;

    /**
     * Zero until the first initSizes call, so it also marks whether the static sizes have been
     * computed.
     */
    private static float density;

    private FrameLayout dstLayout;

    /**
     * hasDst is set only for a forward clock change; the two steps are fractional positions of the
     * transition used to push entries out of that interval.
     */
    private boolean hasDst;
    private float dstStartStep;
    private float dstEndStep;

    private Date date;

    private Paint borderPaint = new Paint();
    private float strokeWidth;
    private Paint gridPaint = new Paint();

    /**
     * Largest lane count found by the last clusterEntries, or the value given to setRows;
     * getTSWidth derives the column width from it.
     */
    private int rows;

    private RelativeLayout timeLayout;
    private RelativeLayout calendarLayout;

    /**
     * Grows with each addExtraWidth call and is never reduced here.
     */
    private int extraWidth = 0;

    public ColumnView(Context context) {
        super(context);
        initSizes();
    }

    public ColumnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSizes();
    }

    public ColumnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSizes();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ColumnView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initSizes();
    }

    private void initSizes() {
        // Static sizes are computed once per process, by whichever instance is constructed first.
        if (density == 0) {
            density = (getResources().getDisplayMetrics().density);
            minTsWidth = ((int) (110 * density));
            rowWidth = ((int) (55 * density));
            stepHeight = 120 * density / stepsPerHour;
            smallPadding = 11 * density;
            topOffset = 18 * density;
        }
        initPaints();
    }

    private void initPaints() {
        // Half of 1.5dp with a floor of one pixel: density 3 gives 2.25px, density 1 gives 0.75
        // and is raised to 1.
        strokeWidth = 1.5f * density;
        strokeWidth /= 2;
        if (strokeWidth <= 1) {
            strokeWidth = 1;
        }
        borderPaint.setColor(this.getResources().getColor(R.color.transBlack12pct));
        borderPaint.setStrokeWidth(strokeWidth);
        gridPaint.setColor(this.getResources().getColor(R.color.transBlack12pct));
        gridPaint.setStrokeWidth(strokeWidth);
    }

    public void bindViews() {
        timeLayout = (RelativeLayout) findViewById(R.id.rl_ts_timeEntries);
        calendarLayout = (RelativeLayout) findViewById(R.id.rl_ts_calendarEntries);
        dstLayout = (FrameLayout) findViewById(R.id.fl_ts_dstEntry);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forces the width to getTSWidth and writes it into the layout params too, so the view
        // must already have layout params and headerView must be set, since applyWidth calls it.
        float tsWidth = getTSWidth();
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(((int) tsWidth), MeasureSpec.AT_MOST);
        this.getLayoutParams().width = (int) tsWidth;
        this.applyWidth((int) tsWidth);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Lines use the fragment's hourHeight rather than stepHeight * stepsPerHour; they match
        // the entry positions only while those two agree.
        float hourHeight = WizardTimeSlotsFragment.hourHeight;
        canvas.drawLine(getWidth() - strokeWidth, 0, getWidth() - strokeWidth, getHeight() - strokeWidth, borderPaint);
        // Only the inner hours 1 to 23 get a line; the border and grid are drawn before
        // super.dispatchDraw, so entry views paint over them.
        for (int i = 1; i < 24; ++i) {
            canvas.drawLine(0, i * hourHeight, getWidth(), i * hourHeight, gridPaint);
        }
        super.dispatchDraw(canvas);
    }

    public void placeEntry(List<ExpandView> entries, ExpandView expandView, boolean layout, boolean animated) {
        // With a forward DST change, a start inside the skipped interval is pulled back to the
        // truncated dstStartStep and an end inside it is stretched to ceil(dstEndStep). Example: a
        // change at 2:00 gives dstStartStep 7.93 and dstEndStep 12; start 9 with 2 steps becomes
        // start 7, and its end 9 then lies inside, so stepCount becomes 12 - 7 = 5.
        int startSteps = expandView.times.startStep;
        int stepCount = expandView.times.stepCount;
        if (hasDst) {
            if (startSteps >= dstStartStep && startSteps <= dstEndStep) {
                startSteps = (int) dstStartStep;
            }
            int endStep = startSteps + stepCount;
            if (endStep >= dstStartStep && endStep <= dstEndStep) {
                stepCount = (int) Math.ceil(dstEndStep) - startSteps;
            }
        }
        expandView.times.startStep = startSteps;
        expandView.times.stepCount = stepCount;
        // Heights below 35dp are raised: a zero-step entry at density 1 would be 0 + 11 + 18 =
        // 29px and becomes 35px.
        float height = ColumnView.stepHeight * expandView.times.stepCount + ColumnView.smallPadding + ColumnView.topOffset;
        if (height < 35 * ColumnView.density) {
            height = 35 * ColumnView.density;
        }
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(((int) getTSWidth()), (int) height);
        expandView.view.setLayoutParams(layoutParams);

        // Shifting up by topOffset puts the start line topOffset below the view's top edge,
        // matching the height formula.
        expandView.view.setY(expandView.times.startStep * ColumnView.stepHeight - ColumnView.topOffset);

        // Both views carry the key so the touch listener's view can be mapped back to its entry
        // through findEntry.
        expandView.expandView.setTag(expandView.key);
        expandView.view.setTag(expandView.key);

        updateTimeText(expandView);

        // addEntries passes false because it clusters once after every entry has been added.
        if (layout) {
            arrangeEntries(entries);
        }
        // Restacks after arranging so that entries with earlier starts end up on top.
        bringToFrontByStart(entries);
        expandView.view.setAlpha(0.95f);

        if (animated) {
            final AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 0.95f);
            alphaAnimation.setDuration(150);
            expandView.view.startAnimation(alphaAnimation);
        }
    }

    /**
     * Treats y as a drag delta added to the current height; the step count is taken from the
     * height before this delta is added and is only stored, not used to reposition the view.
     */
    public void resizeEntry(List<ExpandView> entries, ColumnTag key, float y) {
        ExpandView expandView = findEntry(entries, key);
        if (expandView == null) {
            Ln.e("ExpandView null");
            return;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)expandView.view.getLayoutParams();

        int stepCount = pixelToStepCeil(lp.height);

        float y1 = lp.height + y;
        // Keeps the view at least one step tall plus padding and offset.
        if (y1 < ColumnView.stepHeight + ColumnView.smallPadding + ColumnView.topOffset) {
            y1 = ColumnView.stepHeight + ColumnView.smallPadding + ColumnView.topOffset;
        }

        // While growing downward with the end at or beyond step 96, the count is clamped so the
        // entry ends exactly at 24:00 and the height is set to match.
        if (y >= 0 && expandView.times.getEndSteps() >= ColumnView.stepsPerHour * 24) {
            stepCount = ColumnView.stepsPerHour * 24 - expandView.times.startStep;
            y1 = stepCount * ColumnView.stepHeight + ColumnView.smallPadding + ColumnView.topOffset;
        }

        // Vibrates only when the step count changes, so a long drag ticks once per step crossed
        // rather than on each touch event.
        if (stepCount != expandView.times.stepCount) {
            expandView.view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }

        lp.height = (int)y1;
        expandView.view.setLayoutParams(lp);
        expandView.times.stepCount = stepCount;
        updateTimeText(expandView);
        // 0.8 alpha marks an entry being dragged; the placing and snapping methods restore 0.95.
        expandView.view.setAlpha(0.8f);
    }

    /**
     * Converts the dragged pixel height back to a whole step count, rounding to the nearest step,
     * and re-snaps the height; returns that count, or -1 when no entry has the key.
     */
    public int fitEntryToSteps(List<ExpandView> entries, ColumnTag key) {
        ExpandView expandView = findEntry(entries, key);
        if (expandView == null) {
            Ln.e("ExpandView null");
            return -1;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)expandView.view.getLayoutParams();

        int stepCount = pixelToStepCeil(lp.height);

        if (hasDst) {
            int endSteps = expandView.times.getEndSteps();
            if (endSteps >= dstStartStep && endSteps <= dstEndStep) {
                stepCount = (int) Math.ceil(dstEndStep) - expandView.times.startStep;
            }
        }

        lp.height = (int) (ColumnView.stepHeight * stepCount + ColumnView.smallPadding + ColumnView.topOffset);
        expandView.view.setLayoutParams(lp);

        expandView.times.stepCount = stepCount;

        updateTimeText(expandView);
        expandView.view.setAlpha(0.95f);

        arrangeEntries(entries);
        bringToFrontByStart(entries);

        // positionCluster changes layout-param widths in place without setLayoutParams, so each
        // view is asked to lay out again here.
        requestLayoutAll(entries);

        return stepCount;
    }

    public void moveEntry(List<ExpandView> entries, ColumnTag key, View v, float y, float y1, boolean allowEarlyHours) {
        if(entries.size()==0)return;

        ExpandView expandView = findEntry(entries, key);
        // Adds the delta and topOffset to the view's top to get the pixel of the start line, then
        // rounds it to the nearest step.
        float offset = expandView.view.getY() + y + topOffset;

        int startSteps = pixelToStepFloor(offset);
        int endSteps = startSteps + expandView.times.stepCount;

        // Clamps only while moving up: unless early hours are allowed the start stops at step 32
        // (8:00); any start at or below zero is pinned to step 0.
        if (y < 0) {
            // Unless allowed, moving up stops at 8:00
            if (!allowEarlyHours && startSteps <= ColumnView.stepsPerHour * 8) {
                startSteps = ColumnView.stepsPerHour * 8;
                offset = WizardTimeSlotsFragment.hourHeight * 8;
            }
            if (startSteps <= 0) {
                startSteps = 0;
                endSteps = 0 + expandView.times.stepCount;
                offset = 0;
            }
        }

        // Moving down with the end at or past step 96 pins the start so the entry ends at 24:00; 8
        // steps gives start 88.
        if (y > 0 && endSteps >= ColumnView.stepsPerHour * 24) {
            startSteps = ColumnView.stepsPerHour * 24 - expandView.times.stepCount;
            offset = startSteps * ColumnView.stepHeight;
        }

        if (startSteps != expandView.times.startStep) {
            expandView.view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }

        // The view follows the finger in pixels rather than snapping; snapEntry aligns it to the
        // step grid afterwards.
        expandView.view.setY(offset - topOffset);
        expandView.times.startStep = startSteps;

        updateTimeText(expandView);
        // bringToFront relayouts and invalidates the parent, so it is skipped when the view is
        // already the last child in timeLayout.
        if (!((timeLayout.indexOfChild(expandView.view)) == timeLayout.getChildCount() - 1)) {
            expandView.view.bringToFront();
        }

        expandView.view.setAlpha(0.8f);
    }

    public void snapEntry(List<ExpandView> entries, ColumnTag key) {
        if(entries.size()==0)return;

        ExpandView expandView = findEntry(entries, key);
        if (expandView == null) {
            Ln.e("ExpandView null");
            return;
        }
        // Clears any color filter on the background drawable as the drag ends.
        View scrollLayer = expandView.view.findViewById(R.id.iv_ts_background);
        if (scrollLayer != null) {
            Drawable background = scrollLayer.getBackground();
            background.setColorFilter(null);
        }

        // Recomputes the start from where the view was left, rounding to the nearest step.
        int startSteps = pixelToStepFloor((expandView.view.getY() + topOffset));
        int stepCount = expandView.times.stepCount;

        if (hasDst) {
            // Uses < here where placeEntry uses <=, so a start exactly at dstEndStep is left in
            // place.
            if (startSteps >= dstStartStep && startSteps < dstEndStep) {
                startSteps = (int) dstStartStep;
            }
            int endStep = startSteps + stepCount;
            if (endStep >= dstStartStep && endStep <= dstEndStep) {
                stepCount = (int) Math.ceil(dstEndStep) - startSteps;
            }
        }

        expandView.times.startStep = startSteps;
        expandView.times.stepCount = stepCount;

        expandView.view.setY(startSteps * stepHeight - topOffset);
        // Height is changed in place on the existing params; requestLayoutAll at the end applies
        // it.
        expandView.view.getLayoutParams().height = (int) (stepCount * stepHeight + smallPadding + topOffset);

        updateTimeText(expandView);
        expandView.view.setAlpha(0.95f);

        arrangeEntries(entries);
        bringToFrontByStart(entries);

        requestLayoutAll(entries);
    }

    public boolean isEntryActive(List<ExpandView> entries, ColumnTag key) {
        ExpandView expandView = findEntry(entries, key);
        // False both when the key is unknown and when the entry is in DEFAULT state.
        return expandView != null && ExpandState.ACTIVE.equals(expandView.state);
    }

    public void addEntries(final TimeSlotTouchListener listener, List<ExpandView> entries) {
        // Only entries dated to this column are rebuilt; their old views are first detached from
        // their parents so a view is never added to two parents.
        List<ExpandView> visible = filterByDate(entries);

        for (ExpandView dayViewForDate : visible) {
            if (dayViewForDate.view != null) {
                ((ViewGroup) dayViewForDate.view.getParent()).removeView(dayViewForDate.view);
            }
            dayViewForDate.view = null;
        }

        for (ExpandView dayViewForDate : visible) {
            // Inflating with a null root discards the layout params from the XML root; placeEntry
            // supplies new params sized from the entry's steps.
            RelativeLayout slotLayout = (RelativeLayout) LayoutInflater.from(this.getContext()).inflate(R.layout.timeslots_time_item, null);
            View expandingView = slotLayout.findViewById(R.id.rl_ts_expandView);
            expandingView.setTag(dayViewForDate.key);
            expandingView.setOnTouchListener(listener);

            slotLayout.setTag(dayViewForDate.key);
            slotLayout.setOnTouchListener(listener);

            dayViewForDate.view = slotLayout;
            dayViewForDate.expandView = expandingView;

            // Background and label are looked up again because the entry may have been constructed
            // with no view, leaving them null.
            dayViewForDate.background = slotLayout.findViewById(R.id.iv_ts_background);

            dayViewForDate.refreshLabel();
            dayViewForDate.updateVisibility();

            timeLayout.addView(slotLayout);
            placeEntry(visible, dayViewForDate, false, false);
        }

        // Lanes are computed once after all views exist, without animation, so the entries appear
        // in their lanes without sliding.
        clusterEntries(visible, false);
    }

    public void updateTimeLabels() {
        // Hands the column's date and step height to CalendarAppointments to fill calendarLayout.
        CalendarAppointments.drawAppointments(date, calendarLayout, LayoutInflater.from(getContext()), ColumnView.stepHeight);
    }

    public void clearState() {

    }

    public void restoreState() {

    }

    public void layoutEntries(List<ExpandView> entries) {
        arrangeEntries(entries);
    }

    private void arrangeEntries(List<ExpandView> entries) {
        clusterEntries(filterByDate(entries),true);
    }

    /**
     * Splits the entries into clusters that are linked by overlap and lays out each cluster; the
     * widest cluster's lane count becomes rows and thus the column width. The TreeSet orders each
     * cluster by compareTo, which sets the order in which countLanes hands out lanes.
     */
    private void clusterEntries(List<ExpandView> entries, boolean animated) {
        List<ExpandView> passedEntries = new ArrayList<>();
        List<TreeSet<ExpandView>> clusters = new ArrayList<>();
        int maxColumns = 0;
        for (ExpandView dayViewForDate : entries) {
            // contains relies on ExpandView.equals, which compares keys, so an entry already
            // placed in a cluster is skipped.
            if (!passedEntries.contains(dayViewForDate)) {
                TreeSet<ExpandView> cluster = new TreeSet<>(collectOverlapping(dayViewForDate, entries, null));
                int layoutColumns = countLanes(cluster);
                if(layoutColumns>maxColumns) maxColumns = layoutColumns;
                passedEntries.addAll(cluster);
                clusters.add(cluster);
            }
        }
        // Appointments are redrawn only when the lane count changes, because the column width
        // depends on rows.
        if(rows!=maxColumns) {
            rows = maxColumns;

            CalendarAppointments.drawAppointments(date, calendarLayout, LayoutInflater.from(getContext()), ColumnView.stepHeight);
        }
        rows = maxColumns;
        for (TreeSet<ExpandView> cluster : clusters) {
            positionCluster(cluster, animated);
        }
    }

    private void positionCluster(TreeSet<ExpandView> cluster, boolean animated) {
        // Each entry gets an equal share of the column width and its lane picks the share; a width
        // of 165 with 3 lanes gives 55px each, and lane 2 sits at x = 55.
        int columnCount = countLanes(cluster);
        Ln.d("clustered %d ExpandViews in %d lanes", cluster.size(), columnCount);
        for (ExpandView expandView : cluster) {
            int w = (int) (getTSWidth() / columnCount);
            ViewGroup.LayoutParams lp = expandView.view.getLayoutParams();
            lp.width = w;
            if (animated) {
                expandView.view.animate().setDuration(150).x((expandView.lane - 1) * w).start();
            } else {
                expandView.view.setX((expandView.lane - 1) * w);
            }
        }
    }

    /**
     * Depth-first transitive closure: if A overlaps B and B overlaps C, all three join one cluster
     * even when A and C don't overlap; result.contains uses key equality, and recursion can go as
     * deep as the list is long.
     */
    private List<ExpandView> collectOverlapping(ExpandView expandView, List<ExpandView> entries, List<ExpandView> result) {
        if (result == null)
            result = new ArrayList<>();
        result.add(expandView);
        for (ExpandView tmp : entries) {
            if (!result.contains(tmp)) {
                if (expandView.overlaps(tmp))
                    collectOverlapping(tmp, entries, result);
            }
        }
        return result;
    }

    // Assigns each entry a 1-based lane and returns the largest number of entries sharing a step
    private int countLanes(TreeSet<ExpandView> group) {
        // Lane 0 marks an entry not yet given a lane, so every call starts the assignment over.
        for(ExpandView expandView : group) {
            expandView.lane = 0;
        }
        int maxLane = 0;
        // Each step collects the lanes already held by entries covering it; an entry meeting its
        // first covered step takes the lowest free lane. Example: A 0–4, B 2–6, C 4–8 give A lane
        // 1 and B lane 2, and at step 4 A no longer covers, so C gets lane 1, and the result is 2.
        for (int step = 0; step < ColumnView.stepsPerHour * 24; ++step) {
            boolean[] laneUsages = null;
            int lanes = 0;
            for(ExpandView expandView : group) {
                if (expandView.coversStep(step)) {
                    if(laneUsages == null) {
                        // Sized to the step count, which no lane count can exceed.
                        laneUsages = new boolean[ColumnView.stepsPerHour * 24];
                    }
                    lanes++;
                    if(expandView.lane == 0) {
                        for(int lane=0; lane<laneUsages.length; lane++) {
                            if(!laneUsages[lane]) {
                                expandView.lane = lane + 1;
                                laneUsages[lane] = true;
                                break;
                            }
                        }
                    } else {
                        laneUsages[expandView.lane - 1] = true;
                    }
                }
            }
            if(lanes>maxLane) maxLane = lanes;
        }
        return maxLane;
    }

    private void updateTimeText(final ExpandView expandView) {
        // Converts steps to clock times: step 38 is hour 38 / 4 = 9 and minute (38 - 36) * 15 =
        // 30, so 9:30.
        int endSteps = expandView.times.startStep + expandView.times.stepCount;

        int timeOfDayStart = expandView.times.startStep / ColumnView.stepsPerHour;
        int minuteOfHourStart = (expandView.times.startStep - ColumnView.stepsPerHour * timeOfDayStart) * (60 / ColumnView.stepsPerHour);

        int timeOfDayEnd = endSteps / ColumnView.stepsPerHour;
        int minuteOfHourEnd = (endSteps - ColumnView.stepsPerHour * timeOfDayEnd) * (60 / ColumnView.stepsPerHour);
        String timeText;
        if (android.text.format.DateFormat.is24HourFormat(this.getContext())) {
            timeText = String.format(Locale.getDefault(), "%d:%02d - %d:%02d",
                    timeOfDayStart, minuteOfHourStart, timeOfDayEnd, minuteOfHourEnd);
        } else {
            String amPmStart = timeOfDayStart < 12 ? "AM" : "PM";
            String amPmEnd = timeOfDayEnd < 12 ? "AM" : "PM";

            // In 12-hour form only hours above 12 are reduced; start step 54 shows as 1:30 PM, and
            // the AM/PM mark is written once when both ends share it.
            timeOfDayStart -= timeOfDayStart > 12 ? 12 : 0;
            timeOfDayEnd -= timeOfDayEnd > 12 ? 12 : 0;

            if (amPmStart.equals(amPmEnd)) {
                timeText = String.format(Locale.getDefault(), "%d:%02d - %d:%02d %s",
                        timeOfDayStart, minuteOfHourStart, timeOfDayEnd, minuteOfHourEnd, amPmEnd);
            } else {
                timeText = String.format(Locale.getDefault(), "%d:%02d %s - %d:%02d %s",
                        timeOfDayStart, minuteOfHourStart, amPmStart, timeOfDayEnd, minuteOfHourEnd, amPmEnd);
            }
        }
        // The text is set only when it differs, so a drag does not call setText again for every
        // touch event while the time stays the same.
        if (!timeText.equals(expandView.label.getText().toString())) {
            expandView.label.setText(timeText);
        }
    }

    public void updateHeaderDate(int scrollPos) {
        // Both header methods need setHeaderView to have been called.
        headerView.scrollToDate(date, scrollPos);
    }

    public void scrollHeader(int scrollPos) {
        headerView.onScrollOffset(scrollPos);
    }

    public float getTSWidth() {
        // At density 1, two lanes give 110px, which does not exceed minTsWidth, so the width stays
        // 110; three lanes give 165.
        if(rows*rowWidth>minTsWidth) {
            return rows*rowWidth + extraWidth;
        } else {
            return minTsWidth + extraWidth;
        }
    }

    public void refreshDst() {
        buildDstEntry();
    }

    // Shows a marker for a daylight saving transition that falls on this column's day
    public void buildDstEntry() {
        dstLayout.removeAllViews();

        // Uses the device's default zone; nextTransition returns its input when the zone has no
        // later transition, which is treated as no change.
        DateTimeZone dateTimeZone = DateTimeZone.forTimeZone(TimeZone.getDefault());

        long currentDateTime = dateTimeZone.nextTransition(date.getTime());

        if (dateTimeZone.isFixed() || currentDateTime == date.getTime())
            return;

        // Builds 23:59 of the column's day; the marker is built only when the next transition
        // falls before that.
        Calendar dayEnd = Calendar.getInstance();
        dayEnd.setTime(date);
        dayEnd.set(Calendar.HOUR_OF_DAY, 23);
        dayEnd.set(Calendar.MINUTE, 59);

        long nextDstTransition = dayEnd.getTimeInMillis();

        if (nextDstTransition <= currentDateTime)
            return;

        View dstView = LayoutInflater.from(this.getContext())
                .inflate(R.layout.timeslots_dst_item, this, false);

        TextView text = (TextView) dstView.findViewById(R.id.tv_ts_dst_start);
        TextView shift = (TextView) dstView.findViewById(R.id.tv_ts_dst_shift);
        ImageView arrow = (ImageView) dstView.findViewById(R.id.iv_ts_dst_arrow);

        // Samples the zone offset one millisecond either side of the transition; a positive
        // difference means clocks move forward. A change at 2:00 gives 01:59:59.999 → 4 * 1 + 59 /
        // 15 = 7.93 and 03:00:00.001 → 12.
        DateTime stepStart = new DateTime(currentDateTime - 1);
        DateTime stepEnd = new DateTime(currentDateTime + 1);

        int stepDiff = dateTimeZone.getOffset(stepEnd.getMillis()) - dateTimeZone.getOffset(stepStart.getMillis());
        if (stepDiff > 0) {
            hasDst = true;
            dstStartStep = stepStart.getHourOfDay() * 4 + stepStart.getMinuteOfHour() / 15f;
            dstEndStep = stepEnd.getHourOfDay() * 4 + stepEnd.getMinuteOfHour() / 15f;

            text.setText(getContext().getString(R.string.daylight_saving_time_start));
            shift.setText(getContext().getString(R.string.daylight_saving_time_shift_forward));
            arrow.setImageResource(R.drawable.ic_arrow_downward_black_24dp);
            arrow.setAlpha(0.5f);
            arrow.setColorFilter(Color.BLACK);
        } else {
            // For a backward change the two times are swapped so the start is the earlier wall
            // time: 02:59:59.999 gives 11.93 and 02:00:00.001 gives 8, marking steps 8 to 11.93;
            // entries are not moved for it.
            hasDst = false;
            dstStartStep = stepEnd.getHourOfDay() * 4 + stepEnd.getMinuteOfHour() / 15f;
            dstEndStep = stepStart.getHourOfDay() * 4 + stepStart.getMinuteOfHour() / 15f;

            text.setText(getContext().getString(R.string.daylight_saving_time_end));
            shift.setText(getContext().getString(R.string.daylight_saving_time_shift_back));
            arrow.setImageResource(R.drawable.ic_arrow_upward_black_24dp);
            arrow.setAlpha(0.5f);
            arrow.setColorFilter(Color.BLACK);
        }

        // The marker is placed at the raw step position with no topOffset shift and spans the
        // interval, its height truncated to whole pixels.
        dstView.setY(stepHeight * dstStartStep);

        float h = (dstEndStep - dstStartStep) * stepHeight;
        final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) h);
        dstView.setLayoutParams(layoutParams);

        dstLayout.addView(dstView);
    }

    public void addExtraWidth(int width) {
        // Additive, so repeated calls accumulate; it takes effect at the next measure.
        extraWidth += width;
    }

    public void setRows(int rows) {
        // Overwritten by the next clusterEntries run.
        this.rows = rows;
    }

    public void setDate(final Date date) {
        this.date = date;
    }

    /**
     * One time-slot entry: its key, its times, its inflated view and child views, its active
     * state, and its lane. compareTo casts its argument, so comparing with anything other than an
     * ExpandView throws ClassCastException.
     */
    public static class ExpandView implements Comparable {
        public ColumnTag key;

        public TimeSlotTimes times;

        public RelativeLayout view;

        public View expandView;
        public TextView label;

        public View background;

        public ExpandState state;

        /**
         * 1-based lane within its cluster, set by countLanes; 0 means not yet assigned.
         */
        int lane;

        /**
         * view may be null; label, background and expandView then stay null until addEntries
         * inflates a view and fills them.
         */
        public ExpandView(ColumnTag note, RelativeLayout view, TimeSlotTimes times, TimeSlotTouchListener touchListener) {
            this.key = note;
            this.view = view;
            this.label = view != null ? (TextView) view.findViewById(R.id.tv_ts_text) : null;
            this.times = times;
            this.background = view != null ? view.findViewById(R.id.iv_ts_background) : null;
            state = ExpandState.DEFAULT;
            if(view!=null) {
                expandView = view.findViewById(R.id.rl_ts_expandView);
                expandView.setVisibility(View.INVISIBLE);
                view.setOnTouchListener(touchListener);
                expandView.setOnTouchListener(touchListener);
            }
        }

        /**
         * Returns true only when the entry was already active; from DEFAULT it activates and
         * returns false.
         */
        public boolean tryActivate() {
            if (ExpandState.DEFAULT.equals(state)) {
                state = ExpandState.ACTIVE;
                updateVisibility();
                return false;
            }
            return true;
        }

        public void activate() {
            state = ExpandState.ACTIVE;
            updateVisibility();
        }

        public void deactivate() {
            // No-op when already in DEFAULT, so visibility is not touched.
            if (!ExpandState.DEFAULT.equals(state)) {
                state = ExpandState.DEFAULT;
                updateVisibility();
            }
        }

        public void updateVisibility() {
            if (ExpandState.ACTIVE.equals(state)) {
                expandView.setVisibility(View.VISIBLE);
                // Active entries raise their background by 3dp of elevation; inactive ones drop
                // back to 0.
                if(background!=null) ViewCompat.setElevation(background, 3 * density);
            } else {
                expandView.setVisibility(View.INVISIBLE);
                if(background!=null) ViewCompat.setElevation(background, 0);
            }
        }

        public void refreshLabel() {
            this.label = view != null ? (TextView) view.findViewById(R.id.tv_ts_text) : null;
        }

        /**
         * True when any listed entry has the given date and this entry's start and count; the date
         * argument is compared with the others' dates, not with this entry's own, and the list may
         * include this entry.
         */
        public boolean hasSameSlot(List<ExpandView> visible, final Date date) {
            for (ExpandView expandView : visible) {
                if (date.getTime() == expandView.times.date.getTime()) {
                    if (times.startStep == expandView.times.startStep) {
                        if (times.stepCount == expandView.times.stepCount) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }

        @Override
        public boolean equals(Object obj) {
            if(obj instanceof ExpandView) {
                return this.key.equals(((ExpandView)obj).key);
            } else if(obj instanceof ColumnTag) {
                return this.key.equals(obj);
            } else {
                return false;
            }
        }

        @Override
        public int compareTo(Object obj) {
            return compareTimes((ExpandView) obj);
        }

        public boolean overlaps(ExpandView dayViewForDate) {
            return times.isInTimes(dayViewForDate.times);
        }

        public boolean coversStep(int step) {
            // The range is half-open, [start, end); a zero-length entry still covers its start
            // step so it gets a lane.
            return (times.stepCount == 0 && step == times.startStep) || (step >= times.startStep && step < times.getEndSteps());
        }

        public int compareTimes(ExpandView dayViewForDate) {
            return this.times.compareTo(dayViewForDate.times);
        }
    }

    public ExpandView findEntry(List<ExpandView> entries, ColumnTag tag) {
        // Linear search returning the first entry whose key equals the tag, or null.
        for (ExpandView dayViewForDate : entries) {
            if (dayViewForDate.equals(tag))
                return dayViewForDate;
        }
        return null;
    }

    private List<ExpandView> filterByDate(List<ExpandView> list) {
        List<ExpandView> result = new ArrayList<>();
        for (ExpandView dayViewForDate : list) {
            // Exact millisecond match against this column's date, so setDate must have been
            // called.
            if (dayViewForDate.times.date.getTime() == date.getTime()) {
                result.add(dayViewForDate);
            }
        }
        return result;
    }

    public enum ExpandState {
        DEFAULT,
        ACTIVE
    }

    /**
     * Takes a view height, removes padding and offset, and rounds to the nearest step with halves
     * going down: with stepHeight 30, a height of 104 leaves 75 (2.5 steps) and gives 2, while 110
     * leaves 81 and gives 3.
     */
    private int pixelToStepCeil(float y) {
        y -= smallPadding;
        y -= topOffset;
        boolean offset = y % stepHeight - stepHeight/2f > 0;
        int step = (int) (y / stepHeight);
        return step + (offset ? 1 : 0);
    }

    private int pixelToStepFloor(float y) {
        // Rounds to the nearest step too (with stepHeight 30, y = 50 gives 2) unless the
        // remainder's integer part equals stepHeight; a negative y leaves a negative remainder,
        // truncates toward zero and is then clamped to 0.
        boolean offset = y % stepHeight - stepHeight/2f > 0 && ((int) (y % stepHeight)) != ((int) stepHeight);
        int step = (int) (y / stepHeight);
        step = step + (offset ? 1 : 0);
        step = step >= 0 ? step : 0;
        return step;
    }

    private void applyWidth(int width) {
        // Tells the header the width for this column's date.
        headerView.updateColumnWidths(date, width);
        onWidthChanged(width);
    }

    private void onWidthChanged(int width) {

    }

    /**
     * Needed after layout params were changed in place, since that alone schedules no new layout.
     */
    private void requestLayoutAll(List<ExpandView> entries) {
        for(ExpandView expandView : entries) {
            if(expandView != null && expandView.view != null) {
                expandView.view.requestLayout();
            }
        }
    }

    /**
     * Groups views by start step and brings groups to front from the latest start to the earliest;
     * each call puts a view above all the others, so the earliest starts end topmost.
     */
    private void bringToFrontByStart(List<ExpandView> entries) {
        TreeMap<Integer, List<View>> sortedMap = new TreeMap<>();
        for (ExpandView expandView : filterByDate(entries)) {
            if(expandView.view != null) {
                List<View> list = sortedMap.get(expandView.times.startStep);
                if(list==null) {
                    list = new ArrayList<>();
                    sortedMap.put(expandView.times.startStep, list);
                }
                list.add(expandView.view);
            }
        }
        for (int i : sortedMap.descendingKeySet()) {
            if(sortedMap.get(i) == null) {
                Ln.e("sortedMap has null view");
                continue;
            }
            for (View view : sortedMap.get(i)) {
                view.bringToFront();
            }
        }
    }

    /**
     * Must be set before the first measure, since onMeasure passes the width through applyWidth to
     * this header.
     */
    public void setHeaderView(DayHeaderView headerView) {
        this.headerView = headerView;
    }
}
