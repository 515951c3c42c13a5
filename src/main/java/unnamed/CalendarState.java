/*
 * Maps each calendar-cell condition to a drawable state attribute. A cell's drawable state is
 * built by asking each constant for either its attribute id or the negated id. Each constant
 * overrides matches with a single CalendarCell check, and count tells how many state entries that
 * produces.
 */
package unnamed;

import android.support.annotation.CheckResult;

import com.zenvonia.android.R;

public enum CalendarState {
    //drawable states of a calendar cell
    HAS_APPOINTMENT(R.attr.state_has_appointment) {
        @Override protected boolean matches(final CalendarCell cell) {
            return cell.hasAppointments();
        }
    },
    HAS_TIME_ZONE(R.attr.state_has_time_zone) {
        // Set whenever the cell reports multi-select.
        @Override protected boolean matches(final CalendarCell cell) {
            return cell.isMultiSelect();
        }
    },
    IS_CURRENT_MONTH(R.attr.state_is_current_month) {
        @Override protected boolean matches(final CalendarCell cell) {
            return cell.isInMonth();
        }
    },
    IS_HIGHLIGHTED(R.attr.state_is_highlighted) {
        @Override protected boolean matches(final CalendarCell cell) {
            return cell.isHighlighted();
        }
    },
    IS_IN_PAST(R.attr.state_is_in_past) {
        @Override protected boolean matches(final CalendarCell cell) {
            return cell.isPast();
        }
    },
    IS_LEFT_HANDLE_HIDDEN(R.attr.state_is_left_handle_hidden) {
        // Driven by isSelected.
        @Override protected boolean matches(final CalendarCell cell) {
            return cell.isSelected();
        }
    },
    IS_MULTI_DAY(R.attr.state_is_multi_day) {
        // Holds for every range position except NONE, so it accompanies RANGE_FIRST, RANGE_LAST
        // and RANGE_MIDDLE.
        @Override protected boolean matches(final CalendarCell cell) {
            return cell.getState() != CalendarCell.RangePosition.NONE;
        }
    },
    IS_RIGHT_HANDLE_HIDDEN(R.attr.state_is_right_handle_hidden) {
        // Driven by isEnabled.
        @Override protected boolean matches(final CalendarCell cell) {
            return cell.isEnabled();
        }
    },
    IS_SELECTABLE(R.attr.state_is_selectable) {
        @Override protected boolean matches(final CalendarCell cell) {
            return cell.isSelectable();
        }
    },
    IS_TODAY(R.attr.state_is_today) {
        @Override protected boolean matches(final CalendarCell cell) {
            return cell.isToday();
        }
    },
    IS_WEEKEND(R.attr.state_is_weekend) {
        @Override protected boolean matches(final CalendarCell cell) {
            return cell.isWeekend();
        }
    },
    RANGE_FIRST(R.attr.state_range_first) {
        @Override protected boolean matches(final CalendarCell cell) {
            return cell.getState() == CalendarCell.RangePosition.FIRST;
        }
    },
    RANGE_LAST(R.attr.state_range_last) {
        @Override protected boolean matches(final CalendarCell cell) {
            return cell.getState() == CalendarCell.RangePosition.LAST;
        }
    },
    RANGE_MIDDLE(R.attr.state_range_middle) {
        @Override protected boolean matches(final CalendarCell cell) {
            return cell.getState() == CalendarCell.RangePosition.MIDDLE;
        }
    };
    
    /**
     * Number of constants; each adds exactly one entry to a cell's drawable state.
     */
    public static int count() {
        return values().length;
    }

    private final int[] stateSet;
    private final int[] negativeStateSet;

    /**
     * Both one-element arrays are built once per constant, and the negative one holds the negated
     * attribute id.
     */
    CalendarState(final int stateResId) {
        stateSet = new int[]{stateResId};
        negativeStateSet = new int[]{-stateResId};
    }

    @CheckResult
    public int[] getDrawableState(final CalendarCell cell) {
        // Returns the shared arrays themselves, so callers must not modify them.
        return matches(cell) ? stateSet : negativeStateSet;
    }

    @CheckResult
    protected abstract boolean matches(final CalendarCell cell);
}
