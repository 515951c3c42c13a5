/*
 * Groups time slots by the day they fall on and reports whether every day holds the same sequence
 * of slots. groupAsync runs groupByDate and then allDaysMatch on a single worker thread, so
 * requests run one at a time in the order submitted. Both results go to the callback on that
 * worker thread, not the caller's. After shutdown stops the worker, the executor rejects further
 * groupAsync calls.
 */
package unnamed;

import com.zenvonia.model.TimeSlotTimes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TimeSlotGrouper {
    private final ExecutorService executor;

    public TimeSlotGrouper() {
        executor = Executors.newSingleThreadExecutor();
    }

    public void groupAsync(final Collection<Date> allDays, final Collection<TimeSlotTimes> timeSlots,
                     final GroupingCallback callback) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                final Map<Date, List<TimeSlotTimes>> groupedTimeSlots = groupByDate(allDays, timeSlots);
                final boolean contentEqual = allDaysMatch(groupedTimeSlots);

                if (!executor.isTerminated()) {
                    callback.onResult(groupedTimeSlots, contentEqual);
                }
            }
        });
    }

    public Map<Date, List<TimeSlotTimes>> groupByDate(Collection<Date> allDays, Collection<TimeSlotTimes> timeSlots) {
        final Map<Date, List<TimeSlotTimes>> map = new HashMap<>();

        for (Date d : allDays) {
            final List<TimeSlotTimes> timeSlotsForDate = new ArrayList<>();
            for (TimeSlotTimes ts : timeSlots) {
                // Days and slots match only on exact millisecond equality. A slot whose date
                // differs from the day's Date by any amount, including a time of day, matches
                // nothing.
                if (ts.date.getTime() == d.getTime()) {
                    timeSlotsForDate.add(ts);
                }
            }

            Collections.sort(timeSlotsForDate, new Comparator<TimeSlotTimes>() {
                @Override
                public int compare(TimeSlotTimes timeSlot, TimeSlotTimes timeSlot2) {
                    // Orders slots by startStep, then by stepCount when starts are equal, both
                    // ascending.
                    if (timeSlot.startStep == timeSlot2.startStep ?
                            timeSlot.stepCount <= timeSlot2.stepCount :
                            timeSlot.startStep <= timeSlot2.startStep) {
                        return -1;
                    }
                    return 1;
                }
            });

            // Every requested day gets an entry, which is an empty list if no slot fell on it.
            map.put(d , timeSlotsForDate);
        }

        return map;
    }

    /**
     * The map must have at least one key; with none, get(0) throws. Lists are compared position by
     * position, so they must already be sorted, as groupByDate does. Example with (startStep,
     * stepCount) pairs: Mon [(8,2),(12,1)] and Tue [(8,2),(12,1)] match. Tue [(8,3),(12,1)] fails
     * at k = 0. A Tue with one slot fails the size check.
     */
    public boolean allDaysMatch(Map<Date, List<TimeSlotTimes>> groupedTimeSlots) {
        //First check for equal number of timeslots
        int slotSize = -1;

        Set<Date> days = groupedTimeSlots.keySet();
        for (Date d : days) {
            List<TimeSlotTimes> daySlots = groupedTimeSlots.get(d);
            if (slotSize == -1) {
                slotSize = daySlots.size();
            } else if (slotSize != daySlots.size()) {
                return false;
            }
        }

        List<Date> allDays = new ArrayList<>(days);

        final List<TimeSlotTimes> firstDaySlots = groupedTimeSlots.get(allDays.get(0));

        for (int i = 1, size = allDays.size(); i < size; i++) {
            Date d = allDays.get(i);
            List<TimeSlotTimes> daySlots = groupedTimeSlots.get(d);

            for (int k = 0; k < daySlots.size(); k++) {
                TimeSlotTimes timeSlot = daySlots.get(k);
                TimeSlotTimes firstDaySlot = firstDaySlots.get(k);

                if (timeSlot.startStep != firstDaySlot.startStep || timeSlot.stepCount != firstDaySlot.stepCount) {
                    return false;
                }
            }
        }

        return true;
    }

    public void shutdown() {
        executor.shutdownNow();
    }

    public interface GroupingCallback {
        void onResult(Map<Date, List<TimeSlotTimes>> groupedTimeSlots, boolean contentEqual);
    }
}
