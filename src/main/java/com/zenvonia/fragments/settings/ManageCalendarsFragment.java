/*
 * Shows each loaded calendar as a checkable row whose checked state mirrors CalendarDataHelper's
 * visible set, and writes the unchecked ones to preferences on every tap. onViewCreated checks the
 * calendar permission and either loads at once, shows the explanation first, or requests it; the
 * fragment is its own PermissionCallback, so a grant arrives in onGranted, which loads calendars
 * asynchronously. The list calendars and the ListView rows share index positions, which both
 * showCalendars and saveUnselected rely on.
 */
package com.zenvonia.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenvonia.fragments.dialog.SimpleDialogFragment;
import com.zenvonia.model.calendar.CalendarEntity;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import unnamed.CalendarDataHelper;
import unnamed.LoadCallback;
import unnamed.ModelFragment;
import unnamed.PermissionCallback;
import unnamed.PermissionGroup;
import unnamed.PermissionPrompt;
import unnamed.PermissionStatus;
import unnamed.PermissionsHelper;
import unnamed.PrefsHelper;
import unnamed.ScreenName;
import unnamed.ScreenType;

/**
 * Settings screen listing the device calendars with a check box each. Unchecked calendars are
 * stored as a JSON array of calendar ids, which CalendarDataHelper.getVisibleCalendars leaves out.
 * The calendar permission is asked for as the wizard's calendar step asks for it.
 */
public class ManageCalendarsFragment extends ModelFragment implements PermissionCallback {

    /**
     * Index i here is row i of the adapter; showCalendars rebuilds both together.
     */
    private final List<CalendarEntity> calendars = new ArrayList<CalendarEntity>();
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built in code rather than inflated; multiple choice lets each row keep its own checked
        // state.
        listView = new ListView(getContext());
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        return listView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tracked only on first creation, not when saved state is restored.
        if (savedInstanceState == null) {
            trackScreen(ScreenType.ACCOUNT_SETTINGS, ScreenName.SETTINGS_CALENDARS);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView toggles the row's checked state before calling this listener, so the
                // saved set includes this tap.
                saveUnselected();
            }
        });
        PermissionStatus status = PermissionsHelper.getInstance().getCalendarHandler()
                .checkPermission(getActivity(), PermissionGroup.CALENDAR, false);
        // A status not listed leaves the list empty; calendars load only through onGranted.
        switch (status) {
            case GRANTED:
                onGranted();
                break;
            case SHOW_EXPLANATION:
                PermissionsHelper.getInstance().getCalendarHandler().showExplanation(getContext(),
                        getChildFragmentManager(), PermissionPrompt.CALENDAR_MANAGER, new SimpleDialogFragment.Callback() {
                            @Override
                            public void onPositiveClicked(SimpleDialogFragment dialog) {
                                // The request is made only from the explanation's positive button.
                                PermissionsHelper.getInstance().getCalendarHandler().requestPermission(ManageCalendarsFragment.this);
                            }
                        });
                break;
            case DENIED:
                PermissionsHelper.getInstance().getCalendarHandler().requestPermission(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResult(boolean neverAskAgain) {
    }

    @Override
    public void onGranted() {
        CalendarDataHelper.getInstance().loadCalendars(getContext(), new LoadCallback<Collection<CalendarEntity>>() {
            @Override
            public void onResult(Collection<CalendarEntity> result) {
                // The load can finish after the fragment has been detached; without this check the
                // context and listView of a gone fragment would be used.
                if (isAdded()) {
                    showCalendars(result);
                }
            }
        });
    }

    private void showCalendars(Collection<CalendarEntity> result) {
        calendars.clear();
        calendars.addAll(result);
        List<String> titles = new ArrayList<String>();
        for (CalendarEntity calendar : calendars) {
            titles.add(calendar.getCalendarTitle());
        }
        // Rows carry titles only; checked states are set after the adapter is in place.
        listView.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_multiple_choice, titles));
        Collection<CalendarEntity> visible = CalendarDataHelper.getInstance().getVisibleCalendars();
        for (int i = 0; i < calendars.size(); i++) {
            // Matches loaded calendars to the visible set by CalendarEntity equality; with three
            // calendars and the second hidden, rows 0 and 2 are checked.
            listView.setItemChecked(i, visible.contains(calendars.get(i)));
        }
    }

    private void saveUnselected() {
        // Rebuilt from every row on each tap, not just the one changed; with all rows checked an
        // empty array is stored.
        JSONArray ids = new JSONArray();
        for (int i = 0; i < calendars.size(); i++) {
            if (!listView.isItemChecked(i)) {
                ids.put(calendars.get(i).getId());
            }
        }
        PrefsHelper.setUnselectedCalendarIdsInContext(getContext(), ids.toString());
    }
}
