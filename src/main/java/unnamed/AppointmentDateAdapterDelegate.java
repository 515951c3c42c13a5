/*
 * Supplies date-row holders for DateAppointments lists. Every non-null item matches, and each
 * holder inflated from item_ca_date gets the DateSelectListener passed to the constructor.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zenvonia.android.R;
import com.zenvonia.views.calendar.viewholders.AppointmentDateViewHolder;

import java.util.List;

public class AppointmentDateAdapterDelegate extends ViewTypeDelegate<DateAppointments, DateAppointments> {
    private final AppointmentDateViewHolder.DateSelectListener dateListener;

    public AppointmentDateAdapterDelegate(final AppointmentDateViewHolder.DateSelectListener dateListener) {
        this.dateListener = dateListener;
    }

    @Override public boolean isForViewType(@NonNull final List<DateAppointments> items, final int position, @NonNull final DateAppointments item) {
        // The list's element type is already DateAppointments, so no type check is needed; only
        // null is rejected.
        return item != null;
    }

    @NonNull @Override public DelegateViewHolder<DateAppointments> createViewHolder(@NonNull final ViewGroup parent, @NonNull final LayoutInflater inflater) {
        return new AppointmentDateViewHolder(inflater.inflate(R.layout.item_ca_date, parent, false), dateListener);
    }
}
