/*
 * Holds Week objects and finds the first one whose date range contains a given date; it returns
 * null for an empty list or a null date.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;

public class WeekList extends ArrayList<Week> {

    @Override
    public boolean contains(Object o) {
        return super.contains(o);
    }

    public Week findWeek(Date date){
        if(size() == 0 || date == null){
            return null;
        }
        for(Week week : this){
            if(week.containsDate(date)){
                return week;
            }
        }
        return null;
    }
}
