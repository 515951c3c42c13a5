/*
 * Wizard step where the user places time slots on a horizontally scrolling grid with one 24-hour
 * column per session day, drawn next to calendar appointments. setupViews reads the session's
 * temporary days and slot times into the shared `days` and `columns` lists, which ColumnAdapter,
 * DragListener and SlotPopupWindow all read and change directly. TimeSlotTouchListener turns
 * gestures into DragListener callbacks that create, resize, move and snap slot entries, and a tap
 * on a slot opens SlotPopupWindow for delete or copy-to-all. onSessionChanged writes the entries
 * back to the session, and days left without slots become all-day events. Pixel sizes are static
 * and set in onCreate, so onCreate must run before setupViews and the adapter use them.
 */
package com.zenvonia.fragments.wizard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v7.widget.MyTSLinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.BindDimen;
import butterknife.ButterKnife;

import com.zenvonia.android.R;
import com.zenvonia.fragments.dialog.SimpleDialogFragment;
import com.zenvonia.fragments.dialog.bottomsheet.SimpleBottomSheet;
import com.zenvonia.model.PollWizardSession;
import com.zenvonia.model.TimeSlotTimes;
import com.zenvonia.model.calendar.CalendarEntity;
import com.zenvonia.views.timeslots.ColumnView;
import com.zenvonia.views.timeslots.DayHeaderView;
import com.zenvonia.views.timeslots.TSRecyclerView;
import com.zenvonia.views.timeslots.VerticalScrollView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import roboguice.util.Ln;

import unnamed.BaseActivity;
import unnamed.BaseWizardFragment;
import unnamed.CalendarAppointments;
import unnamed.CalendarDataHelper;
import android.support.v4.content.ContextCompat;
import unnamed.PermissionCallback;
import unnamed.PermissionGroup;
import unnamed.PermissionsHelper;
import unnamed.PermissionPrompt;
import unnamed.PermissionStatus;
import android.support.v7.widget.ListPopupWindow;
import unnamed.PrefsHelper;
import unnamed.LoadCallback;
import unnamed.TimeSlotTouchListener;

public class WizardTimeSlotsFragment extends BaseWizardFragment implements PermissionCallback {

    /**
     * Display density from onCreate; every dp constant in this class is multiplied by it.
     */
    private float density;

    /**
     * Pixel width of one day column, shared statically by all instances; onCreate sets it to 110dp
     * and adjustColumnWidth may widen it so that few days fill the screen.
     */
    public static float columnWidth;

    /**
     * Pixel height of one hour; a column is 24 of these tall, e.g. 120dp at density 2 gives 240px
     * per hour and 5760px per column.
     */
    public static float hourHeight;

    public static float timelineWidth;

    /**
     * Slot positions and lengths are counted in quarter-hour steps, so a day spans 24 * 4 = 96
     * steps.
     */
    public static int stepsPerHour = 4;

    /**
     * Last x of a touch on the moon overlay, so each move event scrolls the grid by only the
     * distance since the previous event.
     */
    private float lastTouchX;

    /**
     * Holds every time-slot entry across all days, not the day columns; each entry carries its key
     * tag, its view (null until drawn) and its times.
     */
    private List<ColumnView.ExpandView> columns = new ArrayList<>();

    private List<View> pendingViews = new ArrayList<>();

    /**
     * One instance is shared by the recycler view and by every column view, and it forwards
     * gestures to dragListener.
     */
    private TimeSlotTouchListener dragHelper;

    private ColumnAdapter adapter;

    private MyTSLinearLayoutManager layoutManager;

    @Bind(R.id.rv_wz_ts_recyclerView)
    protected TSRecyclerView mRecyclerView;

    @Bind(R.id.sv_wz_ts_hourScrollView)
    protected VerticalScrollView mLeftHourScrollView;

    @Bind(R.id.rl_wz_ts_hourLayout)
    protected RelativeLayout mLeftHourLayout;

    @Bind(R.id.rl_wz_ts_dayLayout)
    protected DayHeaderView mDayHeaderView;

    @Bind(R.id.fl_ts_moon)
    protected View mMoonLayout;

    @Bind(R.id.iv_ts_moon_icon)
    protected View mMoonIcon;

    /**
     * The most recent popup; a new one replaces it only when it is not showing.
     */
    private SlotPopupWindow slotPopup;

    private List<Object> extraItems = new ArrayList<>();

    /**
     * Arguments are used rather than constructor fields because the framework keeps them when it
     * recreates the fragment.
     */
    public static WizardTimeSlotsFragment newInstance(PollWizardSession session) {
        Bundle b = new Bundle();
        b.putSerializable("wizard.poll.session", session);

        WizardTimeSlotsFragment fragment = new WizardTimeSlotsFragment();
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Sizes must be derived here, before setupViews builds columns and hour labels from them.
     * Example at density 2: hourHeight 240px, columnWidth 220px.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        density = getResources().getDisplayMetrics().density;
        hourHeight = 120f * density;
        columnWidth = 110 * density;

        timelineWidth = hourHeight * 8 + 10 * density;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_wz_timeslots;
    }

    /**
     * Session days in ascending order; a day's index here is also its adapter position and the
     * index stored in each ColumnTag.
     */
    private List<Date> days;

    @Override
    public void setupViews() {
        // Starts empty so that the adapter and header built below have a non-null list; it is
        // replaced with the session's days further down.
        days = new ArrayList<>();
        SimpleBottomSheet.dismissIfShown(getFragmentManager());

        layoutManager = new MyTSLinearLayoutManager(getActivity());

        setupMoonLayout();

        // Horizontal drags on the day header scroll the columns by the same amount, which keeps
        // header and columns aligned.
        mDayHeaderView.setHeaderScrollListener(new DayHeaderView.HeaderScrollListener() {
            @Override
            public void onHeaderScrolled(float x) {
                mRecyclerView.scrollBy((int) x, 0);
            }
        });

        // Keeps the header drawn above the columns that scroll beneath it.
        mDayHeaderView.bringToFront();

        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new ColumnAdapter();
        for (Date date : days) {
            adapter.addDate(date);
        }
        mRecyclerView.setAdapter(adapter);

        // Must exist before any layout pass binds a column, because bindColumn and attachColumn
        // call dragListener.refreshColumn.
        dragListener = new DragListener();
        dragHelper = new TimeSlotTouchListener(dragListener, layoutManager, (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE), density);
        adapter.setColumnTouchListener(dragHelper);
        mRecyclerView.addOnItemTouchListener(dragHelper);

        // The hour column never scrolls by itself; the layout manager's offset listener set in
        // setupMoonLayout moves it in step with the grid.
        mLeftHourScrollView.setVerticalScrollBarEnabled(false);
        mLeftHourScrollView.setScrollingEnabled(false);
        setupHourLabels();

        updateDayHeader();

        // The TreeSet sorts the days and drops duplicate dates before they become adapter
        // positions.
        TreeSet<Date> daySet = new TreeSet<>();
        daySet.addAll(pollSession.getTemporaryDays());

        days = new ArrayList<>();

        for (Date d : daySet) {
            days.add(d);
        }

        // Collapses slot times that TimeSlotTimes treats as equal, so the same slot is not added
        // twice.
        Set<TimeSlotTimes> newSlotTimes = new HashSet<>();
        newSlotTimes.addAll(pollSession.getTemporaryTimeSlotTimes());

        // Slot views left from an earlier setup are detached from their parents first, so they are
        // not shown twice after the list is rebuilt.
        for (ColumnView.ExpandView columnEntry : columns) {
            if (columnEntry.view != null) ((ViewGroup) columnEntry.view.getParent()).removeView(columnEntry.view);
        }
        columns.clear();

        // Each slot is matched to its day by exact millisecond value; a slot whose date matches no
        // day gets no entry. Entries start with a null view and a fresh ColumnTag for their day
        // index, and the columns draw them when bound.
        for (TimeSlotTimes t : newSlotTimes) {
            for (int i = 0; i < days.size(); i++)
                if (days.get(i).getTime() == t.date.getTime()) {
                    ColumnTag columnTag = new ColumnTag(i);
                    columns.add(new ColumnView.ExpandView(columnTag, null, t.copyTimes(days.get(i)), dragHelper));
                }
        }
        // Runs before the adapter creates any holder, so new columns get the adjusted width.
        adjustColumnWidth();

        // The initial scroll anchor is the earliest slot: x is its day index and y its start step
        // in pixels, e.g. startStep 36 (9:00) with hourHeight 240 gives 36 * 60 = 2160px. With no
        // slots it is 16.5 hours down, i.e. 16:30, on the first day.
        ColumnView.ExpandView firstView = findFirstColumn();

        final PointF p;
        if (firstView != null) {
            int firstIndex = 0;
            for (int i = 0; i < days.size(); i++) {
                Date date = days.get(i);
                if (date.getTime() == firstView.times.date.getTime()) {
                    firstIndex = i;
                    break;
                }
            }
            p = new PointF(firstIndex, firstView.times.startStep * (hourHeight / stepsPerHour));
        } else {
            p = new PointF(0f, 16.5f * hourHeight);
        }

        // With any slot before 8:00 the top lock is set; updateMoonPosition then hides the moon
        // overlay on the next offset change.
        if (hasMorningSlots()) layoutManager.lockTop();
        layoutManager.setAnchorPoint(p);

        // Posted so that it runs after layout; the hour labels are moved to the same y as the
        // anchor. isAdded guards against the fragment being detached before the post runs.
        mLeftHourScrollView.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    mLeftHourScrollView.scrollTo(0, (int) p.y);
                }
            }
        });
        // A one-pixel scroll in both directions once the recycler has laid out, again guarded by
        // isAdded.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    mRecyclerView.scrollBy(1, 1);
                }
            }
        });

        for (Date date : days) adapter.addDate(date);
        // The header now receives the real, sorted days.
        updateDayHeader();

        // The adapter reads the `days` field directly, so replacing the list here needs a full
        // refresh for the new count and ids to take effect.
        adapter.notifyDataSetChanged();
        mLeftHourLayout.requestLayout();
        mLeftHourScrollView.requestLayout();
        // Requested last; once access is granted, onGranted reloads calendars and rebinds the
        // columns so that appointments are drawn.
        requestCalendarPermission();
    }

    private void setupMoonLayout() {
        // The layout manager's vertical offset is the single source of scroll position: it drives
        // the hour label scroll and the moon overlay's y.
        layoutManager.setOffsetListener(new MyTSLinearLayoutManager.OffsetListener() {
            @Override
            public void onOffsetChanged(int scrollY) {
                mLeftHourScrollView.scrollTo(0, scrollY);
                updateMoonPosition(scrollY);
            }
        });
        // A single tap on the moon overlay sets the top lock, rebinds, scrolls up 45 minutes after
        // 350ms and fades the icon out. Any other touch is consumed and its horizontal movement is
        // passed to the grid, so the overlay does not block sideways scrolling.
        mMoonLayout.setOnTouchListener(new View.OnTouchListener() {
            GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

                // consume single taps so that onTouchEvent reports them
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                boolean result = false;
                // Pressed state and, from Lollipop on, the ripple hotspot follow each event so the
                // overlay shows touch feedback.
                mMoonLayout.setPressed(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mMoonLayout.drawableHotspotChanged(event.getX(), event.getY());
                }
                if (gestureDetector.onTouchEvent(event)) {
                    layoutManager.lockTop();
                    adapter.notifyDataSetChanged();
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded() && mRecyclerView != null) {
                                // 45 minutes in pixels: hourHeight / 60 * 45, e.g. 240 / 60 * 45 =
                                // 180px upward.
                                mRecyclerView.smoothScrollBy(0, (int) -(hourHeight / 60f * 45f));
                            }
                        }
                    }, 350);
                    // The overlay is set to GONE only when the fade and rotation finish, so the
                    // animation stays visible.
                    mMoonIcon.animate().alpha(0.0f).rotation(-100).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mMoonLayout.setVisibility(View.GONE);
                        }
                    }).start();
                    mMoonLayout.setPressed(false);
                } else {
                    switch (event.getAction()) {

                        case MotionEvent.ACTION_DOWN:
                            lastTouchX = event.getX();
                            break;

                        case MotionEvent.ACTION_MOVE:
                            // Content follows the finger: moving from x 300 to x 280 scrolls the
                            // grid 20px forward.
                            mRecyclerView.scrollBy((int) (lastTouchX - event.getX()), 0);
                            lastTouchX = event.getX();
                            break;

                        // UP falls through to CANCEL so that both clear the pressed state.
                        case MotionEvent.ACTION_UP:

                        case MotionEvent.ACTION_CANCEL:
                            mMoonLayout.setPressed(false);
                            break;
                    }

                    // Returning true for every non-tap event keeps the DOWN, MOVE and UP stream
                    // coming to this listener.
                    result = true;
                }
                return result;
            }
        });

        // The overlay is shown, half an hour tall, only while the top is not locked.
        if (!layoutManager.isTopLocked()) {
            mMoonLayout.setVisibility(View.VISIBLE);
            mMoonLayout.getLayoutParams().height = (int) (hourHeight / 2);
        }
    }

    private void updateMoonPosition(int scrolledY) {
        if (!layoutManager.isTopLocked()) {
            // Puts the overlay in the half hour just above 8:00, in screen terms: hourHeight 240,
            // scroll 1500 and header 100 give 1920 - 120 - 1 - 1500 + 100 = 399px.
            float yPos = hourHeight * 8 - hourHeight / 2 - 1 - scrolledY;
            yPos = yPos + mDayHeaderView.getHeight();
            mMoonLayout.setY(yPos);
        } else mMoonLayout.setVisibility(View.GONE);
    }

    @Override
    public void onSessionChanged(PollWizardSession session) {
        // Every entry's times are saved, including viewless ones added by copy-to-all for
        // off-screen days.
        HashSet<TimeSlotTimes> newSlotTimes = new HashSet<>();
        for (ColumnView.ExpandView columnEntry : columns) {
            newSlotTimes.add(columnEntry.times);
        }
        session.setTemporaryTimeSlotTimes(newSlotTimes);

        // Flags days that have at least one slot, matched by exact millisecond value; for days
        // Mon, Tue and Wed with slots only on Tue, Mon and Wed are saved as all-day events.
        boolean[] daysWithSlots = new boolean[days.size()];

        for (int i = 0; i < days.size(); i++) {
            for (ColumnView.ExpandView columnEntry : columns) {
                if (days.get(i).getTime() == columnEntry.times.date.getTime()) {
                    daysWithSlots[i] = true;
                }
            }
        }

        List<Date> alldayEvents = new ArrayList<>();
        for (int i = 0; i < daysWithSlots.length; i++) {
            if (!daysWithSlots[i]) {
                // A new Date is stored, so the session's list does not share Date objects with
                // `days`.
                alldayEvents.add(new Date(days.get(i).getTime()));
            }
        }

        session.setTemporaryAllDayEvents(alldayEvents);
        session.setTemporaryDays(days);
    }

    @Override
    public boolean isStepValid() {
        return true;
    }

    @Override
    public boolean handleError(com.zenvonia.model.errors.Error error) {
        return false;
    }

    /**
     * Once a popup has ever been created, the result is only whether it was showing and got
     * dismissed, and super is not asked.
     */
    @Override
    public boolean isBackAllowed() {
        if (slotPopup != null) return slotPopup.dismissIfShowing();

        if (!isStepValid()) {
            Toast.makeText(getActivity(), getString(R.string.data_not_valid), Toast.LENGTH_SHORT).show();
            return true;
        }
        return super.isBackAllowed();
    }

    /**
     * Key for a day column or a slot entry; index is the day position in `days`.
     */
    public static class ColumnTag {

        public int index;

        private int uniqueId;

        public ColumnTag(int index) {
            this.index = index;
            // A random id makes keys with the same day index differ, so each slot entry on a day
            // has its own identity.
            this.uniqueId = (int) (Math.random() * Integer.MAX_VALUE);
        }

        /**
         * A copy keeps the day index but draws a new random id, so it is almost never equal to the
         * original; this gives each new slot a distinct key.
         */
        public ColumnTag copy() {
            return new ColumnTag(index);
        }

        @Override
        public boolean equals(Object object) {
            // Equal only when both index and random id match.
            return object instanceof ColumnTag && index == ((ColumnTag) object).index && uniqueId == ((ColumnTag) object).uniqueId;
        }
    }

    /**
     * One item per day, read straight from the fragment's `days` list; stable ids are the date's
     * milliseconds.
     */
    public class ColumnAdapter extends RecyclerView.Adapter {

        private View.OnTouchListener touchListener;

        public ColumnAdapter() {
            super();
            setHasStableIds(true);
        }

        public void addDate(Date date) {

        }

        public void setColumnTouchListener(View.OnTouchListener touchListener) {
            this.touchListener = touchListener;
        }

        @Override
        public int getItemViewType(int position) {
            // Every day gets its own view type, the date in seconds cast to int, so RecyclerView
            // only reuses a column holder for the same day.
            return (int) (days.get(position).getTime() / 1000);
        }

        @Override
        public long getItemId(int position) {
            return days.get(position).getTime();
        }

        /**
         * Each column is columnWidth wide and 24 hours tall, e.g. 220 by 5760px; the shared touch
         * listener is attached when one has been set.
         */
        public ColumnHolder createColumnHolder(ViewGroup parent, int index) {
            ColumnView columnView = (ColumnView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.timeslots_column, parent, false);
            columnView.bindViews();

            RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams((int) (columnWidth), (int) (hourHeight * 24));
            columnView.setLayoutParams(lParams);

            if (touchListener != null) {
                columnView.setOnTouchListener(touchListener);
            }
            return new ColumnHolder(columnView);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createColumnHolder(parent, viewType);
        }

        /**
         * The holder date feeds ColumnHolder.equals and attachColumn, and the ColumnTag with the
         * position is how the touch callbacks find the day. Appointments are drawn with one step's
         * height, e.g. 240 / 4 = 60px per quarter hour, and refreshColumn then adds the slot
         * entries.
         */
        public void bindColumn(ColumnHolder holder, int position) {
            holder.setDate(days.get(position));
            holder.itemView.setTag(new ColumnTag(position));

            ((ColumnView) holder.itemView).setDate(days.get(position));
            ((ColumnView) holder.itemView).setHeaderView(mDayHeaderView);

            ((ColumnView) holder.itemView).refreshDst();

            float stepHeight = hourHeight / stepsPerHour;

            RelativeLayout calendarEntriesLayout = (RelativeLayout) holder.itemView.findViewById(R.id.rl_ts_calendarEntries);
            CalendarAppointments.drawAppointments(days.get(position), calendarEntriesLayout, getActivity().getLayoutInflater(), stepHeight);

            dragListener.refreshColumn((ColumnView) holder.itemView, position);
        }

        /**
         * On reattach the day is found by milliseconds and the column's entries are refreshed, so
         * slots added while it was off-screen appear; its state is then cleared.
         */
        public void attachColumn(ColumnHolder holder) {
            for (int i = 0; i < days.size(); i++) {
                if (days.get(i).getTime() == holder.date.getTime())
                    dragListener.refreshColumn((ColumnView) holder.itemView, i);
            }
            ((ColumnView) holder.itemView).clearState();
        }

        /**
         * The column's state is restored when it leaves the window.
         */
        public void detachColumn(ColumnHolder holder) {
            ((ColumnView) holder.itemView).restoreState();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder rHolder, int position) {
            bindColumn((ColumnHolder) rHolder, position);
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            attachColumn((ColumnHolder) holder);
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            detachColumn((ColumnHolder) holder);
        }

        @Override
        public int getItemCount() {
            return days.size();
        }

        public class ColumnHolder extends RecyclerView.ViewHolder {

            private java.util.Date date;

            public ColumnHolder(View itemView) {
                super(itemView);
            }

            public void setDate(java.util.Date date) {
                this.date = date;
            }

            /**
             * Holders with dates compare by the date's milliseconds; if either date is missing,
             * identity equality from the superclass is used.
             */
            @Override
            public boolean equals(Object o) {
                if (date == null) return super.equals(o);
                else if ((o instanceof ColumnHolder)) {
                    if (((ColumnHolder) o).date == null) return super.equals(o);
                    if (date.getTime() == ((ColumnHolder) o).date.getTime()) return true;
                }
                return false;
            }
        }
    }

    private DragListener dragListener;

    /**
     * Earliest slot by date, then by start step on the same day; on a full tie the entry found
     * first is kept. Returns null when there are no slots.
     */
    private ColumnView.ExpandView findFirstColumn() {
        if (columns.size() == 0) return null;
        ColumnView.ExpandView firstColumn = columns.get(0);
        for (ColumnView.ExpandView column : columns) {
            if (column.times.date.before(firstColumn.times.date) || (column.times.date.getTime() == firstColumn.times.date.getTime() && column.times.startStep < firstColumn.times.startStep)) {
                firstColumn = column;
            }
        }
        return firstColumn;
    }

    private boolean hasMorningSlots() {
        if (columns.size() == 0) return false;
        for (ColumnView.ExpandView column : columns) {
            // 8 * 4 = 32 steps is 8:00, so a slot starting at step 30 (7:30) counts as a morning
            // slot.
            if (column.times.startStep < 8 * stepsPerHour) return true;
        }
        return false;
    }

    /**
     * Labels for hours 1 to 23 only, each set 10dp above its hour line so the text sits just over
     * it. In 12-hour mode 12 shows 12:00 PM, 13 shows 1:00 PM and 11 shows 11:00 AM.
     */
    private void setupHourLabels() {
        int textMargin = (int) (10 * density);
        int n = 24;

        // Matches the 24-hour column height, so the label column can scroll as far as the grid.
        mLeftHourLayout.setMinimumHeight((int) (n * hourHeight));

        for (int i = 1; i < n; i++) {
            TextView tv = new TextView(getActivity());

            if (DateFormat.is24HourFormat(getActivity())) {
                tv.setText(String.format(Locale.getDefault(), "%d:%02d", i, 0));
            } else {
                if (i == 12) tv.setText(String.format(Locale.getDefault(), "%d:00 PM", i));
                else if (i > 12) tv.setText(String.format(Locale.getDefault(), "%d:00 PM", i % 12));
                else tv.setText(String.format(Locale.getDefault(), "%d:00 AM", i));
            }
            tv.setTextColor(Color.BLACK);
            tv.setAlpha(0.54f);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);

            RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lParams.setMargins(0, 0, (int) (2 * density), 0);
            tv.setLayoutParams(lParams);

            mLeftHourLayout.addView(tv);
            tv.setY(i * hourHeight - textMargin);
        }

        mLeftHourLayout.requestLayout();
    }

    private void updateDayHeader() {
        mDayHeaderView.setDates(days);
    }

    private void showSlotPopup(ColumnView.ExpandView column) {
        // Only one popup is shown at a time, and none is shown for a slot view that is not on
        // screen.
        if (slotPopup == null || !slotPopup.popupWindow.isShowing()) {
            if (!column.view.isShown()) return;
            slotPopup = new SlotPopupWindow(column);
            slotPopup.show();
        }
    }

    /**
     * Widens columns only when every day fits at the current width, splitting the width evenly
     * with integer division: width 1080 and columnWidth 220 fit 4.9 columns, so 3 days become
     * 360px each, while 7 days leave the width unchanged. With no days it returns early and avoids
     * dividing by zero.
     */
    private void adjustColumnWidth() {
        if (days.size() == 0) return;
        int width = mRecyclerView.getWidth();

        // On tablets the width comes from the layout params of the view's grandparent, less 50dp,
        // when that width is positive.
        if (((BaseActivity) getActivity()).isTabletDevice()) {
            View parent = (View) getView().getParent().getParent();
            ViewGroup.LayoutParams p = parent.getLayoutParams();
            if (p != null && p.width > 0) {
                width = (int) (p.width - 50 * density);
            }
        }

        float fittingColumns = width / columnWidth;
        if (days.size() <= fittingColumns) {
            // columnWidth is static, so a widened value carries over until the next onCreate
            // resets it.
            columnWidth = width / days.size();
        }
    }

    private void onColumnClicked(ColumnView.ExpandView column) {
        if (column == null) {
            Ln.e("Error expandView is null");
        } else {
            showSlotPopup(column);
        }
    }

    /**
     * Granted loads calendars now, denied asks the system, and SHOW_EXPLANATION shows a prompt
     * whose callbacks request or decline; any other status does nothing.
     */
    private void requestCalendarPermission() {
        PermissionStatus status = PermissionsHelper.getInstance().getCalendarHandler().checkPermission(getActivity(), PermissionGroup.CALENDAR, false);
        switch (status) {
            case GRANTED:
                onGranted();
                break;
            case DENIED:
                PermissionsHelper.getInstance().getCalendarHandler().requestPermission(this);
                break;
            case SHOW_EXPLANATION:
                PermissionsHelper.getInstance().getCalendarHandler().showExplanation(getContext(), getChildFragmentManager(), PermissionPrompt.CALENDAR_WIZARD, new CalendarPermissionListener());
                break;
        }
    }

    @Override
    public void onResult(boolean success) {
    }


    @Override
    public void onGranted() {
        // After calendars load, all columns are rebound so that bindColumn draws appointments;
        // isAdded guards the late callback.
        CalendarDataHelper.getInstance().loadCalendars(getContext(), new LoadCallback<Collection<CalendarEntity>>() {
            @Override
            public void onResult(Collection<CalendarEntity> result) {
                if (isAdded()) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    class CalendarPermissionListener extends SimpleDialogFragment.Callback {

        private CalendarPermissionListener() {
        }

        @Override
        public void onPositiveClicked(SimpleDialogFragment fragment) {
            // Agreeing to the explanation leads to the system permission request, with this
            // fragment as callback.
            PermissionsHelper.getInstance().getCalendarHandler().requestPermission(WizardTimeSlotsFragment.this);
        }

        @Override
        public void onNegativeClicked(SimpleDialogFragment fragment) {
            // Declining is stored under the calendar preference key as NO_THANKS; commit writes it
            // synchronously.
            PrefsHelper.getEditor(getContext()).putString("com.zenvonia.prefs.permission.calendar", PermissionStatus.NO_THANKS.name()).commit();
        }
    }

    /**
     * Popup for one tapped slot with a Delete item and, when there is more than one day, a divider
     * and Copy to all dates item, laid out in a horizontal row. It is built afresh for each tap.
     */
    public class SlotPopupWindow {

        @BindDimen(R.dimen.popup_height_dense)
        float mPopUpHeightDense;

        @BindDimen(R.dimen.keyline_horizontal_1)
        float mKeylineHorizontal1;

        @BindDimen(R.dimen.keyline_horizontal_3)
        float mKeylineHorizontal3;

        private ListPopupWindow popupWindow = new ListPopupWindow(getContext());

        private final ViewGroup contentLayout;

        private ColumnView.ExpandView column;

        private SlotPopupWindow(final ColumnView.ExpandView column) {
            this.column = column;

            // Binds the dimension fields from the slot view's context; show and
            // measureContentWidth depend on them, so this must come first.
            ButterKnife.bind(this, column.view);

            final int strokeColor = ContextCompat.getColor(getContext(), R.color.transBlack12pct);

            LinearLayout.LayoutParams lParams;

            contentLayout = new LinearLayout(getContext());
            ((LinearLayout) contentLayout).setOrientation(LinearLayout.HORIZONTAL);
            contentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ((LinearLayout) contentLayout).setGravity(Gravity.CENTER);

            View clickItem;

            clickItem = LayoutInflater.from(getContext()).inflate(R.layout.item_popup_timeslots_click, null);
            clickItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ((TextView) clickItem.findViewById(R.id.text)).setText(getContext().getString(R.string.delete));
            contentLayout.addView(clickItem);
            // Delete detaches the slot view, drops its entry and has the column, the grandparent
            // of the slot view, lay out the entries left. If the view is already detached, nothing
            // happens and the popup stays open.
            clickItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (column.view != null && column.view.getParent() != null) {
                        ViewGroup timeEntries = (ViewGroup) column.view.getParent();
                        timeEntries.removeView(column.view);
                        columns.remove(column);
                        ((ColumnView) timeEntries.getParent()).layoutEntries(columns);
                        navigateForward();
                        dismissIfShowing();
                    }
                }
            });

            if (days.size() > 1) {
                lParams = new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
                lParams.setMargins(0, (int) (4 * density), 0, (int) (4 * density));
                View strokeLine = new View(getContext());
                strokeLine.setBackgroundColor(strokeColor);
                strokeLine.setLayoutParams(lParams);
                contentLayout.addView(strokeLine);

                clickItem = LayoutInflater.from(getContext()).inflate(R.layout.item_popup_timeslots_click, null);
                clickItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                ((TextView) clickItem.findViewById(R.id.text)).setText(getContext().getString(R.string.copy_to_all_dates));
                contentLayout.addView(clickItem);
                // Copy to all dates adds this slot's start and length to every day that has no
                // such slot according to hasSameSlot. Visible columns get real slot views through
                // addSlot; the other days get viewless entries that are drawn when their column is
                // bound.
                clickItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean[] daysWithSlots = new boolean[days.size()];

                        for (int i = 0; i < days.size(); i++) {
                            // The index walks the layout manager's children, not days; indices
                            // with no child are skipped and each child's tag supplies its day. For
                            // example, with 7 days and children showing days 3 to 5, those three
                            // are marked here.
                            if (layoutManager.getChildAt(i) == null) continue;
                            ColumnTag slotTag = (ColumnTag) layoutManager.getChildAt(i).getTag();
                            if (!column.hasSameSlot(columns, days.get(slotTag.index)))
                                dragListener.addSlot((ColumnView) layoutManager.getChildAt(i), column.times.startStep, column.key.copy(), days.get(slotTag.index), column.times.stepCount);

                            daysWithSlots[slotTag.index] = true;
                        }

                        // Days not marked above, i.e. off-screen, get an entry with a null view
                        // and a fresh key; the following column binding draws it.
                        for (int i = 0; i < daysWithSlots.length; i++) {
                            if (!daysWithSlots[i] && !column.hasSameSlot(columns, days.get(i))) {
                                ColumnTag slotTag = new ColumnTag(i);
                                columns.add(new ColumnView.ExpandView(slotTag, null, column.times.copyTimes(days.get(i)), dragHelper));
                            }
                        }

                        navigateForward();
                        dismissIfShowing();
                    }
                });
            }
        }

        /**
         * The popup is anchored to the slot view and is not modal, so touches outside it still
         * reach the grid.
         */
        void show() {
            int measuredWidth = measureContentWidth();
            popupWindow.setAnchorView((column.view));
            popupWindow.setPromptView(contentLayout);
            popupWindow.setDropDownGravity(Gravity.CENTER_HORIZONTAL);
            popupWindow.setWidth(measuredWidth);
            popupWindow.setHeight((int) (mPopUpHeightDense));
            popupWindow.setHorizontalOffset(computeHorizontalOffset(measuredWidth));
            popupWindow.setVerticalOffset(computeVerticalOffset());
            popupWindow.setModal(false);
            popupWindow.show();
        }

        boolean dismissIfShowing() {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
                return true;
            }
            return false;
        }

        /**
         * From Lollipop on, the row is measured with an unspecified width and the exact dense
         * height. Below that, each item whose root is a FrameLayout wrapping a TextView is sized
         * to its text plus one keyline on each side, e.g. 120px text and a 16px keyline give
         * 152px, and the row is capped at the summed width; the divider is not counted.
         */
        private int measureContentWidth() {
            int wmakeMeasureSpec, hmakeMeasureSpec;
            wmakeMeasureSpec = 0;
            hmakeMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) mPopUpHeightDense, View.MeasureSpec.EXACTLY);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                hmakeMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) mPopUpHeightDense, View.MeasureSpec.AT_MOST);
                float totalWidth = 0f;

                for (int i = 0; i < contentLayout.getChildCount(); i++) {
                    View v = contentLayout.getChildAt(i);

                    if (v instanceof FrameLayout && ((FrameLayout) v).getChildAt(0) instanceof TextView) {
                        TextView t = (TextView) ((FrameLayout) v).getChildAt(0);
                        float textWidth = t.getPaint().measureText(t.getText().toString());
                        textWidth += (mKeylineHorizontal1 * 2);
                        t.setWidth((int) (textWidth));
                        t.setHeight((int) (mPopUpHeightDense));
                        totalWidth += textWidth;
                    }
                }
                wmakeMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) totalWidth, View.MeasureSpec.AT_MOST);
            }

            contentLayout.measure(wmakeMeasureSpec, hmakeMeasureSpec);

            return contentLayout.getMeasuredWidth();
        }

        /**
         * The offset starts at minus half the size difference, which centres a popup wider than
         * the slot, and is then shifted so the popup stays inside the recycler less keyline 3 on
         * each side. Example: slot at x 40, width 200, popup 300 gives -50 and a left edge of -10;
         * with the recycler at 0 and a 16px keyline the offset becomes -24, so the left edge is
         * 16.
         */
        private int computeHorizontalOffset(int measuredWidth) {
            int[] rvLocation = new int[2];
            int[] offenderLocation = new int[2];

            mRecyclerView.getLocationOnScreen(rvLocation);
            column.view.getLocationOnScreen(offenderLocation);

            int offsetX = (measuredWidth - column.view.getMeasuredWidth()) / 2;

            if (offsetX > 0) offsetX = -offsetX;

            float leftEdge = offenderLocation[0] + offsetX;
            float leftLimit = rvLocation[0] + mKeylineHorizontal3;
            float rightEdge = offenderLocation[0] + measuredWidth + offsetX;
            float rightLimit = rvLocation[0] + mRecyclerView.getMeasuredWidth() - mKeylineHorizontal3;

            if (leftEdge < leftLimit) offsetX -= leftEdge - leftLimit;
            else if (rightEdge > rightLimit) offsetX += rightLimit - rightEdge;

            return offsetX;
        }

        /**
         * Measures the distance from the fragment's root, or the recycler if there is no root
         * view, to the slot's top. If the popup fits in that room it is moved above the slot by
         * its own height plus the slot's height, e.g. -(48 + 240) = -288; otherwise it stays
         * below.
         */
        private int computeVerticalOffset() {
            int[] itemLocation = new int[2];
            int[] offenderLocation = new int[2];

            if (getView() == null) mRecyclerView.getLocationOnScreen(itemLocation);
            else getView().getLocationOnScreen(itemLocation);
            column.view.getLocationOnScreen(offenderLocation);

            float diff = offenderLocation[1] - itemLocation[1];

            if (mPopUpHeightDense < diff) {
                return (int) -(mPopUpHeightDense + column.view.getHeight());
            } else return 0;
        }
    }

    /**
     * Receives TimeSlotTouchListener's gesture callbacks and applies them to the entries in
     * `columns` through the ColumnView found above the touched view.
     */
    public class DragListener implements TimeSlotTouchListener.TouchCallbacks {
        /**
         * Length in steps given to new slots by tap or long press, 4 steps = 1 hour at first and
         * then the length of the last resize.
         */
        private int stepSize = 4;

        /**
         * A tap on an existing slot selects it and opens its popup; a tap on empty space gives
         * haptic feedback and creates a slot at the tap with a fresh key for that day.
         */
        @Override
        public void onColumnTapped(View v, float yPos) {
            ColumnTag timeSlotTag = null;
            Date clickedDate = null;
            if (v != null && v.getTag() instanceof ColumnTag) {
                ColumnTag columnTag = (ColumnTag) v.getTag();
                clickedDate = days.get(columnTag.index);
                timeSlotTag = columnTag;
            }

            if (clickedDate == null || timeSlotTag == null) {
                Ln.e("ClickedDate || timeSlotTag is null");
                return;
            }
            if (handleTapOnColumn(v, timeSlotTag)) return;
            v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            createSlot((ColumnView) v, yPos, timeSlotTag.copy(), clickedDate);
        }

        /**
         * A long press creates a slot at once, without the check for an existing slot, and returns
         * it to the touch helper.
         */
        @Override
        public ColumnView.ExpandView onLongPressColumn(View v, float yPos) {
            ColumnTag timeSlotTag = null;
            Date clickedDate = null;
            if (v != null && v.getTag() instanceof ColumnTag) {
                ColumnTag columnTag = (ColumnTag) v.getTag();
                clickedDate = days.get(columnTag.index);
                timeSlotTag = columnTag;
            }
            if (clickedDate == null || timeSlotTag == null) {
                Ln.e("ClickedDate || timeSlotTag is null");
                return null;
            }
            return createSlot((ColumnView) v, yPos, timeSlotTag.copy(), clickedDate);
        }

        /**
         * Checks the tapped view and up to two ancestors, three views in all, for the slot wrapper
         * id. On a match, the entry for the key is activated, its popup is opened and every other
         * entry is deactivated.
         */
        private boolean handleTapOnColumn(View v, ColumnTag timeSlotTag) {
            int depth = 0;
            View view = v;
            while (depth < 3 && view != null) {
                if (view.getId() == R.id.rl_ts_wrapper) {
                    ColumnView colView = findColumnView(view);
                    if (colView == null) {
                        Ln.e("COLUMN VIEW IS NULL");
                        return false;
                    }
                    ColumnView.ExpandView slotEntry = colView.findEntry(columns, timeSlotTag);
                    slotEntry.tryActivate();
                    onColumnClicked(slotEntry);
                    for (ColumnView.ExpandView entry : columns) {
                        if (entry != slotEntry)
                            entry.deactivate();
                    }
                    return true;
                } else {
                    view = (View) view.getParent();
                    depth++;
                }
            }
            return false;
        }

        private ColumnView.ExpandView createSlot(ColumnView columnView, float yPos, ColumnTag key, Date clickedDate) {
            return createSlotAtPixel(columnView, yPos, key, clickedDate, stepSize);
        }

        private ColumnView.ExpandView createSlotAtPixel(ColumnView columnView, float yPos, ColumnTag key, Date clickedDate, int stepCount) {
            int startStep = pixelToStep(yPos);
            return addSlot(columnView, startStep, key, clickedDate, stepCount);
        }

        /**
         * The end is clamped to midnight: start 94 with 4 steps would end at 98 > 96, so the count
         * becomes 2. All other entries are deactivated before the new one is added as the only
         * active slot, and its view is placed into the column's time entries layout.
         */
        private ColumnView.ExpandView addSlot(ColumnView columnView, int startStep, ColumnTag key, Date clickedDate, int stepCount) {
            TimeSlotTimes times = new TimeSlotTimes(clickedDate, startStep, stepCount);

            if (times.getEndSteps() > stepsPerHour * 24) {
                times.stepCount = stepsPerHour * 24 - startStep;
            }

            LayoutInflater li = getActivity().getLayoutInflater();
            RelativeLayout timeView = (RelativeLayout) li.inflate(R.layout.timeslots_time_item, null);
            for (ColumnView.ExpandView columnEntry : columns) {
                columnEntry.deactivate();
            }
            ColumnView.ExpandView slotEntry = new ColumnView.ExpandView(key, timeView, times, dragHelper);
            columns.add(slotEntry);
            slotEntry.activate();

            RelativeLayout te = (RelativeLayout) columnView.findViewById(R.id.rl_ts_timeEntries);
            te.addView(timeView);
            columnView.placeEntry(columns, slotEntry, true, true);
            navigateForward();
            mRecyclerView.scrollBy(1, 0);
            return slotEntry;
        }

        @Override
        public void onExpandDragTo(View v, float yPos) {
            ColumnTag slotTag = (ColumnTag) v.getTag();
            ColumnView columnView = findColumnView(v);
            if (columnView == null) {
                Ln.e("ColumnView null");
                return;
            }
            columnView.resizeEntry(columns, slotTag, yPos);
        }

        /**
         * When a resize ends, the entry is fitted to whole steps, and a positive length becomes
         * the default length for the next new slot.
         */
        @Override
        public void onExpandViewReleased(View v) {
            ColumnTag slotTag = (ColumnTag) v.getTag();
            ColumnView columnView = findColumnView(v);
            if (columnView == null) {
                Ln.e("ColumnView null");
                return;
            }
            int stepCount = columnView.fitEntryToSteps(columns, slotTag);
            if (stepCount > 0) this.stepSize = stepCount;
        }

        @Override
        public void onDragByOffset(View v, float yPos, float xPos) {
            ColumnTag slotTag = (ColumnTag) v.getTag();
            ColumnView columnView = findColumnView(v);
            if (columnView == null) {
                Ln.e("ColumnView null");
                return;
            }
            // The top lock is passed along so that the move can respect the locked top.
            columnView.moveEntry(columns, slotTag, v, yPos, xPos, layoutManager.isTopLocked());
        }

        @Override
        public void onWrapperReleased(View v) {
            ColumnTag slotTag = (ColumnTag) v.getTag();
            ColumnView columnView = findColumnView(v);
            if (columnView == null) {
                Ln.e("ColumnView null");
                return;
            }
            columnView.snapEntry(columns, slotTag);
        }

        /**
         * Auto-scroll while dragging: in the bottom 10% of the screen, or in the top 10% plus
         * 135dp for the bars, scrolling is briefly enabled to scroll 4dp and the slot is moved by
         * the same amount so it stays under the finger. Example at density 2 and a 1920px screen:
         * thresholds 1728 and 192 + 270 = 462px, with an 8px nudge.
         */
        @Override
        public void onDragAt(View v, float y, float x) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            float screenHeight = dm.heightPixels;
            float systemBarHeight = 50 * density;
            float actionBarHeight = 85 * density;
            int nudgeDistance = (int) (density * 4);
            if (y >= screenHeight * 0.9f) {
                layoutManager.setScrollable(true);
                mRecyclerView.scrollBy(0, nudgeDistance);
                onDragByOffset(v, nudgeDistance, x);
                // Scrolling is disabled again at once, so only the nudge moves the grid during the
                // drag.
                layoutManager.setScrollable(false);
            } else if (y <= screenHeight * 0.1f + (systemBarHeight + actionBarHeight)) {
                layoutManager.setScrollable(true);
                mRecyclerView.scrollBy(0, -nudgeDistance);
                onDragByOffset(v, -nudgeDistance, x);
                layoutManager.setScrollable(false);
            }
        }

        /**
         * The same edge auto-scroll as onDragAt, applied to a slot being resized instead of moved.
         */
        @Override
        public void onExpandDragByOffset(View v, float yPos) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            float screenHeight = dm.heightPixels;
            float systemBarHeight = 50 * density;
            float actionBarHeight = 85 * density;
            int nudgeDistance = (int) (density * 4);
            if (yPos >= screenHeight * 0.9f) {
                layoutManager.setScrollable(true);
                mRecyclerView.scrollBy(0, nudgeDistance);
                onExpandDragTo(v, nudgeDistance);
                layoutManager.setScrollable(false);
            } else if (yPos <= screenHeight * 0.1f + (systemBarHeight + actionBarHeight)) {
                layoutManager.setScrollable(true);
                mRecyclerView.scrollBy(0, -nudgeDistance);
                onExpandDragTo(v, -nudgeDistance);
                layoutManager.setScrollable(false);
            }
        }

        @Override
        public boolean isExpandView(View v) {
            ColumnTag slotTag = (ColumnTag) v.getTag();
            ColumnView columnView = findColumnView(v);
            if (columnView == null) {
                Ln.e("ColumnView null");
                return false;
            }
            // A slot counts as expandable only while its entry is active.
            return columnView.isEntryActive(columns, slotTag);
        }

        /**
         * Snaps y to the start of its hour, plus half an hour when more than 67% into the hour;
         * negative results become 0. With hourHeight 240: y 500 is 20px into the hour and gives
         * step 8 (2:00), and y 650 is 170px in, past 160.8, and gives step 8 + 2 = 10 (2:30).
         */
        protected int pixelToStep(float yPos) {
            boolean roundUp = false;
            if (yPos % hourHeight > hourHeight * 0.67f) roundUp = true;
            int step = (int) (yPos / (hourHeight / stepsPerHour));
            step = step - (step % stepsPerHour);
            if (roundUp) step += stepsPerHour / 2;
            return step >= 0 ? step : 0;
        }

        /**
         * Hands the column the whole entries list and the shared touch helper.
         */
        public void refreshColumn(ColumnView columnView, int i) {
            columnView.addEntries(dragHelper, columns);
        }

        /**
         * Walks up from v itself through its parents to the nearest ColumnView, or returns null if
         * there is none.
         */
        private ColumnView findColumnView(View v) {
            View child = v;
            while (child != null) {
                if (child instanceof ColumnView) return (ColumnView) child;
                child = (View) child.getParent();
            }
            return null;
        }
    }
}
