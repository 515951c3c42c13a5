/*
 * Draws a header for a multi-day timeslot grid: each date gets a title showing the day number,
 * weekday and month, plus a short vertically scrollable strip of that day's all-day appointments.
 * setDates builds one DayColumn per date, fills it with appointment rows and sizes the header to
 * the busiest day; updateColumnWidths and scrollToDate then place the columns and slide the whole
 * grid sideways. The grid slides under a fixed left corner view, and the day titles gain elevation
 * once the appointment strip is scrolled down. Horizontal drags on the header are taken from the
 * children and reported to a HeaderScrollListener as pixel deltas.
 */
package com.zenvonia.views.timeslots;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.ButterKnife;

import com.zenvonia.android.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.ImageTints;
import android.support.v4.view.ViewCompat;
import unnamed.CalendarAppointments;

public class DayHeaderView extends FrameLayout {

    /**
     * X of the ACTION_DOWN that began the current gesture; onInterceptTouchEvent measures later
     * moves against it.
     */
    float downX;
    /**
     * Horizontal travel in raw pixels, not dp, that a drag must exceed before the header takes the
     * gesture from its children.
     */
    float touchSlop = 50;
    /**
     * X of the previous touch event, so each move reports only the distance since the last one.
     */
    float lastTouchX;

    public interface HeaderScrollListener {
        /**
         * offset is the previous x minus the current x, so it is positive when the finger moves
         * left.
         */
        void onHeaderScrolled(float offset);
    }

    /**
     * One day's views: the title, its vertical stack of all-day appointment rows, and two 1px
     * dividers at its right edge, all placed by absolute X inside the shared FrameLayouts.
     */
    class DayColumn {
        Date date;
        int index;
        View dayTitle;
        LinearLayout appointmentsColumn;
        List<View> appointmentViews = new ArrayList<>();
        View topDivider, bottomDivider;

        /**
         * Must run after initViews, because it adds the appointment stack to appointmentsContainer
         * and both dividers to timeGrid; the stack's width stays 0 until setWidth runs.
         */
        DayColumn(Date date, int position, View view) {
            this.date = date;
            index = position;
            dayTitle = view;
            appointmentsColumn = new LinearLayout(getContext());
            appointmentsColumn.setOrientation(LinearLayout.VERTICAL);
            appointmentsColumn.setLayoutParams(new ViewGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT));
            appointmentsContainer.addView(appointmentsColumn);

            topDivider = new View(getContext());
            // The top divider spans only the title row; the bottom one starts at mDayTopHeight and
            // fills the rest of the grid's height.
            topDivider.setLayoutParams(new ViewGroup.LayoutParams(1, mDayTopHeight));
            topDivider.setBackgroundColor(mColorBlack12pct);
            timeGrid.addView(topDivider);

            bottomDivider = new View(getContext());
            bottomDivider.setLayoutParams(new ViewGroup.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
            bottomDivider.setY(mDayTopHeight);
            bottomDivider.setBackgroundColor(mColorBlack12pct);
            timeGrid.addView(bottomDivider);
        }

        /**
         * Clearing first makes the stack match appointmentViews exactly, in list order, even when
         * some rows were already attached.
         */
        private void refreshAppointments() {
            appointmentsColumn.removeAllViews();
            for (View appointmentView : appointmentViews) {
                appointmentsColumn.addView(appointmentView);
            }
        }

        /**
         * Dividers sit on the column's last pixel; for example, offset 200 and width 100 put the
         * title at 200 and both dividers at 299.
         */
        public void setPosition(int offset, int width) {
            dayTitle.setX(offset);
            appointmentsColumn.setX(offset);
            topDivider.setX(offset + width- 1);
            bottomDivider.setX(offset + width- 1);
        }

        /**
         * Widths are written straight into layout params, which does not request a layout by
         * itself; updateColumnWidths calls setPosition right after this, which sets the dividers'
         * final X, and then defers a layout request.
         */
        void setWidth(int offset,int width) {
            dayTitle.getLayoutParams().width = width;
            appointmentsColumn.getLayoutParams().width = width;
            for (View appointmentView : appointmentViews) {
                appointmentView.getLayoutParams().width = width;
            }
            topDivider.setX(offset + width);
            bottomDivider.setX(offset + width);
        }

        int getAppointmentCount() {
            return appointmentViews.size();
        }
    }

    /**
     * These five fields are filled by ButterKnife.bind in initViews and are 0 before that call.
     */
    @BindColor(R.color.transBlack12pct)
    protected int mColorBlack12pct;
    @BindColor(R.color.snow)
    protected int mColorSnow;
    @BindDimen(R.dimen.timeslots_left_column)
    protected int mEmptyCornerWidth;
    @BindDimen(R.dimen.timeslots_day_height)
    protected int mDayTopHeight;
    @BindDimen(R.dimen.timeslots_allday_appointment_height)
    protected int mAlldayAppointmentsHeight;

    /**
     * Number of rows, possibly fractional, that the strip shows once a day has more than three
     * all-day appointments.
     */
    protected float alldayMaxRows;

    private VerticalScrollView scrollView;
    private View cornerView;
    /**
     * Holds the day titles, the dividers and the appointment scroll view, so changing its X moves
     * every column at once.
     */
    private FrameLayout timeGrid;
    /**
     * The scroll view's only child; each DayColumn adds its vertical appointment stack here.
     */
    private FrameLayout appointmentsContainer;
    private List<DayColumn> dayColumns;
    private float density;

    private HeaderScrollListener headerScrollListener;

    public DayHeaderView(Context context) {
        super(context);
        initViews();
    }

    public DayHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DayHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public DayHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Every constructor calls this. bind must come first because the bound sizes and colors are
     * read below; views are added in drawing order, so the corner view and the bottom line draw
     * above timeGrid and cover columns that slide left under the corner.
     */
    public void initViews() {
        ButterKnife.bind(this);
        density = getContext().getResources().getDisplayMetrics().density;

        dayColumns = new ArrayList<>();

        TypedValue value = new TypedValue();
        // resolveRefs true follows resource references to the final value, and getFloat reads it
        // as a float, so the resource has to be a float-typed item.
        getResources().getValue(R.dimen.timeslots_allday_appointments_max_rows, value, true);
        alldayMaxRows = value.getFloat();

        timeGrid = new FrameLayout(getContext());
        // The grid's resting X is just right of the corner column; scrollToDate measures from this
        // same base.
        timeGrid.setX(mEmptyCornerWidth);
        addView(timeGrid);

        scrollView = new VerticalScrollView(getContext());
        // 100dp placeholder height, replaced by updateLayoutHeight once the appointments are
        // known.
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (100 * density)));
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        scrollView.setVerticalScrollBarEnabled(false);
        // Places the appointment strip directly below the row of day titles.
        scrollView.setY(mDayTopHeight);
        appointmentsContainer = new FrameLayout(getContext());
        appointmentsContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        scrollView.addView(appointmentsContainer);
        scrollView.setOnScrollYListener(new VerticalScrollView.OnScrollYListener() {
            @Override
            public void onScrollY(int y, int dy) {
                // Back at the top of the strip, titles and dividers lie flat again.
                if (y == 0) {
                    for (DayColumn column : dayColumns) {
                        ViewCompat.setElevation(column.dayTitle, 0);
                        ViewCompat.setElevation(column.topDivider, 0);
                    }
                } else {
                    // lift the day titles with the scroll, capped at 3dp
                    float maxYTranslation = 3 * density;
                    // y / 2 is integer division: at density 2 the cap is 6, so y = 5 gives 2 and y
                    // = 20 gives 10, which is cut to 6.
                    float yTranslation = y / 2;
                    if (yTranslation > maxYTranslation) {
                        yTranslation = maxYTranslation;
                    }
                    for (DayColumn column : dayColumns) {
                        ViewCompat.setElevation(column.dayTitle, yTranslation);
                        ViewCompat.setElevation(column.topDivider, yTranslation);
                    }
                }
            }
        });
        timeGrid.addView(scrollView);

        // Snow-colored cover for the left column, with one of its four border flags set in the 12%
        // black color.
        cornerView = new BorderedRelativeLayout(getContext(), new boolean[]{false, false, true, false}, density, mColorBlack12pct, 0);
        cornerView.setLayoutParams(new ViewGroup.LayoutParams(mEmptyCornerWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        cornerView.setBackgroundColor(mColorSnow);
        addView(cornerView);

        //bottom translucent line
        View bottomDivider = new View(getContext());
        // A 1px line across the bottom edge of the whole header.
        LayoutParams bottomDividerLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        bottomDividerLayoutParams.gravity = Gravity.BOTTOM;
        bottomDivider.setLayoutParams(bottomDividerLayoutParams);
        bottomDivider.setBackgroundColor(mColorBlack12pct);
        addView(bottomDivider);
    }

    /**
     * Appends one column per date, then resizes the header. addAppointments looks columns up by
     * loop index, so the indexes match only when dayColumns was empty before the call, and nothing
     * here clears it. This view must already have layout params, because updateLayoutHeight writes
     * into them.
     */
    public void setDates(List<Date> dates) {
        for (int i = 0; i < dates.size(); i++) {
            addDayHeader(dates.get(i), i);
            addAppointments(dates.get(i), i);
        }
        updateLayoutHeight();
    }

    private void addDayHeader(final Date date, final int position) {
        // The parent is passed only so that inflation can build layout params; those are replaced
        // at once, and the title is attached to timeGrid with width 0 until updateColumnWidths
        // sizes it.
        final View day = LayoutInflater.from(getContext()).inflate(R.layout.timeslots_day_title, this, false);
        day.setVisibility(View.VISIBLE);
        day.setLayoutParams(new RelativeLayout.LayoutParams(0, mDayTopHeight));

        TextView numberTextView = (TextView) day.findViewById(R.id.weekDay_number);
        TextView textTextView = (TextView) day.findViewById(R.id.weekDay_text);
        TextView textMonthYearView = (TextView) day.findViewById(R.id.month_year);

        Calendar calendar = Calendar.getInstance();
        // Reads the current year so the label can leave the year out for dates that fall in it.
        calendar.setTimeInMillis(System.currentTimeMillis());
        int currentYear = calendar.get(Calendar.YEAR);

        calendar.setTime(date);

        numberTextView.setText(String.format(Locale.getDefault(), "%d", calendar.get(Calendar.DAY_OF_MONTH)));
        textTextView.setText(calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()));

        // Same year as now shows only the short month name; any other year shows the short month
        // name followed by the year.
        if (calendar.get(Calendar.YEAR) == currentYear) {
            textMonthYearView.setText(String.format(Locale.getDefault(), "%s", calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault())));
        } else {
            textMonthYearView.setText(
                    String.format(Locale.getDefault(), "%s %d", calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()), calendar.get(Calendar.YEAR)));
        }
        timeGrid.addView(day);

        dayColumns.add(new DayColumn(date, position, day));
    }

    private void addAppointments(Date date, int dayIndex) {
        DayColumn column = dayColumns.get(dayIndex);

        // Each all-day entry for the date becomes a 25dp row, kept in the order
        // CalendarAppointments returns them.
        for (CalendarAppointments.AppointmentEntry entry : CalendarAppointments.findAllDayAppointments(date)) {
            View appointmentView = LayoutInflater.from(getContext()).inflate(R.layout.timeslots_header_appointment, appointmentsContainer, false);
            appointmentView.setLayoutParams(new ViewGroup.LayoutParams(0, (int) (25 * density)));
            ImageTints.tintWithColor((ImageView) appointmentView.findViewById(R.id.iv_mc_calendar_color), entry.entity.getCalendarColor());
            TextView nameView = (TextView) appointmentView.findViewById(R.id.tv_mc_calendar_name);
            String title = entry.appointment.getTitle();
            // An entry with a null or empty title shows its calendar's title instead.
            if (title == null || title.length() == 0) {
                title = entry.entity.getCalendarTitle();
            }
            nameView.setText(title);
            column.appointmentViews.add(appointmentView);
        }
        column.refreshAppointments();
    }

    /**
     * Header height is the title row plus the strip. Up to three appointments the strip shows them
     * all; above three it is capped at alldayMaxRows rows and scrolls. With a 50px row, 60px title
     * row and density 2, a maximum of 2 gives strip 100 and header 60 + 100 + 4 = 164; a maximum
     * of 5 with alldayMaxRows 3.5 gives strip 175 and header 235.
     */
    private void updateLayoutHeight() {

        int numberOfMaxAppointments = 0;
        for (DayColumn column : dayColumns) {
            numberOfMaxAppointments = column.getAppointmentCount() > numberOfMaxAppointments ? column.getAppointmentCount() : numberOfMaxAppointments;
        }

        float appointmentsHeight;
        if (numberOfMaxAppointments > 3) {
            appointmentsHeight = alldayMaxRows * mAlldayAppointmentsHeight;
        } else {
            appointmentsHeight = numberOfMaxAppointments * mAlldayAppointmentsHeight;
        }

        int height = (int) (mDayTopHeight + appointmentsHeight);

        // The extra 2dp applies only when the strip is non-empty and not capped; with no
        // appointments the header is just the title row.
        if (numberOfMaxAppointments > 0 && numberOfMaxAppointments <= 3) {
            height += 2 * density;
        }

        scrollView.getLayoutParams().height = (int) appointmentsHeight;
        // Neither assignment requests a layout by itself.
        getLayoutParams().height = height;
    }

    /**
     * Gives eachDayWidth to the column whose date matches to the exact millisecond, then lays out
     * all columns left to right by their current title widths. For three 100px columns with the
     * second set to 150, the offsets are 0, 100 and 250 and the total is 400; columns that were
     * never sized count as 0.
     */
    public void updateColumnWidths(Date date, int eachDayWidth) {
        int currentBaseOffset = 0;
        for (DayColumn column : dayColumns) {
            if (column.date.getTime() == date.getTime()) {
                column.setWidth(currentBaseOffset, eachDayWidth);
            }
            int width = column.dayTitle.getLayoutParams().width;
            column.setPosition(currentBaseOffset, width);
            currentBaseOffset += width;
        }

        // Grid and strip widen to the total width so that every column's appointments stay inside
        // the scroll view.
        timeGrid.getLayoutParams().width = currentBaseOffset;
        scrollView.getLayoutParams().width = currentBaseOffset;

        requestLayoutDeferred();
    }

    /**
     * Slides the grid so the matching column starts offset px right of the corner. With corner 60,
     * 100px columns, the third date and offset -30, X = -200 + 60 - 30 = -170. If no date matches
     * exactly, the grid stays where it was.
     */
    public void scrollToDate(Date date, int offset) {
        int currentBaseOffset = 0;
        for (DayColumn column : dayColumns) {
            if (column.date.getTime() == date.getTime()) {
                timeGrid.setX(-1 * (currentBaseOffset) + mEmptyCornerWidth + offset);
                break;
            }
            currentBaseOffset += column.dayTitle.getLayoutParams().width;
        }
    }

    public void onScrollOffset(int newOffset) {

    }

    /**
     * Changing layout params alone does not relayout, so requestLayout is posted to run on a later
     * pass of the message queue, which also covers calls made during a layout pass.
     */
    void requestLayoutDeferred() {
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    public void setHeaderScrollListener(HeaderScrollListener headerScrollListener) {
        this.headerScrollListener = headerScrollListener;
    }

    /**
     * Taps and small drags reach the children, but once a move drifts more than touchSlop px
     * sideways from the down point this returns true, and the rest of the gesture goes to
     * onTouchEvent; lastTouchX is set then so the first reported delta starts from that point.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case (MotionEvent.ACTION_DOWN):
                downX = ev.getX();
                break;
            case (MotionEvent.ACTION_MOVE):
                if (Math.abs(downX - ev.getX()) > touchSlop) {
                    lastTouchX = ev.getX();
                    return true;
                }
                break;
            default:
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case (MotionEvent.ACTION_DOWN):
                lastTouchX = ev.getX();
                break;
            case (MotionEvent.ACTION_MOVE):
                // Without a listener, moves are still consumed but reported to no one.
                if (headerScrollListener != null) {
                    headerScrollListener.onHeaderScrolled(lastTouchX - ev.getX());
                }
                lastTouchX = ev.getX();
                break;
            default:
                break;
        }
        return true;
    }
}
