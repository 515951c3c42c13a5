/*
 * Builds and keeps calendar month models and the per-day appointment lists behind them. All
 * loading runs on one background executor thread, and results are posted to the main thread
 * through a Handler. loadRange must run first: it clears the state, creates the start month and
 * appends months up to end plus overflow. loadNextMonth and findMonth then append after the last
 * month through extendUntil. Each new month and each batch of fetched appointments is reported to
 * the CalendarListener on the main thread. The lock guards the lists while they are being built.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zenvonia.model.calendar.CalendarEntity;
import com.zenvonia.model.calendar.ColoredAppointment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import roboguice.util.Ln;

public class CalendarModel {

    /** Single worker thread, so background work is serialized. */
    private final ExecutorService executor;
    /**
     * CopyOnWriteArrayList lets getMonth iterate on the main thread while the worker appends,
     * without ConcurrentModificationException.
     */
    private final List<MonthItem> months;//month models
    private final List<DateAppointments> dateItems;//appointments models
    private final Handler handler;//post to main thread
    private final ReentrantLock lock;//thread safety

    //delegates
    private final CalendarDataHelper repo;
    private WeekdayHeaders localeFormatter;

    private DateTime today;
    /**
     * One Calendar instance is handed to every MonthItem that createMonth builds.
     */
    private final Calendar calendar;
    private boolean showOverflowDays;

    private CalendarListener listener;

    public CalendarModel(@NonNull CalendarDataHelper repo, boolean showOverflowDays) {
        this.repo = repo;
        this.showOverflowDays=showOverflowDays;
        months = new CopyOnWriteArrayList<>();
        dateItems = new ArrayList<>();
        handler = new Handler(Looper.getMainLooper());
        lock = new ReentrantLock();
        calendar = Calendar.getInstance();
        executor = Executors.newSingleThreadExecutor();

        // Computed once at construction as the start of the day in the default zone, so it stays
        // fixed for the life of this model.
        today = DateTime.now(DateTimeZone.forTimeZone(TimeZone.getDefault())).withTimeAtStartOfDay();
        localeFormatter = new WeekdayHeaders(today, Locale.getDefault());
    }

    /**
     * For example, start Mar 15, end May and overflow 2 give March (built from day 15) followed by
     * Apr, May, Jun and Jul. end plus overflow must fall in or after the start month, because
     * extendUntil only walks forward until year and month match.
     */
    public void loadRange(final DateTime start, final DateTime end, final int overflow, final Callback2 callback) {
        executor.submit(new Runnable() {
            @Override public void run() {
                lock.lock();
                try {
                months.clear();
                dateItems.clear();
                final MonthItem startMonth = createMonth(start.getYear(), start.getMonthOfYear(), start.getDayOfMonth());
                loadAppointments(startMonth);

                //extend by the overflow months past the end
                final DateTime end2 = end.plusMonths(overflow);
                extendUntil(end2);
                } finally {
                    lock.unlock();
                }
                // The callback is posted after all onMonthCreated and onAppointments posts from
                // this run, so the main thread handles it after them.
                if (callback != null) {
                    handler.post(new Runnable() {
                        @Override public void run() {
                            callback.onComplete();
                        }
                    });
                }
            }
        });
    }

    public void loadNextMonth() {
        // While any thread holds the lock, for example during loadRange, the request is dropped
        // rather than queued.
        if (lock.isLocked()) return;
        executor.submit(new Runnable() {
            @Override public void run() {
                lock.lock();
                // There is no try block yet, so the lock is released by hand before returning.
                if (months.size() == 0) {
                    lock.unlock();
                    Ln.e("No month data yet. initializeDateRange needs to be called first.");
                    return;
                }
                final MonthItem last = months.get(months.size() - 1);

                // With a last month of July, extendUntil(August) appends exactly one month.
                final DateTime nextFirst = last.getFirstDay().plusMonths(1);
                try {
                    extendUntil(nextFirst);
                } finally {
                    lock.unlock();
                }
            }
        });
    }

    /**
     * Re-fetches appointments for every stored date and every selectable cell. It replaces the set
     * contents in place, so existing models keep their references, and then notifies onDataChanged
     * on the main thread.
     */
    public void reloadAppointments() {
        executor.submit(new Runnable() {
            @Override public void run() {
                //update appointment models
                for (final DateAppointments item : dateItems) {
                    final Set<ColoredAppointment> fetched = fetchAppointments(item.getDate());
                    item.getAppointments().clear();
                    item.getAppointments().addAll(fetched);
                }

                //update view holder models
                for (final MonthItem month : months) {
                    for (final CalendarCell cell : month.getSelectableCells()) {
                        cell.getAppointments().clear();
                        final Set<ColoredAppointment> fetched = fetchAppointments(cell.getDate());
                        cell.getAppointments().addAll(fetched);
                    }
                }

                //cb
                handler.post(new Runnable() {
                    @Override public void run() {
                        if (listener != null) listener.onDataChanged();
                    }
                });
            }
        });
    }

    /**
     * Linear scan that matches on year and month only. An unknown month throws an unchecked
     * MonthNotFoundException.
     */
    @CheckResult
    public MonthItem getMonth(final DateTime date) throws MonthNotFoundException {
        for (final MonthItem month : months) {
            if (month.getYear() == date.getYear() && month.getMonth() == date.getMonthOfYear()) return month;
        }
        throw new MonthNotFoundException("Date's month not found (%s). Extend calendar before request? Date in past?", date.toString());
    }

    /**
     * If the month already exists, the callback runs at once on the caller's thread. Otherwise the
     * months are extended on the worker, and the callback runs later on the main thread.
     */
    public void findMonth(final DateTime date, final MonthCallback callback) {
        try {
            final MonthItem month = getMonth(date);
            callback.onMonth(month);
        } catch (MonthNotFoundException e) {
            executor.submit(new Runnable() {
                @Override public void run() {
                    lock.lock();
                    try {
                        extendUntil(date);
                    } finally {
                        lock.unlock();
                    }
                    handler.post(new Runnable() {
                        @Override public void run() {
                            // Looks the month up again, because it exists only after extendUntil
                            // has finished on the worker.
                            final MonthItem month = getMonth(date);
                            callback.onMonth(month);
                        }
                    });
                }
            });
        }
    }

    public void setListener(@Nullable CalendarListener listener) {
        this.listener = listener;
    }

    /**
     * Fetches events from provider synchronously.
     */
    public Set<ColoredAppointment> fetchAppointments(@NonNull final DateTime date) {
        // Runs synchronously on the calling thread; within this class it is only called from the
        // worker.
        return repo.getColoredAppointments(new CalendarEntity.Day(date.toDate()));
    }

    private MonthItem createMonth(final int year, final int month, final int day) {
        final MonthItem o = new MonthItem(year, month, day, localeFormatter, today, showOverflowDays, calendar);
        // Appended on the worker, while listener notification is deferred to the main thread.
        months.add(o);
        handler.post(new Runnable() {
            @Override public void run() {
                if (listener != null) listener.onMonthCreated(o);
            }
        });
        return o;
    }

    /**
     * For each selectable cell, one fetch fills both a new DateAppointments entry and the cell's
     * own appointment set.
     */
    private List<DateAppointments> loadAppointments(final MonthItem month) {
        final List<DateAppointments> appointments = new ArrayList<>();
        //sync appointment fetching on the worker thread
        for (final CalendarCell cell : month.getSelectableCells()) {
            final Set<ColoredAppointment> fetched = fetchAppointments(cell.getDate());
            appointments.add(new DateAppointments(cell.getDate(), fetched));
            cell.getAppointments().clear();
            cell.getAppointments().addAll(fetched);
        }

        dateItems.addAll(appointments);
        handler.post(new Runnable() {
            @Override public void run() {
                if (listener != null) listener.onAppointments(appointments);
            }
        });
        return appointments;
    }

    /**
     * Needs at least one month, because get(size - 1) throws on an empty list. Each appended month
     * starts on day 1 and gets its appointments loaded. Nothing is added if the last month already
     * matches the date.
     */
    private void extendUntil(final DateTime date) {
        MonthItem last = months.get(months.size() - 1);
        while (last.getYear() != date.getYear() || last.getMonth() != date.getMonthOfYear()) {
            final DateTime nextFirst = last.getFirstDay().plusMonths(1);
            last = createMonth(nextFirst.getYear(), nextFirst.getMonthOfYear(), 1);
            loadAppointments(last);
        }
    }

    public interface CalendarListener {
        void onMonthCreated(final MonthItem month);
        void onAppointments(final List<DateAppointments> appointments);
        void onDataChanged();
    }

    public static class MonthNotFoundException extends RuntimeException {
        MonthNotFoundException(final String msg, final Object ... args) {
            // The message is a String.format pattern filled with args.
            super(String.format(msg, args));
        }
    }

    public interface MonthCallback {
        void onMonth(MonthItem month);
    }
}
