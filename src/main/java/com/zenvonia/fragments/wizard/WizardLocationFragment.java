/*
 * Wizard step for choosing a poll's location, either by typing a name or by listing places near
 * the device. Text from onMessage, title events and a saved session location all go through
 * scheduleSearch, which waits on a Timer thread and then, on the UI thread, runs a name search or
 * clears the list. Tapping the show-nearby row starts the location-permission flow, and onGranted
 * finds a device position and passes it to searchNearby. Picking a row sets the shared location
 * field and completes the step, and onSessionChanged writes that field back to the session. The
 * finders run only between onStart and onStop.
 */
package com.zenvonia.fragments.wizard;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;

import com.zenvonia.activities.wizard.BaseWizardActivity;
import com.zenvonia.adapters.AdapterDelegatesManager;
import com.zenvonia.android.R;
import com.zenvonia.model.PollWizardSession;
import com.zenvonia.model.events.WizardTitleEditedEvent;
import com.zenvonia.models.DoodleLocation;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import roboguice.util.Ln;

import unnamed.Analytics;
import unnamed.AnalyticsProvider;
import unnamed.BaseWizardFragment;
import unnamed.Callback;
import unnamed.ConfirmLocationDelegate;
import unnamed.ConfirmLocationItem;
import unnamed.CustomLocationItem;
import unnamed.ItemBinder;
import unnamed.ListItem;
import unnamed.LocationAdapter;
import unnamed.LocationFinder;
import unnamed.GooglePlacesLocationFinder;
import unnamed.NearbyLocation;
import unnamed.NearbyLocationDelegate;
import unnamed.NearbyLocationFinder;
import unnamed.FoursquareLocationFinder;
import unnamed.NearbyLocationsEvent;
import unnamed.PermissionGroup;
import unnamed.PermissionCallback;
import unnamed.PermissionsHelper;
import unnamed.PermissionPrompt;
import unnamed.PermissionStatus;
import unnamed.PoweredByGoogleDelegate;
import unnamed.PredefinedLocation;
import unnamed.PredefinedLocationDelegate;
import unnamed.ProgressDelegate;
import unnamed.ShowNearbyItem;
import unnamed.ShowNearbyLocationDelegate;
import unnamed.SuggestedLocationDelegate;

public class WizardLocationFragment extends BaseWizardFragment implements PermissionCallback {

    /**
     * Built with an instance initializer on an anonymous subclass; the same criteria drive both
     * the provider check and the single update request in requestLocation, so the check matches
     * the request.
     */
    private static final Criteria locationCriteria = new Criteria() {
        {
            setAccuracy(Criteria.ACCURACY_FINE);
            setAltitudeRequired(false);
            setBearingRequired(false);
            setCostAllowed(false);
        }
    };

    @Bind(R.id.rv_wz_locations)
    protected RecyclerView mLocationsView;
    /**
     * One Timer per fragment; its single background thread runs the delayed search tasks.
     */
    private Timer searchTimer = new Timer();
    /**
     * Latest pending search, kept so a newer call can cancel it.
     */
    private TimerTask searchTask;

    /**
     * Current selection or typed text; it may be null after the text is cleared, and
     * onSessionChanged copies it into the session as is.
     */
    private DoodleLocation location;

    private LocationAdapter adapter;

    /**
     * Used only for nearby searches, while locationSearcher serves name searches.
     */
    private NearbyLocationFinder placesSearcher;
    private LocationFinder locationSearcher;
    private LocationManager locationManager;
    /**
     * Volatile because location callbacks write it and the UI-thread code reads it;
     * getCurrentLocation falls back to it when no provider has a last known fix.
     */
    private volatile Location lastLocation;

    public static WizardLocationFragment newInstance(PollWizardSession session) {
        Bundle arguments = new Bundle();
        // The session goes into the arguments bundle so it survives fragment recreation.
        arguments.putSerializable("wizard.poll.session", session);
        WizardLocationFragment fragment = new WizardLocationFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created here, before the views exist, so setupViews can attach it.
        adapter = new LocationsAdapter(getContext());
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        locationSearcher = GooglePlacesLocationFinder.getInstance();
        placesSearcher = FoursquareLocationFinder.getInstance();
    }

    @Override
    public void onStart() {
        super.onStart();
        locationSearcher.start();
        placesSearcher.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        locationSearcher.stop();
        placesSearcher.stop();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_wz_location;
    }

    @Override
    public void setupViews() {
        mLocationsView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mLocationsView.setAdapter(adapter);

        // A session that already has a location sends its name through the debounced search, so
        // the list opens filtered to that text.
        if (pollSession.getLocation() != null) {
            location = pollSession.getLocation();
            if (location != null) {
                final String text = location.getName();
                scheduleSearch(text);
            }
        }

        // Uses the same LOCATION_WIZARD prompt that the adapter passes to showSettingsDialog.
        PermissionsHelper.getInstance()
                .getLocationHandler()
                .reattachSettingsListener(getFragmentManager(), PermissionPrompt.LOCATION_WIZARD);
    }

    @Override
    public void onSessionChanged(PollWizardSession session) {
        session.setLocation(location);
    }

    @Override
    public boolean isStepValid() {
        // Always true, so the step can be passed with no location chosen.
        return true;
    }

    @Override
    public boolean handleError(com.zenvonia.model.errors.Error error) {
        return false;
    }

    @Override
    public void onMessage(String message) {
        scheduleSearch(message);
    }

    @Override
    protected PermissionCallback getPermissionListener() {
        return this;
    }

    // Debounces the search so that it runs only after typing pauses.
    private void scheduleSearch(final String text) {
        if (searchTask != null) {
            searchTask.cancel();
        }

        // Timer.schedule takes its delay in milliseconds; the task runs on the Timer thread, so
        // adapter work is posted to the UI thread.
        searchTimer.schedule(searchTask = new TimerTask() {
            @Override
            public void run() {
                // getActivity is used only while the fragment is attached.
                if (isAdded()) {
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            adapter.setFilterText(text);
                            // Non-empty text becomes a name-only location and cancels any nearby
                            // search; empty text drops the location and cancels the name search
                            // instead.
                            if (text.length() > 0) {
                                location = new DoodleLocation(text, null, null);
                                placesSearcher.cancel();
                                searchByName(text);
                            } else {
                                location = null;
                                locationSearcher.cancel();
                                adapter.clearLocationType();
                            }

                            // Called after both branches, once per debounced search.
                            navigateForward();
                        }
                    });
                }
            }
        }, 215L);
    }

    private void searchNearby(final Location location) {
        adapter.setProgressVisible(true);

        // Nearby results reach the adapter with 0 as the second argument, name results with 1.
        placesSearcher.searchNearby(location, 10000, new Callback<List<DoodleLocation>>() {
            @Override
            public void onSuccess(List<DoodleLocation> value) {
                adapter.setProgressVisible(false);
                adapter.setLocations(value, 0);
            }

            @Override
            public void onError(Throwable error) {
                adapter.setProgressVisible(false);
                // Only nearby failures are shown to the user, as a snackbar; name-search failures
                // just hide the progress row.
                com.zenvonia.model.errors.Error.ErrorFactory.getError(error).showMessageAsSnackbar(getActivity(), false);
            }
        });
    }

    private void searchByName(String name) {
        adapter.setProgressVisible(true);

        locationSearcher.search(name, getCurrentLocation(), new Callback<List<DoodleLocation>>() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(List<DoodleLocation> value) {
                // The attach check keeps a late result from touching the adapter after the
                // fragment is detached.
                if (isAdded()) {
                    adapter.setProgressVisible(false);
                    adapter.setLocations(value, 1);
                }
            }

            @Override
            public void onError(Throwable error) {
                adapter.setProgressVisible(false);
            }
        });

    }

    /**
     * Without location permission this returns null. Otherwise it tries the GPS last known fix,
     * then the network one, then the cached lastLocation; any fix found from a provider refreshes
     * that cache.
     */
    private Location getCurrentLocation() {
        Location location = null;

        if (PermissionsHelper.getInstance()
                .getLocationHandler()
                .hasPermission(getContext(), PermissionGroup.LOCATION)) {

            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (location == null) {
                location = lastLocation;
            } else {
                lastLocation = location;
            }
        }
        return location;
    }

    private void requestLocation(LocationListener listener) {
        Ln.v("requestLocationAndRetrySearch");
        if (isAdded()) {
            // Only enabled providers that match the criteria are counted.
            List<String> providers = locationManager.getProviders(locationCriteria, true);
            if (providers != null && providers.size() != 0) {
                // Passing the main Looper delivers the callback on the UI thread.
                locationManager.requestSingleUpdate(locationCriteria, listener,
                        Looper.getMainLooper());
            } else {// Call with null.
                Ln.e("No Location provider found");
                // With no provider the listener still gets one call, with null, so the caller can
                // handle the missing fix.
                listener.onLocationChanged((Location) null);
            }
        }
    }

    @Override
    public void onResult(boolean granted) {

    }

    @Override
    public void onGranted() {

        // If getCurrentLocation returns non-null, it has either stored that fix in lastLocation or
        // returned lastLocation itself, so the else branch always searches with a non-null
        // lastLocation.
        if (getCurrentLocation() == null) {
            final WizardLocationFragment that = this;
            that.requestLocation(new LocationListenerAdapter() {
                @Override
                public void onLocationChanged(Location location) {
                    // A null fix is still stored, but no search starts.
                    that.lastLocation = location;

                    if (that.lastLocation != null) {
                        searchNearby(that.lastLocation);
                    }
                }
            });
        } else {
            searchNearby(lastLocation);
        }
    }

    /**
     * Title edits share the same debounce as typed messages.
     */
    public void onEvent(WizardTitleEditedEvent event) {
        scheduleSearch(event.getTitle());
    }

    class LocationsAdapter extends LocationAdapter {

        public LocationsAdapter(Context context) {
            super(context);
        }

        @Override
        protected void setManager(AdapterDelegatesManager<ListItem> manager) {
            // Registers one delegate per row type; each clickable type gets an ItemBinder that
            // routes its taps to the handlers below.
            manager.addDelegate(new ProgressDelegate())
                    .addDelegate(new PoweredByGoogleDelegate())
                    .addDelegate(new ConfirmLocationDelegate(
                            new ItemBinder<ConfirmLocationItem>() {
                                @Override
                                public void onItemClick(View v, ConfirmLocationItem item, int position) {
                                    onSavedLocationSelected(item);
                                }
                            }))
                    .addDelegate(new ShowNearbyLocationDelegate(
                            new ItemBinder<ShowNearbyItem>() {
                                @Override
                                public void onItemClick(View v, ShowNearbyItem item, int position) {
                                    onRequestLocationPermission();
                                }
                            }))
                    .addDelegate(new PredefinedLocationDelegate(
                            new ItemBinder<PredefinedLocation>() {
                                @Override
                                public void onItemClick(View v, PredefinedLocation item, int position) {
                                    onNearbySelected(item);
                                }
                            }))
                    .addDelegate(new NearbyLocationDelegate(
                            new ItemBinder<NearbyLocation>() {
                                @Override
                                public void onItemClick(View v, NearbyLocation item, int position) {
                                    onSearchResultSelected(item);
                                }
                            }))
                    .addDelegate(new SuggestedLocationDelegate(
                            new ItemBinder<CustomLocationItem>() {
                                @Override
                                public void onItemClick(View v, CustomLocationItem item, int position) {
                                    onRecentSelected(item);
                                }
                            }));
        }

        private void onSavedLocationSelected(ConfirmLocationItem item) {
            // Keeps only the row text; the other two location fields are null.
            WizardLocationFragment.this.location = new DoodleLocation(item.getText(), null, null);
            // Each selection handler first sets the location, then completes the step, so the
            // session gets the new value.
            WizardLocationFragment.this.onActionClicked(BaseWizardActivity.WizardCommand.COMPLETE, mLocationsView);
        }

        private void onRequestLocationPermission() {
            // The analytics event is sent on every tap, before permission is checked.
            Analytics.getInstance()
                    .track(new NearbyLocationsEvent())
                    .to(AnalyticsProvider.FIREBASE)
                    .send();

            PermissionStatus status = PermissionsHelper.getInstance()
                    .getLocationHandler()
                    .checkPermission(WizardLocationFragment.this.getActivity(), PermissionGroup.LOCATION, true);

            // GRANTED searches at once, NEVER_ASK_AGAIN sends the user to the settings dialog, the
            // three request-able states ask again with this fragment as callback, and any other
            // status does nothing.
            switch (status) {
                case GRANTED: {
                    WizardLocationFragment.this.onGranted();
                    break;
                }
                case NEVER_ASK_AGAIN: {
                    PermissionsHelper.getInstance()
                            .getLocationHandler()
                            .showSettingsDialog(WizardLocationFragment.this.getContext(),
                                    WizardLocationFragment.this.getFragmentManager(), PermissionPrompt.LOCATION_WIZARD);
                    break;
                }
                case DENIED:
                case NO_THANKS:
                case SHOW_EXPLANATION: {
                    PermissionsHelper.getInstance()
                            .getLocationHandler()
                            .requestPermission(WizardLocationFragment.this);
                    break;
                }
                default:
                    break;
            }
        }

        private void onNearbySelected(PredefinedLocation item) {
            // Builds the location from the predefined title and category.
            WizardLocationFragment.this.location = new DoodleLocation(item.getTitle(), item.getCategory());
            WizardLocationFragment.this.onActionClicked(BaseWizardActivity.WizardCommand.COMPLETE, mLocationsView);
        }

        private void onSearchResultSelected(NearbyLocation item) {
            // Search results and recent items pass their own location object through unchanged.
            WizardLocationFragment.this.location = item.getLocation();
            WizardLocationFragment.this.onActionClicked(BaseWizardActivity.WizardCommand.COMPLETE, mLocationsView);
        }

        private void onRecentSelected(CustomLocationItem item) {
            WizardLocationFragment.this.location = item.getLocation();
            WizardLocationFragment.this.onActionClicked(BaseWizardActivity.WizardCommand.COMPLETE, mLocationsView);
        }
    }

    /**
     * No-op LocationListener, so callers override only onLocationChanged; the private constructor
     * still allows anonymous subclasses inside the enclosing class.
     */
    abstract static class LocationListenerAdapter implements LocationListener {

        private LocationListenerAdapter() {
        }

        @Override
        public void onLocationChanged(Location location) {
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {
        }

        @Override
        public void onProviderEnabled(String s) {
        }

        @Override
        public void onProviderDisabled(String s) {
        }
    }
}
