/*
 * Keeps a replaceable list of cells for one week and tests whether a date falls within it; cell
 * lookups use CalendarCell equality by date.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Week {

    private ArrayList<CalendarCell> cells = new ArrayList<>();

    public List<CalendarCell> getCells() {

        return cells;
    }

    public boolean containsCell(CalendarCell cell){
        return cells.contains(cell);
    }

    public void setCells(ArrayList<CalendarCell> cells) {
        this.cells = cells;
    }

    public void addCell(CalendarCell cell){
        cells.add(cell);
    }

    public void removeCell(CalendarCell cell){
        cells.remove(cell);
    }

    /**
     * Assumes cells are in date order. A date matches when it equals the first or last cell's
     * instant or lies strictly between them, and an empty week contains nothing.
     */
    public boolean containsDate(Date date){
        if(cells.size() == 0){
            return false;
        }
        if((date.getTime() == cells.get(0).getDate().getMillis())
                || (date.getTime() == cells.get(cells.size()-1).getDate().getMillis())){
            return true;
        }
        return date.after(cells.get(0).getDate().toDate())
                && date.before(cells.get(cells.size()-1).getDate().toDate());
    }
}
