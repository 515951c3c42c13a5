/*
 * Shows the account settings screen. Each row passes a tap to the model's menu navigation, and the
 * premium row is shown only when the user has an active premium mandator. The clear-cache row
 * opens a confirmation dialog with a size estimate. Confirming runs SessionManager.signIn, and its
 * success callback deletes the user's poll and main databases and empties the internal and
 * external cache directories. The dialog is retained and tagged, so after the fragment is
 * recreated, onViewCreated finds it by tag and attaches a new listener tied to the current
 * fragment.
 */
package com.zenvonia.fragments.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.User;
import com.zenvonia.fragments.dialog.SimpleDialogFragment;
import com.zenvonia.logic.db.DbHelper;

import java.io.File;

import unnamed.ApiError;
import unnamed.ModelFragment;
import unnamed.MenuNavigator;
import unnamed.PollDbHelper;
import unnamed.ScreenName;
import unnamed.ScreenType;
import unnamed.SessionManager;
import unnamed.UserManager;

public class SettingsFragment extends ModelFragment {

    /**
     * Bound in onViewCreated and cleared again when the view is destroyed.
     */
    @Bind(R.id.rl_st_premium_doodle)
    protected ViewGroup premiumDoodleGroup;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        User user = UserManager.getInstance().getUser();
        // Visibility is only ever raised here, so for users without an active mandator the
        // layout's default decides.
        if (user.getPremiumInfo() != null && user.getPremiumInfo().getActiveMandator() != null) {
            premiumDoodleGroup.setVisibility(View.VISIBLE);
        }

        // A retained dialog outlives the fragment, but its old ClearCacheListener is an inner
        // instance of the previous fragment; replacing it ties the callbacks to this fragment.
        SimpleDialogFragment dialog = (SimpleDialogFragment) getFragmentManager().findFragmentByTag("dialog.clear.cache");
        if (dialog != null) {
            dialog.setCallback(new ClearCacheListener());
        }
        // The bundle is null only on first creation, so the screen view is tracked once and not
        // again on rotation.
        if (savedInstanceState == null) {
            trackScreen(ScreenType.ACCOUNT_SETTINGS, ScreenName.SETTINGS_OVERVIEW);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @OnClick(R.id.rl_st_premium_doodle)
    protected void onPremiumDoodleClicked() {
        getModel().onMenuItemSelected(MenuNavigator.MenuItem2.PREMIUM);
    }

    @OnClick(R.id.rl_st_edit_profile)
    protected void onEditProfileClicked() {
        getModel().onMenuItemSelected(MenuNavigator.MenuItem2.EDIT_PROFILE);
    }

    @OnClick(R.id.rl_st_calendars)
    protected void onManageCalendarsClicked() {
        getModel().onMenuItemSelected(MenuNavigator.MenuItem2.MANAGE_CALENDARS);
    }

    @OnClick(R.id.rl_st_notifications)
    protected void onNotificationsClicked() {
        getModel().onMenuItemSelected(MenuNavigator.MenuItem2.NOTIFICATIONS);
    }

    @OnClick(R.id.rl_st_clear_cache)
    protected void onClearCacheClicked() {
        // The estimate adds the poll database size for the current user id to the totals from
        // calculateSize; the number is formatted into the dialog message.
        float size = PollDbHelper.getInstance().getDatabaseSize(UserManager.getInstance().getUser().getId());

        float fileSize = size + calculateSize(getContext().getCacheDir());
        File externalCacheDir = getContext().getExternalCacheDir();
        // getExternalCacheDir returns null when shared storage is unavailable, and then only the
        // internal cache is counted.
        if (externalCacheDir != null) {
            fileSize += calculateSize(externalCacheDir);
        }

        // With dismiss-on-click off, a positive tap leaves the dialog open so it can show progress
        // while sign-in runs; the negative button dismisses it explicitly.
        SimpleDialogFragment dialog = new SimpleDialogFragment.Builder(getContext())
            .setDismissOnClick(false)
            .setTitleRes(R.string.clear_cache_title)
            .setMessage(String.format(getString(R.string.clear_cache_message), fileSize))
            .setMessage2Res(R.string.clear_cache_message2)
            .setNegativeTextRes(R.string.cancel)
            .setPositiveTextRes(R.string.action_clear)
            .setPositiveBackgroundRes(R.drawable.btn_simple_red_white)
            .setPositiveTextColorRes(R.color.textColorWhite)
            .create();
        // Keeping the instance lets the dialog survive recreation, and the tag is what
        // onViewCreated searches for to reattach the callback.
        dialog.setRetainInstance(true);
        dialog.setCallback(new ClearCacheListener());
        dialog.show(getFragmentManager(), "dialog.clear.cache");
        trackScreen(ScreenType.ACCOUNT_SETTINGS, ScreenName.SETTINGS_CLEAR_CACHE);
    }

    /**
     * Sums file lengths recursively, in units of 1024 bytes as a float; a directory adds up its
     * children and an empty one gives 0. For example, files of 1024 and 512 bytes give 1.0 + 0.5 =
     * 1.5.
     */
    private float calculateSize(File file) {
        float cacheSize = 0;
        if (file.isDirectory()) {
            for (File _f : file.listFiles()) {
                cacheSize += calculateSize(_f);
            }
        } else {
            cacheSize += file.length() / 1024.0f;
        }
        return cacheSize;
    }

    /**
     * Only plain files are deleted; directories are walked but kept, so the tree is left in place
     * with its files removed, and the results of delete are not checked.
     */
    private void deleteRecursively(File file) {
        if (file.isDirectory()) {
            for (File _f : file.listFiles()) {
                deleteRecursively(_f);
            }
        } else {
            file.delete();
        }
    }

    /**
     * A non-static inner class, so it can call getActivity and deleteRecursively on the fragment
     * that created it.
     */
    class ClearCacheListener extends SimpleDialogFragment.Callback {
        private ClearCacheListener() {}

        @Override
        public void onPositiveClicked(final SimpleDialogFragment dialog) {
            Crashlytics.log("Clear Cache Click");
            dialog.showProgress(true);
            // The activity is captured before the asynchronous sign-in, so the success handler
            // uses the activity from click time; if it was already null, nothing is deleted.
            final Activity activity = getActivity();
            // Deletion runs only in handleSuccess, after signIn reports success; on error the
            // dialog just leaves its progress state.
            SessionManager.signIn(getActivity(), ScreenType.ACCOUNT_SETTINGS, ScreenName.SETTINGS_OVERVIEW, new SessionManager.LoginCallback() {
                @Override
                public boolean handleSuccess() {
                    if (activity != null) {
                        // Both databases are chosen by the current user's id, read again at
                        // success time.
                        PollDbHelper.getInstance().deleteDatabase(UserManager.getInstance().getUser().getId());
                        DbHelper.getInstance().deleteDatabase(activity, UserManager.getInstance().getUser().getId());
                        deleteRecursively(activity.getCacheDir());
                        File externalCacheDir = activity.getExternalCacheDir();
                        if (externalCacheDir != null) {
                            deleteRecursively(externalCacheDir);
                        }
                    }

                    // handleSuccess returns false whether or not anything was deleted.
                    return false;
                }

                @Override
                public boolean handleError(ApiError apiError) {
                    // The progress is reset only when the dialog is still visible, returning
                    // false; otherwise the handler returns true without touching the dialog.
                    if (dialog.isVisible()) {
                        // runOnUiThread makes hideProgress run on the main thread, whichever
                        // thread delivers the error.
                        dialog.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.hideProgress();
                            }
                        });
                        return false;
                    }
                    return true;
                }
            });
        }

        @Override
        public void onNegativeClicked(SimpleDialogFragment dialog) {
            // Needed because dismiss-on-click was turned off when the dialog was built.
            dialog.dismiss();
        }
    }

}
