/*
 * Plain JUnit checks of TimeSlotGrouper, with no Android runner. groupByDate keeps only the
 * selected days and sorts each day's slots by startStep. allDaysMatch is true only when every
 * selected day holds the same slots. The grouper is shut down once all checks are done.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenvonia.model.TimeSlotTimes;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.junit.Test;

/** The rule behind "copy the times to a newly tapped day": all selected days carry the same slots. */
public class TimeSlotGrouperTest {

    /**
     * Three consecutive days, each at local midnight.
     */
    private static final Date MON = new DateTime(2030, 3, 4, 0, 0).toDate();
    private static final Date TUE = new DateTime(2030, 3, 5, 0, 0).toDate();
    private static final Date WED = new DateTime(2030, 3, 6, 0, 0).toDate();

    @Test
    public void groupsSlotsPerDaySortedAndDetectsEqualDays() {
        TimeSlotGrouper grouper = new TimeSlotGrouper();
        // Same times on Monday and Tuesday, given in another order; Wednesday has none; one slot on an unselected day.
        List<TimeSlotTimes> slots = Arrays.asList(new TimeSlotTimes(MON, 40, 4), new TimeSlotTimes(MON, 36, 2),
                new TimeSlotTimes(TUE, 36, 2), new TimeSlotTimes(TUE, 40, 4), new TimeSlotTimes(WED, 1, 1));
        Map<Date, List<TimeSlotTimes>> groups = grouper.groupByDate(Arrays.asList(MON, TUE), slots);

        // Only the two selected days become keys; the Wednesday slot is dropped.
        assertEquals(2, groups.size());
        // Monday's slots were given as 40 then 36 and come out sorted as 36, 40.
        assertEquals(36, groups.get(MON).get(0).startStep);
        assertEquals(40, groups.get(MON).get(1).startStep);
        assertTrue(grouper.allDaysMatch(groups));

        // Wednesday is selected but has no slots, so the days differ.
        assertFalse("a day without the times", grouper.allDaysMatch(grouper.groupByDate(Arrays.asList(MON, TUE, WED),
                Arrays.asList(slots.get(0), slots.get(1), slots.get(2), slots.get(3)))));
        // Both days have one slot starting at 36, but their lengths are 2 and 3, so an equal slot
        // count alone does not make days match.
        assertFalse("same count, other length", grouper.allDaysMatch(grouper.groupByDate(Arrays.asList(MON, TUE),
                Arrays.asList(new TimeSlotTimes(MON, 36, 2), new TimeSlotTimes(TUE, 36, 3)))));
        grouper.shutdown();
    }
}
