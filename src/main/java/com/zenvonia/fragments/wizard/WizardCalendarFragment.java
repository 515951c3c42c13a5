/*
 * Runs the wizard step where the user picks poll dates, either as single days or as multi-day
 * spans, on a scrolling month calendar with an appointments sheet below it. setupViews creates the
 * CalendarModel presenter and fills the calendar with the restored or session selections. When the
 * calendar build completes, onCalendarReady refreshes the step and checks the calendar permission.
 * Once permission is granted, calendars are loaded and appointments reloaded, and months,
 * appointments and data changes come back through the CalendarListener callbacks, which post onto
 * the views. Selection changes arrive through CalendarCellListener, event-bus deselections and the
 * delete action of CellPopupWindow, and each ends in navigateForward. navigate copies the
 * selections into the session's temporary days and shows or hides the add-times bar.
 */
package com.zenvonia.fragments.wizard;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindDimen;
import butterknife.BindInt;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenvonia.activities.wizard.BaseWizardActivity;
import com.zenvonia.android.R;
import com.zenvonia.fragments.dialog.SimpleDialogFragment;
import com.zenvonia.model.PollWizardSession;
import com.zenvonia.model.TimeSlotTimes;
import com.zenvonia.model.calendar.CalendarEntity;
import com.zenvonia.model.calendar.SimpleMultiDay;
import com.zenvonia.model.events.WizardCalendarDeselectionEvent;
import com.zenvonia.views.calendar.CalendarAppointmentsSheet;
import com.zenvonia.views.calendar.CalendarCellView;
import com.zenvonia.views.calendar.CalendarView;
import com.zenvonia.views.calendar.viewholders.AppointmentDateViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TimeZone;
import java.util.TreeSet;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import roboguice.util.Ln;

import unnamed.BaseWizardFragment;
import unnamed.CalendarCell;
import unnamed.CalendarModel;
import unnamed.CalendarUtils;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import unnamed.Callback2;
import unnamed.CalendarDataHelper;
import unnamed.DateAppointments;
import unnamed.HintCondition;
import unnamed.HintManager;
import unnamed.HintType;
import unnamed.MonthItem;
import unnamed.OptionFormatter;
import unnamed.PermissionCallback;
import unnamed.PermissionGroup;
import unnamed.PermissionPrompt;
import unnamed.PermissionStatus;
import unnamed.PermissionsHelper;
import android.support.v7.widget.ListPopupWindow;
import unnamed.PrefsHelper;
import unnamed.LoadCallback;
import unnamed.TimeSlotGrouper;
import unnamed.UserManager;
import unnamed.Week;

public class WizardCalendarFragment extends BaseWizardFragment implements CalendarModel.CalendarListener,
        AppointmentDateViewHolder.DateSelectListener, PermissionCallback {

    /**
     * A single listener instance receives all day, multi-day and cell changes from the calendar.
     */
    private final CalendarCellListener dateListener = new CalendarCellListener();
    @Bind(R.id.cv_wz_calendar)
    protected CalendarView mCalendar;
    @Bind(R.id.cas_wz_appointments)
    protected CalendarAppointmentsSheet mAppointmentsSheet;
    @BindDimen(R.dimen.add_time_bar_height)
    protected float mAddTimeBarHeight;
    @BindInt(R.integer.duration_appear)
    protected int mDurationAppear;
    @BindInt(R.integer.duration_disappear)
    protected int mDurationDisappear;

    @Bind(R.id.rl_wz_add_times)
    protected View mAddTimesBar;
    @Bind(R.id.iv_wz_add_times_active)
    protected ImageView mAddTimesBarActiveIcon;
    @Bind(R.id.iv_wz_add_times_inactive)
    protected ImageView mAddTimesBarInactiveIcon;
    @Bind(R.id.tv_wz_add_times)
    protected TextView mAddTimesBarTitle;
    @Bind(R.id.v_wz_add_times_hint_target)
    protected View mHintTarget;

    /**
     * Grouping runs asynchronously, so its callbacks post their UI work back to views and check
     * isAdded. The grouper is shut down in onDestroyView.
     */
    private TimeSlotGrouper timeSlotSummarizer = new TimeSlotGrouper();

    /**
     * These two fields are set only by restoreState. When non-null they take precedence over the
     * session's temporary days in setupViews.
     */
    private List<Date> selectedDates;
    private List<SimpleMultiDay> selectedMultiDays;

    /**
     * Holds the state from the last setAddTimesVisible call. The hint condition reads it so that
     * the add-times hint is not shown once the bar has been hidden again.
     */
    private boolean addTimesExpanded;
    /**
     * Holds the most recently opened popup. A new long click replaces it, and isBackAllowed uses
     * it to dismiss a showing popup on back.
     */
    private CellPopupWindow cellPopup;
    /**
     * One-shot flag: the sheet slide-in and the calendar shrink in onDataChanged run only the
     * first time data changes.
     */
    private boolean sheetShown;
    private CalendarModel calendarPresenter;
    private boolean focusDateScrolled;
    /**
     * The earliest selected date, or null when nothing is selected. It drives both the month
     * selection in onMonthCreated and the sheet scroll in onDataChanged.
     */
    private DateTime focusDate;
    private boolean appointmentsLoaded;

    /**
     * The session travels in the arguments bundle, which Android keeps across fragment recreation.
     */
    public static WizardCalendarFragment newInstance(PollWizardSession session) {
        Bundle args = new Bundle();
        args.putSerializable("wizard.poll.session", session);
        WizardCalendarFragment fragment = new WizardCalendarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseWizardActivity.getEventBus().register(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_wz_calendar;
    }

    @Override
    public void setupViews() {
        // The flag is true only when the poll already exists on the server and has time zones
        // enabled. The same flag also switches on multi-select on the calendar below.
        boolean timeZone = pollSession.existsOnServer() && pollSession.isTimeZoneEnabled();
        calendarPresenter = new CalendarModel(CalendarDataHelper.getInstance(), timeZone);
        calendarPresenter.setListener(this);
        // When the calendar is wider than its maximum, this centers its content with equal side
        // padding that is never less than the default keyline. Example: a keyline of 16 and a
        // maximum of 600 give maxWidth 632. A width of 800 gives padding (800-632)/2 = 84, while a
        // width of 640 gives 4, which is raised to 16. The top padding becomes the add-times bar
        // height. At or below maxWidth the layout's padding is kept, and the listener removes
        // itself so this runs once.
        mCalendar.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override public void onLayoutChange(View v, int left, int top, int right, int bottom,
                    int oldLeft, int oldTop, int oldRight, int oldBottom) {
                float defaultPadding = getResources().getDimension(R.dimen.keyline_horizontal_1);
                float maxWidth = defaultPadding * 2.0F + getResources().getDimension(
                        R.dimen.wizard_calendar_max_width);
                int actualWidth = v.getMeasuredWidth();
                if (actualWidth > maxWidth) {
                    float padding = (actualWidth - maxWidth) / 2.0F;
                    if (padding < defaultPadding) {
                        padding = defaultPadding;
                    }
                    v.setPadding((int) padding, (int) mAddTimeBarHeight, (int) padding, 0);
                }
                v.removeOnLayoutChangeListener(this);
            }
        });

        // Restored selections win over the session's temporary days so that a recreated view shows
        // what the user had before.
        Collection<Date> dates = this.selectedDates != null ? this.selectedDates
                : pollSession.getTemporaryDays();
        Collection<SimpleMultiDay> multiDays = this.selectedMultiDays != null ? this.selectedMultiDays
                : pollSession.getTemporaryMultiDayEvents();

        focusDate = CalendarUtils.earliestDate(dates, multiDays, TimeZone.getDefault());

        mAppointmentsSheet.builder(calendarPresenter).setDateClickListener(this).build();

        DateTime min = new DateTime(pollSession.getMinDate(),
                DateTimeZone.forTimeZone(TimeZone.getDefault()));
        // The visible range is anchored at the latest selected date, falling back to the poll's
        // minimum date when nothing is selected.
        DateTime scrollToDate = CalendarUtils.latestDate(dates, multiDays, TimeZone.getDefault());
        if (scrollToDate == null) {
            scrollToDate = min;
        }
        // onCalendarReady runs from the apply callback, so navigation and the permission check
        // wait until the calendar has been built.
        mCalendar.newBuilder(calendarPresenter).setListener(dateListener).setMultiSelect(timeZone)
                .setStartDate(min).setRange(scrollToDate, 3).setSelectedDates(dates).setSelectedMultiDays(multiDays)
                .apply(new Callback2() {
            @Override public void onComplete() {
                onCalendarReady();
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Detaching the presenter listener stops late month and appointment callbacks from
        // reaching this fragment after its views are gone.
        timeSlotSummarizer.shutdown();
        BaseWizardActivity.getEventBus().unregister(this);
        calendarPresenter.setListener(null);
        super.onDestroyView();
    }

    @Override
    protected void saveState(Bundle state) {
        super.saveState(state);
        // The keys here must match the ones restoreState reads back.
        state.putSerializable("wizard.poll.selected.days", mCalendar.getSelectedDates());
        state.putSerializable("wizard.poll.selected.multi.days",
                mCalendar.getSelectedMultiDays());
    }

    @Override
    protected void restoreState(Bundle state) {
        super.restoreState(state);
        // These are unchecked casts of whatever was stored under the same keys in saveState.
        selectedDates = (List<Date>) state.getSerializable("wizard.poll.selected.days");
        selectedMultiDays = (List<SimpleMultiDay>) state.getSerializable(
                "wizard.poll.selected.multi.days");
    }

    @Override
    public void onSessionChanged(PollWizardSession session) {
        // Copies this step's temporary single and multi-day selections into the session that is
        // passed in.
        session.setDays(pollSession.getTemporaryDays());
        session.setMultiDayEvents(pollSession.getTemporaryMultiDayEvents());
    }

    @Override
    public boolean isBackAllowed() {
        // A showing popup is dismissed first and returns true. Otherwise the sheet collapses
        // first, then the base decides.
        return (cellPopup != null && cellPopup.hideIfShowing()) || mAppointmentsSheet.collapse()
                || super.isBackAllowed();
    }

    @Override
    protected void navigate(Bundle args) {
        if (args == null) {
            // A null bundle is replaced so the selected-days count can always be stored.
            args = new Bundle();
        }

        List<Date> selectedDays = mCalendar.getSelectedDates();
        List<SimpleMultiDay> selectedMultiDays = mCalendar.getSelectedMultiDays();

        // The calendar selections are written into the session before counting, so the session and
        // the arguments agree.
        pollSession.setTemporaryDays(selectedDays);
        pollSession.setTemporaryMultiDayEvents(selectedMultiDays);

        int selectedDates = selectedDays.size() + selectedMultiDays.size();
        args.putInt(BaseWizardActivity.ExtraKey.EXTRA_INT_SELECTED_DAYS.getKey(), selectedDates);
        // The bar shows only when at least one single date and no multi-day span is selected.
        // Example: 2 dates and 0 spans show it, and 2 dates and 1 span hide it.
        setAddTimesVisible(selectedDates > 0 && selectedMultiDays.size() == 0);

        super.navigate(args);
    }

    @Override
    public void onGranted() {
        final CalendarDataHelper dataHelper = CalendarDataHelper.getInstance();
        // Loading is asynchronous. The result is ignored once the fragment is detached, and the
        // sheet appears and reloads appointments only when at least one calendar is visible.
        dataHelper.loadCalendars(getContext(), new LoadCallback<Collection<CalendarEntity>>() {
            @Override
            public void onResult(Collection<CalendarEntity> calendars) {
                if (WizardCalendarFragment.this.isAdded()) {
                    if (!dataHelper.getVisibleCalendars().isEmpty()) {
                        mAppointmentsSheet.setVisibility(View.VISIBLE);
                        calendarPresenter.reloadAppointments();
                    }
                }
            }
        });
    }

    @Override
    public void onResult(boolean succeeded) {

    }

    @OnClick(R.id.rl_wz_add_times)
    protected void onAddTimesClicked(final View trigger) {
        // The trigger view is passed along with the time-slots step, presumably for the navigation
        // transition.
        onNavigationClicked(BaseWizardActivity.WizardStep.DATE_TIMESLOTS, trigger);
    }

    protected void onCalendarReady() {
        if (isAdded()) {
            // With no selected date, the list is scrolled by its top padding once it has laid out.
            // The post defers this, and isAdded is checked again when it runs.
            if (focusDate == null) {
                mCalendar.post(new Runnable() {
                    @Override public void run() {
                        if (WizardCalendarFragment.this.isAdded())
                            mCalendar.smoothScrollBy(0, mCalendar.getPaddingTop());
                    }
                });
            }
            // Runs after the calendar is ready, so the step state reflects the restored selections
            // before the permission prompt can appear.
            navigateForward();
            checkCalendarPermission();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any visible hint is dismissed so it does not stay on screen over another step or app.
        HintManager.getInstance().dismissAll();
    }

    @Override
    public boolean isStepValid() {
        // The step is valid when at least one single date or one multi-day span is selected.
        return !mCalendar.getSelectedDates().isEmpty()
                || !mCalendar.getSelectedMultiDays().isEmpty();
    }

    @Override
    public boolean handleError(com.zenvonia.model.errors.Error error) {
        return false;
    }

    public void onEventMainThread(WizardCalendarDeselectionEvent event) {
        // A single-date event reads only its first date, so its list must not be empty.
        List<Date> dates = event.getDates();
        switch (event.getAction()) {
            case DESELECT_SINGLE_DATE:
                // Only dates that are currently selected are passed to deselectDate, so a date the
                // event names but the calendar lacks is never newly selected.
                if (mCalendar.getSelectedDates().contains(dates.get(0))) {
                    mCalendar.deselectDate(dates.get(0));
                    navigateForward();
                }
                break;
            case DESELECT_SINGLE_DATES:
                // Dates that are not selected are skipped. navigateForward runs once after the
                // loop, even if nothing was removed.
                for (Date date : dates) {
                    if (mCalendar.getSelectedDates().contains(date))
                        mCalendar.deselectDate(date);
                }
                navigateForward();
                break;
            default:
                break;
        }
    }

    /**
     * show slides the bar to its resting position over 225 ms. Hiding slides it up by its own
     * height over 195 ms. The title becomes "add time" when there are no slot times. Otherwise it
     * is filled asynchronously: with a full match it shows the first group's formatted times, and
     * without one it shows "various times".
     */
    protected void setAddTimesVisible(boolean show) {
        addTimesExpanded = show;
        if (show) {
            showAddTimesHint();
            mAddTimesBar.animate().translationY(0.0F).setInterpolator(new LinearOutSlowInInterpolator())
                    .setDuration(225L).start();

            // The sorted set is used only to test for emptiness. Grouping below is fed the
            // session's original collection.
            SortedSet<TimeSlotTimes> slotTimesList = new TreeSet<TimeSlotTimes>();
            slotTimesList.addAll(pollSession.getTemporaryTimeSlotTimes());

            if (slotTimesList.isEmpty()) {
                mAddTimesBarInactiveIcon.setVisibility(View.VISIBLE);
                mAddTimesBarActiveIcon.setVisibility(View.GONE);
                mAddTimesBarTitle.setText(R.string.action_add_time);
            } else {
                mAddTimesBarInactiveIcon.setVisibility(View.GONE);
                mAddTimesBarActiveIcon.setVisibility(View.VISIBLE);
                timeSlotSummarizer.groupAsync(pollSession.getTemporaryDays(),
                        pollSession.getTemporaryTimeSlotTimes(),
                        new TimeSlotGrouper.GroupingCallback() {
                            @Override
                            public void onResult(final Map<Date, List<TimeSlotTimes>> groups,
                                    boolean fullMatch) {
                                if (fullMatch) {
                                    List<TimeSlotTimes> times = groups.values().iterator().next();
                                    final String text = OptionFormatter.formatTimeSlots(getContext(),
                                            times);
                                    // The callback may arrive off the main thread, so text updates
                                    // are posted to the title view and skipped once the fragment
                                    // is detached.
                                    mAddTimesBarTitle.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (isAdded()) {
                                                mAddTimesBarTitle.setText(text);
                                            }
                                        }
                                    });
                                } else {
                                    mAddTimesBarTitle.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (isAdded()) {
                                                mAddTimesBarTitle.setText(R.string.various_times);
                                            }
                                        }
                                    });
                                }
                            }
                        });
            }
        } else {
            // Hiding the bar dismisses its hint first so the hint does not point at a bar that is
            // sliding away.
            HintManager.getInstance().dismiss(HintType.CALENDAR_ADD_TIMES);
            mAddTimesBar.animate().translationY(-mAddTimeBarHeight)
                    .setInterpolator(new FastOutLinearInInterpolator()).setDuration(195L)
                    .start();
        }
    }

    private void showAddTimesHint() {
        // The condition also requires the fragment to be attached and the bar to still be expanded
        // when the hint would appear.
        HintManager.getInstance().showHint(getActivity(), HintType.CALENDAR_ADD_TIMES, mHintTarget,
                true, new HintCondition() {
                    @Override
                    public boolean invert(boolean newState) {
                        return super.invert(newState);
                    }

                    @Override
                    public boolean canShow(Activity activity, boolean newState) {
                        return super.canShow(activity, newState)
                                && WizardCalendarFragment.this.isAdded() && addTimesExpanded;
                    }
                });
    }

    private void checkCalendarPermission() {
        // GRANTED loads calendars right away. SHOW_EXPLANATION opens a dialog whose listener
        // either requests the permission or records a refusal. DENIED requests the permission
        // directly. Any other status does nothing.
        PermissionStatus status = PermissionsHelper.getInstance().getCalendarHandler()
                .checkPermission(getActivity(), PermissionGroup.CALENDAR, false);
        switch (status) {
            case GRANTED:
                this.onGranted();
                break;
            case SHOW_EXPLANATION:
                PermissionsHelper.getInstance().getCalendarHandler().showExplanation(getContext(),
                        getChildFragmentManager(), PermissionPrompt.CALENDAR_WIZARD,
                        new PermissionDialogListener());
                break;
            case DENIED:
                PermissionsHelper.getInstance().getCalendarHandler().requestPermission(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDateSelected(DateTime date) {
        // A date tapped in the appointments sheet is selected on the calendar.
        mCalendar.selectDateTime(date);
    }

    @Override
    public void onMonthCreated(final MonthItem month) {
        // The month is added on the view's thread. The first month that contains focusDate is
        // selected once, and later months containing it are not.
        if (mCalendar != null && isAdded()) {
            mCalendar.post(new Runnable() {
                @Override public void run() {
                    if (isAdded()) {
                        mCalendar.getAdapter().addMonth(month);
                        if (focusDate != null && !focusDateScrolled) {
                            if (month.findCell(focusDate) != null) {
                                focusDateScrolled = true;
                                mCalendar.selectMonth(month);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onAppointments(final List<DateAppointments> appointments) {
        if (isAdded()) {
            // Appointments are appended on the sheet's thread, and only while the fragment is
            // still attached.
            mAppointmentsSheet.post(new Runnable() {
                @Override public void run() {
                    if (isAdded())
                        mAppointmentsSheet.getAdapter().addAppointments(appointments);
                }
            });
        }
    }

    @Override
    public void onDataChanged() {
        // The first time data changes, the sheet slides in over 225 ms. After the same 225 ms the
        // calendar height shrinks by the sheet height: a measured 1200 with a 300 sheet gives 900.
        // The sheet scrolls to focusDate only on the first change.
        if (mCalendar != null && isAdded()) {
            mCalendar.getAdapter().notifyDataSetChanged();
            mAppointmentsSheet.getAdapter().notifyDataSetChanged();
            if (!sheetShown) {
                sheetShown = true;
                mAppointmentsSheet.animate().translationY(0.0F).setDuration(225L).start();
                mCalendar.postDelayed(new Runnable() {
                    @Override public void run() {
                        if (isAdded()) {
                            int height = (int) (mCalendar.getMeasuredHeight()
                                    - getResources().getDimension(
                                            R.dimen.appointments_sheet_height));
                            ViewGroup.LayoutParams params = mCalendar.getLayoutParams();
                            params.height = height;
                            mCalendar.setLayoutParams(params);
                        }
                    }
                }, 225L);
            }
            if (focusDate != null && !appointmentsLoaded) {
                appointmentsLoaded = true;
                mAppointmentsSheet.scrollToDate(focusDate);
            }
        }
    }

    /**
     * The popup is anchored on a calendar cell and offers a delete action. Each constructor sets
     * exactly one descriptor: a CalendarCell for a single day or a Week for a multi-day span.
     * onDeleteClicked treats a null day descriptor as the multi-day case.
     */
    class CellPopupWindow {

        @BindDimen(R.dimen.keyline_horizontal_1)
        float mKeylineHorizontal1;
        @BindDimen(R.dimen.keyline_horizontal_3)
        float mKeylineHorizontal3;

        @BindDimen(R.dimen.popup_height_dense)
        float mPopUpHeightDense;
        @BindDimen(R.dimen.add_time_bar_height)
        float mAddTimeBarHeight;

        @Bind(R.id.tv_cc_delete)
        TextView mDelete;

        private final ViewGroup popupContent;
        private ListPopupWindow popupWindow;
        private final View anchorView;
        private CalendarCell dayDescriptor;
        private Week appointmentDescriptor;

        private CellPopupWindow(View anchor) {
            this.anchorView = anchor;
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // The content is inflated against mCalendar only for its layout params and is not
            // attached to it.
            popupContent = (ViewGroup) inflater.inflate(R.layout.item_cc_popup, mCalendar, false);
            popupWindow = new ListPopupWindow(getContext());

            // Binding happens after inflation so mDelete and the dimension fields resolve from the
            // popup content.
            ButterKnife.bind(this, popupContent);
        }

        CellPopupWindow(View anchor, Week descriptor) {
            this(anchor);
            this.appointmentDescriptor = descriptor;
        }

        CellPopupWindow(View anchor, CalendarCell descriptor) {
            this(anchor);
            this.dayDescriptor = descriptor;
        }

        /**
         * Deleting a day deselects its cell and drops every temporary slot time that falls on the
         * same instant. The loop iterates over the session's collection while removing from a
         * copy, so the collection being iterated is not modified. Deleting a span deselects the
         * whole span. Either way the step is refreshed and the popup is dismissed.
         */
        @OnClick(R.id.tv_cc_delete)
        void onDeleteClicked() {
            mCalendar.clearHighlights();
            if (dayDescriptor != null) {
                mCalendar.deselectCell(dayDescriptor);

                HashSet<TimeSlotTimes> timeSlotTimes = new HashSet<TimeSlotTimes>(
                        pollSession.getTemporaryTimeSlotTimes());
                for (TimeSlotTimes timeSlotTime : pollSession.getTemporaryTimeSlotTimes()) {
                    if (dayDescriptor.getDate().isEqual(timeSlotTime.date.getTime())) {
                        timeSlotTimes.remove(timeSlotTime);
                    }
                }
                pollSession.setTemporaryTimeSlotTimes(timeSlotTimes);
            } else {
                mCalendar.deselectMultiDay(appointmentDescriptor);
            }
            navigateForward();
            popupWindow.dismiss();
        }

        void show() {
            // The width is measured first because the horizontal offset depends on it.
            int popupWidth = measurePopupWidth();

            popupWindow.setAnchorView(anchorView);
            popupWindow.setPromptView(popupContent);
            // 1 is ListPopupWindow.POSITION_PROMPT_BELOW.
            popupWindow.setPromptPosition(ListPopupWindow.POSITION_PROMPT_BELOW);
            popupWindow.setWidth(popupWidth);
            popupWindow.setHeight((int) mPopUpHeightDense);
            popupWindow.setHorizontalOffset(computeHorizontalOffset(popupWidth));
            popupWindow.setVerticalOffset(computeVerticalOffset());
            // A non-modal popup lets touches outside it still reach the calendar.
            popupWindow.setModal(false);
            popupWindow.show();
        }

        /**
         * Returns true only when a showing popup was dismissed, which lets isBackAllowed consume
         * the back press.
         */
        boolean hideIfShowing() {
            boolean success = false;
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
                success = true;
            }
            return success;
        }

        /**
         * On Lollipop and later, the width spec of 0 is UNSPECIFIED, and the height is exactly the
         * dense popup height. Below Lollipop, each TextView child is fixed to its text width plus
         * a keyline on each side. Those widths are summed into an AT_MOST width limit. Example:
         * texts 40 and 60 wide with a keyline of 16 give 72 + 92 = 164.
         */
        private int measurePopupWidth() {
            int specHeight = View.MeasureSpec.makeMeasureSpec((int) mPopUpHeightDense,
                    View.MeasureSpec.EXACTLY);
            int specWidth = 0;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                specHeight = View.MeasureSpec.makeMeasureSpec((int) mPopUpHeightDense,
                        View.MeasureSpec.AT_MOST);
                float maxWidth = 0.0F;
                for (int i = 0; i < popupContent.getChildCount(); i++) {
                    View child = popupContent.getChildAt(i);
                    if (child instanceof TextView) {
                        TextView view = (TextView) child;
                        float width =
                                view.getPaint().measureText(view.getText().toString()) + 2.0F
                                        * mKeylineHorizontal1;
                        view.setWidth((int) width);
                        view.setHeight((int) mPopUpHeightDense);
                        maxWidth += width;
                    }
                }
                specWidth = View.MeasureSpec.makeMeasureSpec((int) maxWidth,
                        View.MeasureSpec.AT_MOST);
            }
            popupContent.measure(specWidth, specHeight);
            return popupContent.getMeasuredWidth();
        }

        private int computeHorizontalOffset(int popupWidth) {
            int[] calendarOffset = new int[2];
            int[] anchorOffset = new int[2];

            mCalendar.getLocationOnScreen(calendarOffset);
            anchorView.getLocationOnScreen(anchorOffset);

            // Center display with anchor view
            int xoff = (popupWidth - anchorView.getMeasuredWidth()) / 2;
            if (xoff > 0)
                xoff = -xoff;
            float leftEdgeScreenPos = (float) anchorOffset[0] + xoff;
            float leftEdgeCalendarPos = calendarOffset[0] + mKeylineHorizontal3;
            float rightEdgeScreenPos = (float) (anchorOffset[0] + popupWidth) + xoff;
            float rightEdgeCalendarPos = calendarOffset[0] + mCalendar.getMeasuredWidth()
                    - mKeylineHorizontal3;

            // Shift display into calendar bounds
            if (leftEdgeScreenPos < leftEdgeCalendarPos) {
                xoff = (int) (xoff - (leftEdgeScreenPos - leftEdgeCalendarPos));
            } else if (rightEdgeScreenPos > rightEdgeCalendarPos) {
                xoff = (int) (xoff + (rightEdgeCalendarPos - rightEdgeScreenPos));
            }
            return xoff;
        }

        /**
         * Measures the free space between the bottom of the add-times bar and the top of the
         * anchor. The nub is 6 dp, so 12 px at density 2. When the popup height plus the nub fits
         * in that space, a negative offset is returned that lifts the popup by its height, the nub
         * and the anchor's bottom. Otherwise the popup drops just the nub below.
         */
        private int computeVerticalOffset() {
            int[] calendarOffset = new int[2];
            int[] anchorOffset = new int[2];

            mAddTimesBar.getLocationOnScreen(calendarOffset);
            anchorView.getLocationOnScreen(anchorOffset);

            float bottomEdgeCalendarPos = calendarOffset[1] + mAddTimeBarHeight;
            float anchorTopEdgeY = anchorOffset[1];

            float remainingSpace = anchorTopEdgeY - bottomEdgeCalendarPos;
            float nubSize = 6.0F * anchorView.getResources().getDisplayMetrics().density;
            if (mPopUpHeightDense + nubSize < remainingSpace) {
                return (int) -(mPopUpHeightDense + nubSize + anchorView.getBottom());
            }
            return (int) nubSize;
        }
    }

    class CalendarCellListener implements CalendarView.SelectionListener {
        @Override
        public void onDayChanged(View view, final Date date, boolean longClick, boolean removed) {
            Ln.v("onDateSelected: %s", new CalendarEntity.Day(date));

            if (UserManager.getInstance().getUser().isCalendarEnabled()) {
                mAppointmentsSheet.scrollToDate(new DateTime(date));
            }

            if (longClick) {
                cellPopup = new CellPopupWindow(view, ((CalendarCellView) view).getDescriptor());
                cellPopup.show();
            } else {
                final List<TimeSlotTimes> slotTimesList = new ArrayList<TimeSlotTimes>(
                        pollSession.getTemporaryTimeSlotTimes());
                if (slotTimesList.size() > 0) {
                    timeSlotSummarizer.groupAsync(pollSession.getTemporaryDays(), slotTimesList,
                            new TimeSlotGrouper.GroupingCallback() {
                                @Override
                                public void onResult(final Map<Date, List<TimeSlotTimes>> groups,
                                        boolean fullMatch) {
                                    if (fullMatch) {
                                        for (TimeSlotTimes timeSlotTimes : groups.values()
                                                .iterator().next()) {
                                            // The new entries are appended to the same list that
                                            // was passed to the grouper.
                                            slotTimesList.add(
                                                    new TimeSlotTimes(date,
                                                            timeSlotTimes.startStep,
                                                            timeSlotTimes.stepCount));
                                        }
                                        pollSession.setTemporaryTimeSlotTimes(slotTimesList);
                                    }
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (isAdded()) {
                                                navigateForward();
                                            }
                                        }
                                    });
                                }
                            });
                } else {
                    navigateForward();
                }
            }
        }

        @Override
        public void onMultiDayChanged(View view, Date date, final Week descriptor, boolean added,
                boolean removed) {
            if (UserManager.getInstance().getUser().isCalendarEnabled()) {
                mAppointmentsSheet.scrollToDate(new DateTime(date));
            }

            // The popup opens only when a span was added, not when one was removed.
            if (added) {
                cellPopup = new CellPopupWindow(view, descriptor);
                cellPopup.show();
            }
        }

        @Override
        public void onCellChanged(CalendarCell cell) {
            if (cell != null) {
                if (UserManager.getInstance().getUser().isCalendarEnabled()) {
                    mAppointmentsSheet.scrollToDate(cell.getDate());
                }
            }
            // The step is refreshed even when the cell is null.
            navigateForward();
        }

        @Override
        public boolean shouldCommitMultiDay(final Week descriptor) {
            if (descriptor.getCells().size() > 1
                    && pollSession.getTemporaryTimeSlotTimes().size() > 0) {
                BaseWizardActivity.WizardDialog.CONVERT_TO_MULTI_DAY.showDialog(getContext(),
                        getFragmentManager(),
                        new SimpleDialogFragment.Callback() {
                            @Override
                            public void onPositiveClicked(SimpleDialogFragment dialog) {
                                mCalendar.finishDrag();

                                // Remove old customized time slots
                                pollSession.setTemporaryTimeSlotTimes(
                                        new HashSet<TimeSlotTimes>());

                                List<Date> allDayDates = new ArrayList<Date>(
                                        pollSession.getTemporaryAllDayEvents());
                                for (CalendarCell cell : descriptor.getCells()) {
                                    // remove(Object) drops only the first matching entry, so one
                                    // occurrence is removed per cell.
                                    if (allDayDates.contains(cell.getDate().toDate())) {
                                        allDayDates.remove(cell.getDate().toDate());
                                    }
                                }
                                pollSession.setTemporaryAllDayEvents(allDayDates);
                            }

                            @Override
                            public void onNegativeClicked(SimpleDialogFragment dialog) {
                                mCalendar.resetDrag();
                            }

                            @Override
                            public boolean onBackpressClicked(SimpleDialogFragment dialog) {
                                mCalendar.resetDrag();
                                dialog.dismiss();
                                return true;
                            }
                        });
            } else {
                return false;
            }
            return true;
        }
    }

    class PermissionDialogListener extends SimpleDialogFragment.Callback {
        @Override
        public void onPositiveClicked(SimpleDialogFragment dialog) {
            // Confirming the explanation goes straight to the system permission request, with this
            // fragment as its callback.
            PermissionsHelper.getInstance().getCalendarHandler().requestPermission(WizardCalendarFragment.this);
        }

        @Override
        public void onNegativeClicked(SimpleDialogFragment dialog) {
            // Declining stores NO_THANKS under the calendar permission key. commit writes it
            // synchronously.
            PrefsHelper.getEditor(getContext()).putString("com.zenvonia.prefs.permission.calendar",
                    PermissionStatus.NO_THANKS.name()).commit();
        }
    }
}
