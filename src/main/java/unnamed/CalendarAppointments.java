/*
 * Builds the calendar views for one day. Appointments come from every visible calendar via
 * CalendarDataHelper. toggleOptionCalendar opens a container through populateTimeSlotColumn, which
 * picks an hour window and fills in four parts: hour labels, timed appointments
 * (drawAppointmentsInLayout), all-day headers (setupAllDayRows), and a height animation
 * (animateExpand). Timed appointments are grouped into clusters of overlapping entries by
 * collectCluster. computeLaneCount then writes a lane number onto each Appointment, and
 * layoutAppointmentViews reads those lanes, together with the view stored on each appointment, to
 * place it. Time is counted in quarter-hour steps, 96 per day.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.support.v4.content.ContextCompat;

import com.crashlytics.android.Crashlytics;
import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.Option;
import com.zenvonia.model.calendar.Appointment;
import com.zenvonia.model.calendar.CalendarEntity;
import com.zenvonia.model.calendar.SingleAppointment;
import com.zenvonia.views.FiraTextView;
import com.zenvonia.views.timeslots.ColumnFromToView;
import com.zenvonia.views.timeslots.ColumnView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

import roboguice.util.Ln;

public class CalendarAppointments {

    /**
     * Attached as a view tag to each timed entry in column mode. It records the entry's position
     * in its cluster list and how many lanes that cluster needs.
     */
    public static class LaneInfo {

        public int index;
        public int laneCount;

        public LaneInfo(int index, int laneCount) {
            this.index = index;
            this.laneCount = laneCount;
        }
    }

    /**
     * Pairs an all-day appointment with the calendar it was read from, so callers can reach both
     * the appointment and its calendar's colour and title.
     */
    public static class AppointmentEntry {

        public Appointment appointment;
        public CalendarEntity entity;

        public AppointmentEntry(Appointment appointment, CalendarEntity entity) {
            this.appointment = appointment;
            this.entity = entity;
        }
    }

    /**
     * Returns every all-day appointment of the date, in visible-calendar order and then in each
     * calendar's appointment order. The list is empty when nothing matches. The visible calendars
     * are copied into a new list before the loop.
     */
    public static List<AppointmentEntry> findAllDayAppointments(Date date) {
        List<CalendarEntity> calendarEntities = new ArrayList<>(CalendarDataHelper.getInstance().getVisibleCalendars());
        List<AppointmentEntry> allDayEntries = new ArrayList<>();
        for (CalendarEntity calendarEntity : calendarEntities) {
            final List<Appointment> appointments = calendarEntity.getAppointments(date);
            for (Appointment appointment : appointments) {
                if (appointment.isAllDay()) {
                    allDayEntries.add(new AppointmentEntry(appointment, calendarEntity));
                }
            }
        }
        return allDayEntries;
    }

    /**
     * Builds the all-day header views and returns the number of rows they need, capped at 4. It
     * sizes both containers right away, but it places the entries only after the next layout pass,
     * because the wrapper's measured width is not known before then. Example: 5 headers need
     * ceil(2.5) = 3 rows, so each container becomes 3 × 28dp + 1dp tall.
     */
    public static int setupAllDayRows(Date date, Option option, View expandedContainer, View allDayContainer, final ViewGroup entryWrapper, LayoutInflater inflater) {
        // With the calendar feature off, no rows are reported and no views are touched.
        if (!UserManager.getInstance().getUser().isCalendarEnabled()) {
            return 0;
        }
        final float density = allDayContainer.getContext().getResources().getDisplayMetrics().density;
        final float rowHeight = 28 * density;

        List<CalendarEntity> calendarEntities = new ArrayList<>(CalendarDataHelper.getInstance().getVisibleCalendars());
        final List<ViewGroup> headers = new ArrayList<>();
        // An all-day proposed option goes first as a white-text entry on the highlighted
        // background, ahead of the real appointments.
        if (option != null && option.optionType == com.zenvonia.models.Option.OptionType.ALL_DAY) {
            ViewGroup entryView = (ViewGroup) inflater.inflate(R.layout.timeslots_header_appointment, null);
            ImageView color = ((ImageView) entryView.findViewById(R.id.iv_mc_calendar_color));
            TextView name = ((TextView) entryView.findViewById(R.id.tv_mc_calendar_name));
            ImageView bg = ((ImageView) entryView.findViewById(R.id.iv_mc_bg));
            color.setVisibility(View.GONE);
            bg.setVisibility(View.VISIBLE);
            name.setTextColor(Color.WHITE);
            name.setText(inflater.getContext().getString(R.string.proposed_time_slot));
            headers.add(entryView);
        }

        for (CalendarEntity calendarEntity : calendarEntities) {
            final List<Appointment> appointments = calendarEntity.getAppointments(date);
            for (Appointment appointment : appointments) {
                if (appointment.isAllDay()) {
                    ViewGroup entryView = (ViewGroup) inflater.inflate(R.layout.timeslots_header_appointment, null);
                    ImageView color = ((ImageView) entryView.findViewById(R.id.iv_mc_calendar_color));
                    TextView name = ((TextView) entryView.findViewById(R.id.tv_mc_calendar_name));
                    ImageTints.tintWithColor(color, calendarEntity.getCalendarColor());
                    String title = appointment.getTitle();
                    // Appointments without a title show the calendar's title instead.
                    if (title == null || title.length() == 0) {
                        title = calendarEntity.getCalendarTitle();
                    }
                    name.setText(title);
                    headers.add(entryView);
                }
            }
        }
        // Two entries share a row. Example: 9 headers need 5 rows, capped to 4, and only 8 entries
        // are drawn.
        int rowCount = (int) Math.ceil(headers.size() / 2f);
        if (rowCount > 4) {
            rowCount = 4;
        }
        float containerHeight = rowCount*rowHeight + 1*density;
        expandedContainer.getLayoutParams().height = (int) containerHeight;
        allDayContainer.getLayoutParams().height = (int) containerHeight;
        // The listener removes itself on its first call, so the rows are built once per setup
        // call. The earlier children are cleared so repeated setups do not stack up rows.
        entryWrapper.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                float width;
                int i;
                ViewTreeObserver obs = entryWrapper.getViewTreeObserver();
                obs.removeOnGlobalLayoutListener(this);
                entryWrapper.removeAllViews();
                width = entryWrapper.getMeasuredWidth();
                LinearLayout currentRow = null;
                // two entries per row, at most eight entries
                for (i = 0; i < headers.size() && i < 8; i++) {
                    ViewGroup entryView = headers.get(i);
                    // Each even index starts a new horizontal row, placed at rowHeight × (i / 2).
                    // Example: index 4 starts the third row at 56dp (at density 1).
                    if (i % 2 == 0) {
                        currentRow = new LinearLayout(entryWrapper.getContext());
                        currentRow.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) rowHeight));
                        currentRow.setOrientation(LinearLayout.HORIZONTAL);
                        currentRow.setY(rowHeight * (i / 2));
                        entryWrapper.addView(currentRow);
                    }
                    TextView name = ((TextView) entryView.findViewById(R.id.tv_mc_calendar_name));
                    // With more than 8 headers, the eighth slot turns into a "more" entry in a
                    // neutral tint. It counts itself plus the hidden ones, headers.size() - 7, so
                    // 11 headers show "4 more".
                    if (i == 7 && headers.size() > 8) {
                        name.setText(entryWrapper.getContext().getString(R.string.number_more, headers.size() - 7));
                        ImageTints.tintWithColor(((ImageView) entryView.findViewById(R.id.iv_mc_calendar_color)), ContextCompat.getColor(entryWrapper.getContext(), R.color.ink400));
                    }
                    entryView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    // An entry that is last and sits alone in its row takes the full width.
                    // Example: with 3 headers, index 2 is full width and the first two get half
                    // each.
                    float entryWidth = i % 2 == 0 && i == headers.size() - 1 ? width : width / 2f;
                    entryView.getLayoutParams().width = (int) entryWidth;
                    float textWidth = name.getPaint().measureText(name.getText().toString());
                    // 18dp of each entry is kept free of text. The title must fit in what is left.
                    float maxWidth = 18 * density;
                    float oldTextSize = name.getTextSize();
                    // shrink the text until it fits, down to a minimum size
                    if (textWidth > entryWidth - maxWidth) {
                        float minTextSize = 8 * entryWrapper.getResources().getDisplayMetrics().scaledDensity;
                        // Lowers the text size 1px at a time and re-measures, until the title fits
                        // or the size reaches 8sp. Long titles that still don't fit stay at that
                        // minimum.
                        while (textWidth > entryWidth - maxWidth && oldTextSize > minTextSize) {
                            oldTextSize -= 1;
                            name.setTextSize(TypedValue.COMPLEX_UNIT_PX, oldTextSize);
                            textWidth = name.getPaint().measureText(name.getText().toString());
                        }
                    }
                    if (currentRow != null) {
                        // Android's addView throws IllegalStateException when the view already has
                        // a parent. In that case the error is logged, the view is detached from
                        // its old parent and added again.
                        try {
                            currentRow.addView(entryView);
                        } catch (IllegalStateException ex) {
                            Crashlytics.logException(ex);
                            ((ViewGroup) entryView.getParent()).removeView(entryView);
                            currentRow.addView(entryView);
                        }
                    }
                }
            }
        });
        return rowCount;
    }

    /**
     * Draws a whole day, steps 0 to 96, with no proposed option. Because multipleOn is true, lane
     * widths come from a ColumnView parent when one exists. Otherwise the width of 0 is used.
     */
    public static void drawAppointments(Date date, RelativeLayout baseLayout, LayoutInflater inflater, float factor) {
        drawAppointmentsInLayout(date, baseLayout, null, 0, true, inflater, factor, 0, 24 * 4);
    }

    /**
     * Rebuilds the timed appointments in baseLayout. Non-all-day appointments are kept, except
     * FromTo ones that do not touch the inclusive step window fromStep..toStep. Each kept
     * appointment gets a tinted entry view, and each cluster of overlapping appointments is laid
     * out on its own. factor is pixels per quarter-hour step.
     */
    public static void drawAppointmentsInLayout(Date date, RelativeLayout baseLayout, Option option, int width, boolean multipleOn, LayoutInflater inflater, float factor, int fromStep, int toStep) {
        if (!UserManager.getInstance().getUser().isCalendarEnabled()) {
            return;
        }
        List<CalendarEntity> calendarEntities = new ArrayList<>(CalendarDataHelper.getInstance().getVisibleCalendars());
        // The TreeSet orders appointments by their own comparison. Appointments that compare equal
        // collapse into one.
        TreeSet<Appointment> allAppointments = new TreeSet<>();
        // Clears the previous drawing so that a redraw replaces it.
        baseLayout.removeAllViews();
        for (CalendarEntity calendarEntity : calendarEntities) {
            final List<Appointment> appointments = calendarEntity.getAppointments(date);
            for (Appointment appointment : appointments) {
                Appointment.Type type = appointment.getType();
                if (!(type instanceof Appointment.AllDay) && (!(type instanceof Appointment.FromTo) || ((Appointment.FromTo) type).getEndStep() >= fromStep && ((Appointment.FromTo) type).getStartStep() <= toStep)) {
                    View entryView = inflater.inflate(R.layout.timeslots_calendar_entry, null);
                    ImageView color = ((ImageView) entryView.findViewById(R.id.iv_mc_calendar_color));
                    TextView name = ((TextView) entryView.findViewById(R.id.tv_mc_calendar_name));
                    ImageTints.tintWithColor(color, calendarEntity.getCalendarColor());
                    String title = appointment.getTitle();
                    if (title == null || title.length() == 0) {
                        title = calendarEntity.getCalendarTitle();
                    }
                    name.setText(title);
                    // The view is stored on the appointment so that layoutAppointmentViews can
                    // fetch it after clustering.
                    appointment.setAppointmentView(entryView);
                    allAppointments.add(appointment);
                }
            }
        }
        // A timed proposed option becomes an extra FromTo appointment spanning its start and end.
        // It therefore joins clusters and takes a lane like a real appointment, drawn with white
        // text on the highlighted background.
        if (option != null && option.optionType != com.zenvonia.models.Option.OptionType.ALL_DAY) {
            View entryView = inflater.inflate(R.layout.timeslots_calendar_entry, null);
            ImageView color = ((ImageView) entryView.findViewById(R.id.iv_mc_calendar_color));
            TextView name = ((TextView) entryView.findViewById(R.id.tv_mc_calendar_name));
            ImageView bg = ((ImageView) entryView.findViewById(R.id.iv_mc_bg));
            color.setVisibility(View.GONE);
            bg.setVisibility(View.VISIBLE);
            name.setTextColor(Color.WHITE);
            name.setText(inflater.getContext().getString(R.string.proposed_time_slot));
            Appointment.FromTo allDayType = new Appointment.FromTo(CalendarUtils.toCalendar(option.getStart()), CalendarUtils.toCalendar(option.getEnd()));
            Appointment curAppMock = new SingleAppointment(inflater.getContext().getString(R.string.proposed_time_slot), null, allDayType);
            curAppMock.setAppointmentView(entryView);
            allAppointments.add(curAppMock);
        }
        Ln.d("found %d Appointments", allAppointments.size());
        List<Appointment> clusteredAppointments = new ArrayList<>();
        // Appointments already placed in an earlier cluster are skipped, so each appointment is
        // laid out exactly once. Lanes are counted per cluster, never across the whole day.
        for (Appointment appointment : allAppointments) {
            if (clusteredAppointments.contains(appointment)) {
                continue;
            }
            List<Appointment> clusteredAppointmentsList = collectCluster(appointment, allAppointments, null);
            Ln.d("clustered %d Appointments", clusteredAppointmentsList.size());
            layoutAppointmentViews(baseLayout, clusteredAppointmentsList, width, multipleOn, factor, fromStep, toStep);
            clusteredAppointments.addAll(clusteredAppointmentsList);
        }
    }

    /**
     * Hides the container at once if it is showing. Otherwise it fills and expands it for options
     * whose type is FROM_TO, ALL_DAY or TIME and which CalendarDataHelper reports as in the
     * calendars. Returns false only when that expansion ran, and true in every other case,
     * including when the calendar is disabled.
     */
    public static boolean toggleOptionCalendar(View expandedContainer, Option option, int expTime) {
        if (!UserManager.getInstance().getUser().isCalendarEnabled()) {
            return true;
        }
        boolean res = true;
        if (expandedContainer.getVisibility() == View.VISIBLE) {
            expandedContainer.setVisibility(View.GONE);
        } else {
            CalendarDataHelper cdh = CalendarDataHelper.getInstance();
            if (cdh.isOptionInCalendars(option)) {
                Context context = expandedContainer.getContext();
                if (option.optionType == com.zenvonia.models.Option.OptionType.FROM_TO || option.optionType == com.zenvonia.models.Option.OptionType.ALL_DAY || option.optionType == com.zenvonia.models.Option.OptionType.TIME) {
                    populateTimeSlotColumn(context, expandedContainer, option, expTime);
                    res = false;
                }
            }
        }
        return res;
    }

    /**
     * Chooses the visible hour window, draws hour labels and timed appointments into it, adds the
     * all-day rows, then animates the container open to the combined height.
     */
    private static void populateTimeSlotColumn(Context context, View expandedContainer, Option option, int expTime) {

        Calendar startc = CalendarUtils.toCalendar(option.getStart());
        Calendar endc = CalendarUtils.toCalendar(option.getEnd());
        float startTime = 0;
        float endTime = 0;
        // For an all-day option the window is the span of that day's timed appointments padded by
        // 2.5 hours, clamped to -0.25..24.25. Example: appointments from 9:00 to 17:30 give
        // 6.5..20.
        if (option.optionType == com.zenvonia.models.Option.OptionType.ALL_DAY) {
            float[] range = getDayHourRange(option.getStart());
            startTime = range[0];
            endTime = range[1];

            // getDayHourRange returns {24, 0} when no timed appointments exist. That case becomes
            // an empty window, and no timed drawing happens.
            if (startTime > endTime) {
                startTime = 0;
                endTime = 0;
            } else {
                startTime -= 2.5f;
                endTime += 2.5f;
                if (startTime < 0) {
                    startTime = -0.25f;
                }
                if (endTime > 24) {
                    endTime = 24.25f;
                }
            }
        } else {

            // For timed options the window is the option's own time padded by 2.5 hours. A start
            // at exactly midnight is not moved back, and an end of 0:00 means midnight and becomes
            // 24.5. Example: 10:15–11:00 gives 7.75..13.5.
            startTime = startc.get(Calendar.HOUR_OF_DAY) + startc.get(Calendar.MINUTE) / 60f;
            endTime = endc.get(Calendar.HOUR_OF_DAY) + endc.get(Calendar.MINUTE) / 60f;
            if (startTime > 0) {
                startTime -= 2.5f;
            }
            if (endTime == 0) {
                endTime = 24.5f;
            } else {
                endTime += 2.5f;
            }
        }

        float density = context.getResources().getDisplayMetrics().density;
        float timeRange = endTime - startTime;
        // One hour is 32dp tall, so one quarter-hour step is 8dp.
        float stepSize = 32 * density;
        float stepTimeColumnWidth = 48 * density;
        float timeRangeHeight = timeRange * stepSize;

        float totalMargin = ((RelativeLayout.LayoutParams) expandedContainer.getLayoutParams()).leftMargin + ((RelativeLayout.LayoutParams) expandedContainer.getLayoutParams()).rightMargin;
        // Entries get the screen width minus the 48dp label column, the container's side margins
        // and 12dp.
        float entryWidth = context.getResources().getDisplayMetrics().widthPixels - stepTimeColumnWidth - totalMargin - (12 * density);

        // The container starts 1px tall before being shown, so the expand animation grows it from
        // almost nothing.
        expandedContainer.getLayoutParams().height = 1;
        expandedContainer.setVisibility(View.VISIBLE);


        // The fraction of an hour from startTime up to the next whole hour, where the first hour
        // line sits. Example: 7.75 gives 0.25, so that line is at 8dp. For -0.25, the expression 1
        // - (-0.25 - floor(-0.25)) also gives 0.25.
        float calendarOffset = startTime % 1 == 0 ? 0 : 1 - (startTime - (float) Math.floor(startTime));
        float calendarOffsetHeight = calendarOffset * stepSize;
        // Each label is lifted 10dp above its hour line.
        float hourLabelOffset = (int) (10 * density);


        ColumnFromToView calendarEntries = (ColumnFromToView) expandedContainer.findViewById(R.id.rl_po_ca_calendarEntries);
        calendarEntries.setGridMetrics(timeRangeHeight, stepSize, calendarOffsetHeight);

        RelativeLayout.LayoutParams timeColumnParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        timeColumnParams.width = (int) (context.getResources().getDisplayMetrics().widthPixels - stepTimeColumnWidth);

        ViewGroup dayTimeLayout = (ViewGroup) expandedContainer.findViewById(R.id.rl_po_ca_day_time);
        dayTimeLayout.removeAllViews();
        // One label per whole hour in the window. When the start is fractional, the label hour
        // moves up to the next whole hour. Example: start 7.75, i = 0 gives (int) 8.75 = 8.
        for (int i = 0; i <= timeRange; i++) {
            FiraTextView t = new FiraTextView(context);
            int h = (int) (i + startTime + (calendarOffset == 0 ? 0 : 1));
            if (DateFormat.is24HourFormat(context)) {
                t.setText(String.format(Locale.getDefault(), "%d:%02d", h, 0));
            } else {
                // In 12-hour format, 12 reads as PM and hours above 12 are reduced modulo 12.
                if (h == 12) {
                    t.setText(String.format(Locale.getDefault(), "%d PM", h));
                } else if (h > 12) {
                    t.setText(String.format(Locale.getDefault(), "%d PM", h % 12));
                } else {
                    t.setText(String.format(Locale.getDefault(), "%d AM", h));
                }
            }
            t.setTextColor(ContextCompat.getColor(context, R.color.ink300));
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.setMargins(0, 0, (int) (8 * density), 0);
            t.setLayoutParams(layoutParams);
            dayTimeLayout.addView(t);
            t.setY(i * stepSize + calendarOffsetHeight - hourLabelOffset);
        }

        // Hours are turned into steps (× 4), and factor is stepSize / 4, the pixels per step.
        // multipleOn is false here, so lane widths split entryWidth.
        if (startTime != endTime) {
            RelativeLayout timeColumnLayout = (RelativeLayout) calendarEntries.findViewById(R.id.rl_ts_calendarEntries);
            drawAppointmentsInLayout(new Date(option.getStart()), timeColumnLayout, option, (int) entryWidth, false, LayoutInflater.from(context), stepSize / 4, (int) (startTime * 4), (int) (endTime * 4));
        }


        final View entryWrapper = expandedContainer.findViewById(R.id.rl_ts_calendar_wrapper);
        final ViewGroup allDayEntryWrapper = (ViewGroup) expandedContainer.findViewById(R.id.rl_ts_calendar_entry_wrapper);
        final View allDayTextView = expandedContainer.findViewById(R.id.rl_po_ca_allDay_text);
        // The all-day text view and the wrapper both receive the all-day area height. The returned
        // row count drives extraHeight, which uses the same 28dp-per-row + 1dp formula as
        // setupAllDayRows.
        final int rows = setupAllDayRows(new Date(option.getStart()), option, allDayTextView, entryWrapper, allDayEntryWrapper, LayoutInflater.from(context));
        float extraHeight = (28 * density) * rows + 1 * density;

        animateExpand(expandedContainer, (int) (extraHeight + timeRangeHeight), expTime);
    }

    /**
     * Returns the earliest start and latest end, as hours plus minutes / 60, among the day's
     * non-all-day appointments. The start begins at 24 and the end at 0, so an empty day returns
     * {24, 0}.
     */
    private static float[] getDayHourRange(long dayMillis) {
        List<CalendarEntity> calendarEntities = new ArrayList<>(CalendarDataHelper.getInstance().getVisibleCalendars());
        List<Appointment> allDayEntries = new ArrayList<>();
        for (CalendarEntity calendarEntity : calendarEntities) {
            final List<Appointment> appointments = calendarEntity.getAppointments(dayMillis);
            for (Appointment appointment : appointments) {
                if (!(appointment.getType() instanceof Appointment.AllDay)) {
                    allDayEntries.add(appointment);
                }
            }
        }
        float startTime = 24;
        float endTime = 0;
        for (Appointment appointment : allDayEntries) {
            float st = appointment.getType().getStartCalendar().get(Calendar.HOUR_OF_DAY) + appointment.getType().getStartCalendar().get(Calendar.MINUTE) / 60f;
            if (startTime > st) {
                startTime = st;
            }
            float et = appointment.getType().getEndCalendar().get(Calendar.HOUR_OF_DAY) + appointment.getType().getEndCalendar().get(Calendar.MINUTE) / 60f;
            if (endTime < et) {
                endTime = et;
            }
        }
        return new float[]{startTime, endTime};
    }

    /**
     * Grows the view from 0 to targetHeight over the given duration. The last frame sets the exact
     * target, so integer truncation cannot leave it a pixel short.
     */
    private static void animateExpand(final View view, final int targetHeight, int duration) {
        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    view.getLayoutParams().height = targetHeight;
                } else {
                    view.getLayoutParams().height = (int) (targetHeight * interpolatedTime);
                }
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        anim.setInterpolator(new AccelerateInterpolator(1.5f));
        anim.setDuration(duration);
        view.startAnimation(anim);
    }

    /**
     * Shrinks the view from its current height to 0 over 350 ms, then sets it to GONE on the last
     * frame.
     */
    public static void animateCollapse(final View view) {
        final int initialHeight = view.getHeight();

        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    view.getLayoutParams().height = 0;
                    view.setVisibility(View.GONE);
                } else {
                    view.getLayoutParams().height = (int) (initialHeight * (1 - interpolatedTime));
                }
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        anim.setInterpolator(new AccelerateInterpolator(1.5f));
        anim.setDuration(350);
        view.startAnimation(anim);
    }

    /**
     * Sizes and positions each entry of one cluster. Width is the available width divided by the
     * cluster's lane count. x is (lane - 1) × that width. Height is the step duration × factor.
     * Example: a width of 300 with 3 lanes gives 100px per lane, so lane 2 sits at x = 100.
     */
    private static void layoutAppointmentViews(ViewGroup baseLayout, List<Appointment> clusteredAppointmentsList, float width, boolean multipleOn, float factor, int from, int to) {
        // This call also assigns the lanes read below, so it must run before any entry is
        // positioned.
        int laneCount = computeLaneCount(clusteredAppointmentsList);
        for (int i = 0; i < clusteredAppointmentsList.size(); i++) {
            final View entryView = clusteredAppointmentsList.get(i).getAppointmentView();
            Appointment.FromTo type = ((Appointment.FromTo) clusteredAppointmentsList.get(i).getType());
            float colWidth;
            if (multipleOn && baseLayout.getParent() instanceof ColumnView) {
                entryView.setTag(R.string.UNIQUE_TAG_ID1, new LaneInfo(i, laneCount));
                float tsWidth = ((ColumnView) baseLayout.getParent()).getTSWidth();
                // In column mode the width comes from the parent ColumnView. A lane count of 0 is
                // treated as 1.
                colWidth = tsWidth / (laneCount > 0 ? laneCount : 1);
                entryView.setX((clusteredAppointmentsList.get(i).getAppointmentLane() - 1) * colWidth);
            } else {
                colWidth = width / laneCount;
            }
            entryView.setLayoutParams(new ViewGroup.LayoutParams((int) colWidth, (int) ((type.getStepsDuration()) * factor)));
            entryView.setX((clusteredAppointmentsList.get(i).getAppointmentLane() - 1) * colWidth);
            // A negative y means the appointment starts before the window. Its title and colour
            // mark are then anchored to the bottom, or moved down by the hidden amount, so they
            // stay in the visible part.
            float startY = (type.getStartStep() - from) * factor;
            if (startY < 0) {
                final View text = entryView.findViewById(R.id.tv_mc_calendar_name);
                if (text.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams) text.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                } else {
                    text.setY(Math.abs(startY));
                }
                final View color = entryView.findViewById(R.id.iv_mc_calendar_color);
                if (color.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams) color.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                } else {
                    color.setY(Math.abs(startY));
                }
            }
            entryView.setY(startY);
            baseLayout.addView(entryView);
        }
    }

    /**
     * Collects every appointment reachable through a chain of isInThisTime overlaps, depth first,
     * into one shared list. Example: A overlaps B and B overlaps C, so A, B and C form one cluster
     * even if A and C never meet. The contains check stops revisits and endless recursion.
     */
    private static List<Appointment> collectCluster(Appointment appointment, TreeSet<Appointment> allAppointments, List<Appointment> clusteredAppointmentsList) {
        if (clusteredAppointmentsList == null) {
            clusteredAppointmentsList = new ArrayList<>();
        }
        clusteredAppointmentsList.add(appointment);
        for (Appointment clappointment : allAppointments) {
            if (clusteredAppointmentsList.contains(clappointment)) {
                continue;
            }
            if (appointment.isInThisTime(clappointment)) {
                collectCluster(clappointment, allAppointments, clusteredAppointmentsList);
            }
        }
        return clusteredAppointmentsList;
    }

    /**
     * Scans all 96 quarter-hour steps. At each step it counts the appointments occupying it, and
     * the largest count is returned. An appointment still on lane 0, meaning unassigned, gets the
     * lowest free 1-based lane at the first step where it appears; lanes already set only mark
     * their slot as taken. Example: A 9:00–10:00 and B 9:30–10:30. At step 36, A gets lane 1. At
     * step 38, B gets lane 2, and the result is 2.
     */
    private static int computeLaneCount(List<Appointment> clusteredAppointmentsList) {
        int maxLanes = 0;
        for (int i = 0; i < 24 * 4; i++) {
            int curLanes = 0;
            boolean[] positions = null;
            for (Appointment appointment : clusteredAppointmentsList) {
                if (appointment.isInTimeSlotsTime(i)) {
                    if (positions == null) {
                        positions = new boolean[24 * 4];
                    }
                    curLanes++;
                    if (appointment.getAppointmentLane() == 0) {
                        for (int a = 0; a < (24 * 4); a++) {
                            if (!positions[a]) {
                                appointment.setAppointmentLane(a + 1);
                                positions[a] = true;
                                break;
                            }
                        }
                    } else {
                        positions[appointment.getAppointmentLane() - 1] = true;
                    }
                }
            }
            if (curLanes > maxLanes) {
                maxLanes = curLanes;
            }
        }
        return maxLanes;
    }
}
