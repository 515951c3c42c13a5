/*
 * Holds one poll option as a list row, with the participant's current and initial preference and
 * the yes and if-need-be tallies that the adapter changes on each tap. The preference index points
 * into the Preference array given at construction. adjustCount moves the tallies for an index,
 * saveInitialCounts records a baseline, and isChanged and commitPending compare against that
 * baseline or return to it. The nested state enum builds the row's header label from the option's
 * start date, and getHash turns that label into the key month headers match on. OPTION_ORDER sorts
 * rejected options last and the rest by start time.
 */
package unnamed;

import android.content.Context;

import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.Option;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Comparator;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import roboguice.util.Ln;

public class OptionItem extends ListItem {

    public enum OptionState {
        OPEN,
        PICK_UNSAVED,
        PICKED {
            @Override
            public String getLabel(Context context, OptionItem item, boolean includeExtendedInfo) {
                // Text options get the plain final-option string. Other options get the date
                // label, a thin space, an en dash, a thin space and the final-date string, so a
                // picked option's header and hash differ from its open form.
                return item.getOption().optionType == com.zenvonia.models.Option.OptionType.TEXT ? item.context.getString(R.string.final_option) : String.format("%s\u2009\u2013\u2009%s", super.getLabel(context, item, includeExtendedInfo), item.context.getString(R.string.final_date));
            }
        }, REJECTED, MAX_LIMITED_REACHED;

        /**
         * A start of 0 is treated as undated and gets the generic options string. Otherwise the
         * start is read in the item's time zone and its year compared with DateTime.now's year,
         * which uses the default zone. Dates in the current year leave out the year and other
         * dates include it, while includeExtendedInfo picks a day-level pattern over a month-level
         * one.
         */
        public String getLabel(Context context, OptionItem item, boolean includeExtendedInfo) {
            if (includeExtendedInfo) {
                Ln.v("getHeader, item=%s, includeExtendedInfo=%s", item, includeExtendedInfo);
            }
            String label;
            if(item.option.getStart() == 0) {
                label = item.context.getString(R.string.options);
            } else {
                TimeZone timeZone = item.getTimeZone();
                DateTime dateTime = new DateTime(item.option.getStart(), DateTimeZone.forTimeZone(timeZone));
                int currentYear = DateTime.now().year().get();
                if (dateTime.getYear() == currentYear) {
                    label = includeExtendedInfo ? DateFormatUtils.formatDateInDefaultLocale(timeZone, dateTime.getMillis(), DateFormatUtils.DatePattern.DAY_AND_MONTH_LONG, false, false) : DateFormatUtils.formatDateInDefaultLocale(timeZone, dateTime.getMillis(), DateFormatUtils.DatePattern.MONTH_NAME_IN_YEAR_LONG, false, false);
                } else {
                    label = includeExtendedInfo ? DateFormatUtils.formatDateInDefaultLocale(timeZone, dateTime.getMillis(), DateFormatUtils.DatePattern.DAY_MONTH_AND_YEAR_LONG, false, false) : DateFormatUtils.formatDateInDefaultLocale(timeZone, dateTime.getMillis(), DateFormatUtils.DatePattern.MONTH_AND_YEAR_LONG, false, false);
                }
            }
            return label;
        }
    }

    /**
     * Month name for the option's start, taken from default-locale DateFormatSymbols; here it only
     * appears in toString.
     */
    final String month;

    final Option option;
    private final int index;
    private final int dayIndex;
    private final boolean editable;
    private final Context context;
    /**
     * Indexed by preferenceIndex; getSelectedPreference, hasPreference and adjustCount throw if
     * the index falls outside this array.
     */
    private final Preference[] preferences;
    private final boolean selectable;
    private TimeZoneProvider timeZoneProvider;
    // ---- Fields which will be updated in the adapter ----
    public int preferenceIndex;
    // Initial data before any user event which changes values
    public int initialPreference;
    public int yesCount;
    public int initialYesCount;
    public int ifNeedBeCount;
    public int initialIfNeedBeCount;
    /**
     * Volatile so a write on one thread is seen by reads on another. The state also decides the
     * header label and therefore getHash, so changing it can change which month header matches the
     * item.
     */
    private volatile OptionState state;
    private volatile boolean available;
    public boolean firstDayOfMonth;
    public boolean firstSlotOfDay;
    public boolean lastSlotOfDay;
    public boolean lastDayOfMonth;
    private boolean highlighted;

    public OptionItem(Context context, Option option, int index, int dayIndex, OptionState state, Preference[] preferences, boolean editable, boolean selectable, TimeZoneProvider timeZoneProvider) {
        this.option = option;
        this.index = index;
        this.dayIndex = dayIndex;
        this.state = state;
        this.preferences = preferences;
        this.editable = editable;
        this.selectable = selectable;
        this.context = context;
        this.timeZoneProvider = timeZoneProvider;

        // Calendar.MONTH is zero-based, matching the order of DateFormatSymbols.getMonths, so
        // January maps to index 0.
        Calendar mCalendar = CalendarUtils.toCalendar(option.getStart());
        DateFormatSymbols symbols = new DateFormatSymbols();
        String[] months = symbols.getMonths();
        month = months[mCalendar.get(Calendar.MONTH)];
    }

    public Option getOption() {

        return option;
    }

    public Preference getSelectedPreference() {
        return preferences[preferenceIndex];
    }

    public int getPreferenceIndex() {
        return preferenceIndex;
    }

    public OptionState getState() {
        return state;
    }

    public void setState(OptionState newState) {
        this.state = newState;
    }

    public boolean isAvailable() {
        return available;
    }

    public long getHash() {
        // MonthHeaderItem applies the same Math.abs to its own string's hash before comparing, so
        // both sides are normalised the same way.
        return Math.abs(getHeader(false).hashCode());
    }

    public String getHeader(boolean includeExtendedInfo) {
        return state.getLabel(context, this, includeExtendedInfo);
    }

    public int getYesCount() {
        return yesCount;
    }

    public int getIfNeedBeCount() {
        return ifNeedBeCount;
    }

    @Override
    public String toString() {
        return "OptionItem{" +
                "mOption.start=" + option.getStart() +
                ", mMonth='" + month + '\'' +
                ", mMyInitialPreference=" + initialPreference +
                ", isFirstDayOfMonth=" + firstDayOfMonth +
                ", isFirstSlotOfDay=" + firstSlotOfDay +
                ", isLastSlotOfDay=" + lastSlotOfDay +
                ", isLastDayOfMonth=" + lastDayOfMonth +
                ", mState=" + state +
                '}';
    }

    public void setPreferenceIndex(int preferenceIndex) {
        this.preferenceIndex = preferenceIndex;
    }

    public int getIndex() {
        return index;
    }

    public void setAvailable(boolean isAvailable) {
        this.available = isAvailable;
    }

    /**
     * If the preference differs from initialPreference, restores the index and both tallies from
     * the values saveInitialCounts stored and returns true; otherwise it changes nothing and
     * returns false. Example: baseline index 2 with yesCount 4, tapped to index 1 with yesCount 3;
     * this call puts back 2 and 4.
     */
    public boolean commitPending() {
        boolean changed = false;
        if (isChanged()) {
            changed = true;
            preferenceIndex = initialPreference;
            yesCount = initialYesCount;
            ifNeedBeCount = initialIfNeedBeCount;
        }

        return changed;
    }

    public void clearSelection() {
        // Index 0 counts as no selection here. A higher index has its tally decremented before the
        // index drops to 0, and an item already at 0 is left untouched.
        if (preferenceIndex > 0) {
            adjustCount(preferenceIndex, -1);
            preferenceIndex = 0;
        }
    }

    public void saveInitialCounts() {
        initialPreference = preferenceIndex;
        initialYesCount = yesCount;
        initialIfNeedBeCount = ifNeedBeCount;
    }

    public boolean isChanged() {
        return initialPreference != preferenceIndex;
    }

    /**
     * nValue is a preference index into the array. Only YES and IF_NEED_BE move a tally, and any
     * other preference leaves both counts unchanged. A null slot is logged rather than thrown.
     */
    public void adjustCount(int nValue, int byValue) {
        Preference preference = preferences[nValue];
        if (preference == null) {
            Ln.e("Unexpected null preference in OptionItem.addToCounter, numerical value was %d", nValue);
        } else {
            switch (preference) {
                case YES:
                    yesCount += byValue;
                    break;
                case IF_NEED_BE:
                    ifNeedBeCount += byValue;
                    break;
            }
        }
    }

    public boolean isSelectable() {
        return selectable;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public boolean isEditable() {
        return editable;
    }

    public int getDayIndex() {
        return dayIndex;
    }

    public interface TimeZoneProvider {
        TimeZone getTimeZone();
    }

    public TimeZone getTimeZone() {
        // Asks the provider on every call instead of caching, so date labels and the multi-day
        // test follow the provider's current zone.
        return timeZoneProvider.getTimeZone();
    }

    public boolean hasPreference(Preference preference) {
        return preferences[preferenceIndex] == preference;
    }

    /**
     * A null second argument gives -1, and a null first argument with a non-null second gives 1,
     * which puts nulls last. A rejected option sorts after any non-rejected one. Otherwise the
     * earlier start comes first: starts 100 and 200 give -1, 200 and 100 give 1, and equal starts
     * give 0.
     */
    public static final Comparator<OptionItem> OPTION_ORDER = new Comparator<OptionItem>() {
        public int compare(OptionItem opt1, OptionItem opt2) {
            int cmp = -1;
            if (opt2 == null) {
                // do nothing
            } else if (opt1 == null) {
                cmp = 1;
            } else if (opt1.state == OptionState.REJECTED && opt2.state != OptionState.REJECTED) {
                cmp = 1;
            } else if (opt1.state != OptionState.REJECTED && opt2.state == OptionState.REJECTED) {
                // do nothing
            } else if (opt1.option.getStart() >= opt2.option.getStart()) {
                cmp = (opt1.option.getStart() == opt2.option.getStart()) ? 0 : 1;
            }
            return cmp;
        }

    };
}
