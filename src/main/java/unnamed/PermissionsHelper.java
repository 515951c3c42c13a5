/*
 * Process-wide registry holding one handler per permission group, all sharing the default
 * SharedPreferences. init must run before getInstance, and calling it again builds fresh handlers
 * with cleared requested flags. Fragments forward their permission results to
 * onRequestPermissionsResult. It maps the request code back to a group, and that group's handler
 * notifies the PermissionCallback.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import java.util.HashMap;
import java.util.Map;

public class PermissionsHelper {

//=========================================================================================================================================================================================*\
//		[MEMBERS]
//=========================================================================================================================================================================================/
	private static PermissionsHelper instance;

	/**
	 * Keyed by group so handleResult and resetRequested can reach every handler; the typed fields
	 * below give callers the concrete classes.
	 */
	@SuppressLint("UseSparseArrays")
	private Map<PermissionGroup, BasePermissionHandler> helpers = new HashMap<>();

	private CalendarPermissionHandler calendarHandler;
	private ContactsPermissionHandler contactsHandler;
	private LocationPermissionHandler locationHandler;

//=========================================================================================================================================================================================*\
//		[CONSTRUCTORS]
//=========================================================================================================================================================================================/

	private PermissionsHelper(@NonNull Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

		calendarHandler = new CalendarPermissionHandler(preferences);
		helpers.put(PermissionGroup.CALENDAR, calendarHandler);

		contactsHandler = new ContactsPermissionHandler(preferences);
		helpers.put(PermissionGroup.CONTACTS, contactsHandler);

		locationHandler = new LocationPermissionHandler(preferences);
		helpers.put(PermissionGroup.LOCATION, locationHandler);
	}

//=========================================================================================================================================================================================*\
//		[PUBLIC METHODS]
//=========================================================================================================================================================================================/

	public static void init(@NonNull Context context) {
		instance = new PermissionsHelper(context);
	}

	public static PermissionsHelper getInstance() {
		if (instance == null) {
			throw new IllegalStateException("PermissionsHelper not yet initialized");
		}
		return instance;
	}

	/**
	 * Only the first permission's rationale flag is read, which for location is fine location.
	 * permissions needs at least one entry, or indexing throws ArrayIndexOutOfBoundsException.
	 */
	public void onRequestPermissionsResult(@NonNull Fragment fragment,
										   int requestCode,
										   @NonNull String[] permissions,
										   int[] grantResults,
										   PermissionCallback callback) {
		boolean shouldShowRationale = fragment.shouldShowRequestPermissionRationale(permissions[0]);
		handleResult(requestCode, grantResults, shouldShowRationale, callback);
	}

	/**
	 * Clears the asked flag of every group so the next checkPermission may prompt again.
	 */
	public void resetRequested() {
		for(BasePermissionHandler handler : helpers.values()) {
			handler.resetRequested();
		}
	}

	public CalendarPermissionHandler getCalendarHandler() {
		return calendarHandler;
	}

	public ContactsPermissionHandler getContactsHandler() {
		return contactsHandler;
	}

	public LocationPermissionHandler getLocationHandler() {
		return locationHandler;
	}

//=========================================================================================================================================================================================*\
//		[PRIVATE METHODS]
//=========================================================================================================================================================================================/

	private void handleResult(int requestCode, int[] grantResults, boolean shouldShowRationale, PermissionCallback callback) {
		// An unknown request code returns without calling the callback.
		PermissionGroup group = PermissionGroup.fromRequestCode(requestCode);
		if(group != null && helpers.containsKey(group)) {
			// Only the first grant result decides; an empty array throws
			// ArrayIndexOutOfBoundsException.
			boolean granted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
			boolean neverAskAgain = false;
			// Denied without a rationale is read as never-ask-again. Example: PERMISSION_DENIED
			// with shouldShowRationale false gives neverAskAgain true, so the handler stores
			// NEVER_ASK_AGAIN and calls onResult(true). Denied with rationale true gives
			// onResult(false) and stores nothing.
			if(!granted && !shouldShowRationale) {
				neverAskAgain = true;
			}
			BasePermissionHandler handler = helpers.get(group);
			if(granted) {
				handler.notifyGranted(callback);
			} else {
				handler.handleDenied(neverAskAgain, callback);
			}
		}
	}

}
