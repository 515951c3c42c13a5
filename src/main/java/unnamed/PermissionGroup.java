/*
 * Names each permission group with the preference key holding its stored status and the request
 * code used when asking for it.
 */
package unnamed;

import android.support.annotation.NonNull;

public enum PermissionGroup {
	CALENDAR("com.zenvonia.prefs.permission.calendar", 10178),
	CONTACTS("com.zenvonia.prefs.permission.contacts", 10179),
	LOCATION("com.zenvonia.prefs.permission.location", 10180);

	private final String prefKey;
	private final int requestCode;

	PermissionGroup(@NonNull String prefKey, int requestCode) {
		this.prefKey = prefKey;
		this.requestCode = requestCode;
	}

	@NonNull
	public String getPrefKey() {
		return prefKey;
	}

	public int getRequestCode() {
		return requestCode;
	}

	/**
	 * Linear search over the groups; returns null for any other code, which PermissionsHelper then
	 * ignores.
	 */
	public static PermissionGroup fromRequestCode(int requestCode) {
		for(PermissionGroup permissionGroup : values()) {
			if(permissionGroup.getRequestCode() == requestCode) {
				return permissionGroup;
			}
		}
		return null;
	}
}
