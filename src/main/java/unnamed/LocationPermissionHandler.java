/*
 * Location handler: requests fine and coarse location under the LOCATION group and supplies its
 * rationale and settings dialogs.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;

import com.zenvonia.android.R;
import com.zenvonia.fragments.dialog.SimpleDialogFragment;

public class LocationPermissionHandler extends BasePermissionHandler {

	/**
	 * Fine and coarse location are requested together. hasPermission needs both granted, while
	 * result handling reads only the first entry, fine location.
	 */
	public LocationPermissionHandler(SharedPreferences preferences) {
		super(preferences, PermissionGroup.LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	/**
	 * Shares its message with the settings dialog below; neither back nor an outside tap closes
	 * it, so one of the two buttons must be chosen.
	 */
	@Override
	protected SimpleDialogFragment createRationaleDialog(Context context, PermissionPrompt prompt) {
		return SimpleDialogFragment.builder(context)
				.setCanceledOnTouchOutside(false)
				.setCancelable(false)
				.setBackgroundRes(R.color.white)
				.setHeaderIconRes(R.drawable.emoji_android_7_lightbulb)
				.setHeaderColorRes(R.color.blue)
				.setTitleRes(R.string.permission_action_location)
				.setMessageRes(R.string.permission_location_wz_message)
				.setNegativeTextRes(R.string.action_not_now)
				.setPositiveTextRes(R.string.action_turn_on)
				.create();
	}

	/**
	 * Adds a second message line to the rationale text; the base class makes its positive button
	 * open app settings.
	 */
	@Override
	protected SimpleDialogFragment createSettingsDialog(Context context, PermissionPrompt prompt) {
		return SimpleDialogFragment.builder(context)
				.setTitleRes(R.string.pm_location_naa_title)
				.setMessageRes(R.string.permission_location_wz_message)
				.setMessage2Res(R.string.pm_location_naa_message)
				.setNegativeTextRes(R.string.cancel)
				.setPositiveTextRes(R.string.permission_action_settings)
				.create();
	}
}
