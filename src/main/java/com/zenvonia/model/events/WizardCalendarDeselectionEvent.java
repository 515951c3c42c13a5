/*
 * Describes calendar dates to deselect in the wizard, picking the action type from how many dates
 * are given.
 */
package com.zenvonia.model.events;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class WizardCalendarDeselectionEvent {

    private List<Date> mDates;
    private CalendarAction mAction;


    public WizardCalendarDeselectionEvent(List<Date> dates){
        // Only a size of exactly one picks the single-date action; zero dates and two dates both
        // give DESELECT_SINGLE_DATES.
        mAction = dates.size() == 1 ? CalendarAction.DESELECT_SINGLE_DATE : CalendarAction.DESELECT_SINGLE_DATES;
        mDates = dates;
    }

    public WizardCalendarDeselectionEvent(Date... dates){
        // Arrays.asList returns a fixed-size list backed by the varargs array.
        this(Arrays.asList(dates));
    }

    public List<Date> getDates(){ return mDates;}
    public CalendarAction getAction(){ return mAction;}

    public enum CalendarAction {
        DESELECT_SINGLE_DATE,
        DESELECT_SINGLE_DATES
    }
}
