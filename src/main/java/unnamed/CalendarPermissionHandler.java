/*
 * Calendar handler: asks for READ_CALENDAR alone under the CALENDAR group and supplies its two
 * dialogs.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;

import com.zenvonia.android.R;
import com.zenvonia.fragments.dialog.SimpleDialogFragment;

public class CalendarPermissionHandler extends BasePermissionHandler {

	public CalendarPermissionHandler(SharedPreferences preferences) {
		super(preferences, PermissionGroup.CALENDAR, Manifest.permission.READ_CALENDAR);
	}

	/**
	 * Neither back nor an outside tap closes this rationale dialog, so the user must pick one of
	 * its two buttons.
	 */
	@Override
	protected SimpleDialogFragment createRationaleDialog(Context context, PermissionPrompt prompt) {
		return SimpleDialogFragment.builder(context)
				.setCanceledOnTouchOutside(false)
				.setCancelable(false)
				.setBackgroundRes(R.color.white)
				.setHeaderIconRes(R.drawable.emoji_android_7_lightbulb)
				.setHeaderColorRes(R.color.blue)
				.setTitleRes(R.string.permission_calendar_title)
				.setMessageRes(R.string.permission_calendar_message)
				.setNegativeTextRes(R.string.action_not_now)
				.setPositiveTextRes(R.string.action_turn_on)
				.create();
	}

	/**
	 * Reuses the rationale message and adds a second message line; the base class makes the
	 * positive button open app settings.
	 */
	@Override
	protected SimpleDialogFragment createSettingsDialog(Context context, PermissionPrompt prompt) {
		return SimpleDialogFragment.builder(context)
				.setTitleRes(R.string.pm_calendar_naa_title)
				.setMessageRes(R.string.permission_calendar_message)
				.setMessage2Res(R.string.pm_calendar_naa_message)
				.setNegativeTextRes(R.string.cancel)
				.setPositiveTextRes(R.string.permission_action_settings)
				.create();
	}
}
