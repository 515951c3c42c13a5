/*
 * Prompt kinds, each tied to a group; BasePermissionHandler puts the name into dialog fragment
 * tags.
 */
package unnamed;

public enum PermissionPrompt {
	CALENDAR_MANAGER(PermissionGroup.CALENDAR),
	CALENDAR_POLL(PermissionGroup.CALENDAR),
	CALENDAR_WIZARD(PermissionGroup.CALENDAR),
	CONTACTS_WIZARD(PermissionGroup.CONTACTS),
	LOCATION_WIZARD(PermissionGroup.LOCATION);

	private PermissionGroup group;

	PermissionPrompt(PermissionGroup group) {

		this.group = group;
	}
}
