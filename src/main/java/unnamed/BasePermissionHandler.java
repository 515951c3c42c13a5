/*
 * Tracks runtime permission state for one group of Android permissions and shows the dialogs
 * around a request. checkPermission combines four inputs into one PermissionStatus: the live grant
 * state, the status stored in SharedPreferences under the group's key, the in-memory requested
 * flag and the platform's rationale hint. Depending on that answer, callers use requestPermission,
 * showExplanation or showSettingsDialog. Results come back through PermissionsHelper, which calls
 * notifyGranted or handleDenied. Subclasses supply the permission list and the two dialogs; a null
 * dialog makes the matching show method return false.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import com.crashlytics.android.Crashlytics;
import com.zenvonia.fragments.dialog.SimpleDialogFragment;

import roboguice.util.Ln;

public abstract class BasePermissionHandler {

//=========================================================================================================================================================================================*\
//		[MEMBERS]
//=========================================================================================================================================================================================/

	private final SharedPreferences preferences;
	private final PermissionGroup group;
	/**
	 * Asked for together in one system prompt; hasPermission needs every entry granted.
	 */
	private final String[] permissions;

	/**
	 * Set by requestPermission and cleared only by resetRequested. Until cleared, checkPermission
	 * answers ALREADY_ASKED unless forced.
	 */
	private boolean requested;


//=========================================================================================================================================================================================*\
//		[PUBLIC METHODS]
//=========================================================================================================================================================================================/
	BasePermissionHandler(@NonNull SharedPreferences preferences, @NonNull PermissionGroup group, @NonNull String... permissions) {
		this.preferences = preferences;
		this.group = group;
		this.permissions = permissions;
	}

	/**
	 * Does not store GRANTED; hasPermission writes that on its next successful check.
	 */
	void notifyGranted(@NonNull PermissionCallback callback) {
		callback.onGranted();
	}

	/**
	 * Only a never-ask-again denial is persisted. A plain denial leaves the stored status as it
	 * was, so checkPermission can still reach SHOW_EXPLANATION or DENIED.
	 */
	void handleDenied(boolean neverAskAgain, @NonNull PermissionCallback callback) {
		if(neverAskAgain) {
			saveStatus(group.getPrefKey(), PermissionStatus.NEVER_ASK_AGAIN);
		}
		callback.onResult(neverAskAgain);
	}

	/**
	 * Checks run in priority order. The live grant comes first, so a user who once chose
	 * never-ask-again and later enabled the permission in system settings gets GRANTED, and
	 * hasPermission overwrites the stored NEVER_ASK_AGAIN. Example: stored NEVER_ASK_AGAIN with
	 * the permission still denied returns NEVER_ASK_AGAIN without looking at requested or forced.
	 */
	@NonNull
	public PermissionStatus checkPermission(@NonNull Activity activity, @NonNull PermissionGroup group, boolean forced) {
		if(hasPermission(activity, group)) {
			return PermissionStatus.GRANTED;
		}
		if(isNeverAskAgain(group)) {
			return PermissionStatus.NEVER_ASK_AGAIN;
		}
		if(isNoThanks(group)) {
			return PermissionStatus.NO_THANKS;
		}

		// forced skips only this once-asked guard; the stored-status checks above still apply.
		if(requested && !forced) {
			return PermissionStatus.ALREADY_ASKED;
		}

		// SHOW_EXPLANATION if the platform wants a rationale for any one permission of the group;
		// DENIED when none does.
		for(String permission : permissions) {
			if(ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
				return PermissionStatus.SHOW_EXPLANATION;
			}
		}
		return PermissionStatus.DENIED;
	}

	/**
	 * The flag is set before the call, so it stays set even if the request throws; the exception
	 * is logged and not rethrown. The answer arrives in the fragment's onRequestPermissionsResult
	 * with the group's request code.
	 */
	public void requestPermission(@NonNull Fragment fragment) {
		requested = true;
		try {
			fragment.requestPermissions(permissions, group.getRequestCode());
		} catch (Exception e) {
			Ln.v(e);
			Crashlytics.logException(e);
		}
	}

	protected abstract SimpleDialogFragment createRationaleDialog(Context context, PermissionPrompt prompt);

	/**
	 * Looks up a dialog by a per-prompt tag, so a dialog already held by the FragmentManager is
	 * reused and only gets the new callback instead of a second copy being shown. Returns false
	 * only when none exists and createRationaleDialog returns null.
	 */
	public boolean showExplanation(@NonNull Context context, FragmentManager manager, PermissionPrompt prompt, SimpleDialogFragment.Callback callback) {
		String tag = explanationTag(prompt);
		SimpleDialogFragment dialog = (SimpleDialogFragment) manager.findFragmentByTag(tag);
		if(dialog==null) {
			dialog = createRationaleDialog(context, prompt);
			if (dialog != null) {
				dialog.setCallback(callback);
				dialog.show(manager, tag);
				return true;
			}
		}
		else {
			dialog.setCallback(callback);
			return true;
		}
		return false;
	}

	protected abstract SimpleDialogFragment createSettingsDialog(Context context, PermissionPrompt prompt);

	/**
	 * Same lookup-or-create flow as showExplanation under its own tag, but the callback is always
	 * a fresh OpenSettingsListener.
	 */
	public boolean showSettingsDialog(@NonNull Context context, FragmentManager manager, PermissionPrompt prompt) {
		String tag = settingsTag(prompt);
		SimpleDialogFragment dialog = (SimpleDialogFragment) manager.findFragmentByTag(tag);
		if(dialog == null) {
			dialog = createSettingsDialog(context, prompt);
			if (dialog != null) {
				dialog.setCallback(new OpenSettingsListener());
				dialog.show(manager, tag);
				return true;
			}
		}
		else {
			dialog.setCallback(new OpenSettingsListener());
			return true;
		}
		return false;
	}

	/**
	 * Re-attaches the settings callback to a dialog already held by the FragmentManager without
	 * creating one; returns false when no dialog has the settings tag.
	 */
	public boolean reattachSettingsListener(FragmentManager manager, PermissionPrompt prompt) {
		SimpleDialogFragment dialog = (SimpleDialogFragment) manager.findFragmentByTag(settingsTag(prompt));
		if (dialog != null) {
			dialog.setCallback(new OpenSettingsListener());
			return true;
		}
		return false;
	}

	/**
	 * Side effect: when every permission is granted, GRANTED is written under the given group's
	 * key, replacing any stored NEVER_ASK_AGAIN or NO_THANKS. The loop uses this handler's own
	 * permissions, not the group argument.
	 */
	public boolean hasPermission(@NonNull Context context, @NonNull PermissionGroup group) {
		for(String permission : permissions) {
			if(ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		saveStatus(group.getPrefKey(), PermissionStatus.GRANTED);
		return true;
	}

	final void resetRequested() {
		requested = false;
	}

//=========================================================================================================================================================================================*\
//		[PRIVATE METHODS]
//=========================================================================================================================================================================================/

	private boolean isNoThanks(@NonNull PermissionGroup group) {
		return PermissionStatus.readStatus(preferences, group) == PermissionStatus.NO_THANKS;
	}

	private boolean isNeverAskAgain(@NonNull PermissionGroup group) {
		return PermissionStatus.readStatus(preferences, group) == PermissionStatus.NEVER_ASK_AGAIN;
	}

	/**
	 * apply updates the in-memory preferences at once and writes to disk later, so readStatus sees
	 * the new value immediately.
	 */
	private void saveStatus(@NonNull String key, @NonNull PermissionStatus status) {
		preferences.edit()
				.putString(key, status.name())
				.apply();
	}

	/**
	 * Example: prompt CALENDAR_WIZARD gives TAG followed by ".settings.CALENDAR_WIZARD", so each
	 * prompt has its own dialog slot, apart from the explanation tag below.
	 */
	private String settingsTag(@NonNull PermissionPrompt prompt) {
		return String.format("%s.settings.%s", SimpleDialogFragment.TAG, prompt.name());
	}

	private String explanationTag(@NonNull PermissionPrompt prompt) {
		return String.format("%s.explanation.%s", SimpleDialogFragment.TAG, prompt.name());
	}


//=========================================================================================================================================================================================*\
//		[INNER CLASSES]
//=========================================================================================================================================================================================/

	static class OpenSettingsListener extends SimpleDialogFragment.Callback {

		/**
		 * Private, so only code inside BasePermissionHandler creates it.
		 */
		private OpenSettingsListener() {}

		/**
		 * Opens this app's details page in system settings. It starts from the parent fragment
		 * when the dialog is nested, otherwise from its activity, so the result is delivered to
		 * that caller.
		 */
		@Override
		public void onPositiveClicked(SimpleDialogFragment dialog) {
			String packageName = dialog.getContext().getPackageName();
			Fragment parent = dialog.getParentFragment();
			try {
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				intent.setData(Uri.parse("package:" + packageName));
				if (parent != null) {
					parent.startActivityForResult(intent, 22);
				} else {
					dialog.getActivity().startActivityForResult(intent, 22);
				}
			} catch (ActivityNotFoundException ex) {
				// Fallback when no activity handles the details intent: the general application
				// list screen, started the same way.
				Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
				if(parent!=null) {
					parent.startActivityForResult(intent, 22);
				}
				else {
					dialog.getActivity().startActivityForResult(intent, 22);
				}
			}
		}
	}

}
