/*
 * Possible answers of a permission check; readStatus decodes the one stored as a name string.
 */
package unnamed;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;

public enum PermissionStatus {
	ALREADY_ASKED,
	DENIED,
	GRANTED,
	NEVER_ASK_AGAIN,
	NO_THANKS,
	SHOW_EXPLANATION,
	TRY_IT;

	/**
	 * Matching ignores case, e.g. "granted" gives GRANTED; a missing key or an unknown name both
	 * give DENIED.
	 */
	@NonNull
	public static PermissionStatus readStatus(
			@NonNull SharedPreferences preferences,
			@NonNull PermissionGroup group) {
		String name = preferences.getString(group.getPrefKey(), null);
		if(name!=null) {
			for (PermissionStatus status : values()) {
				if (status.name().equalsIgnoreCase(name)) {
					return status;
				}
			}
		}
		return DENIED;
	}
}
