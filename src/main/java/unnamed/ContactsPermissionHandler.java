/*
 * Contacts handler: READ_CONTACTS alone under the CONTACTS group, with a settings dialog but no
 * rationale dialog.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;

import com.zenvonia.android.R;
import com.zenvonia.fragments.dialog.SimpleDialogFragment;

public class ContactsPermissionHandler extends BasePermissionHandler {

	public ContactsPermissionHandler(SharedPreferences preferences) {
		super(preferences, PermissionGroup.CONTACTS, Manifest.permission.READ_CONTACTS);
	}

	/**
	 * No rationale dialog. showExplanation returns false for contacts unless a dialog with its
	 * tag already exists.
	 */
	@Override
	protected SimpleDialogFragment createRationaleDialog(Context context, PermissionPrompt prompt) {
		return null;
	}

	/**
	 * Same shape as the other handlers' settings dialogs; the base class attaches the
	 * open-settings action to its positive button.
	 */
	@Override
	protected SimpleDialogFragment createSettingsDialog(Context context, PermissionPrompt prompt) {
		return SimpleDialogFragment.builder(context)
				.setTitleRes(R.string.pm_contacts_naa_title)
				.setMessageRes(R.string.permission_contacts_fallback_message2)
				.setMessage2Res(R.string.pm_contacts_naa_message)
				.setNegativeTextRes(R.string.cancel)
				.setPositiveTextRes(R.string.permission_action_settings)
				.create();
	}
}
