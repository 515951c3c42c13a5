/*
 * Shows and stores the user's notification settings: an email channel, a push channel, and push
 * options for vibration, sound, pop-up and light colour. Saved values are restored from shared
 * preferences when the view is created, and again after the user has been fetched from the server.
 * Email and push changes are sent to the server through saveNotificationChannels and written to
 * preferences only on success, with the other channel forced on so that at least one stays
 * enabled. The option switches write preferences directly. The listenersEnabled flag and
 * setSwitchWithoutListener keep switch changes made by the code from being handled as user edits.
 */
package com.zenvonia.fragments.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.User;

import roboguice.util.Ln;

import unnamed.ActionCallback;
import unnamed.ApiError;
import unnamed.DoodleApi;
import unnamed.ErrorHandler;
import unnamed.ModelFragment;
import unnamed.PrefsHelper;
import unnamed.ResultCallback2;
import unnamed.ScreenName;
import unnamed.ScreenType;
import unnamed.SnackbarHelper;
import unnamed.UserManager;
import android.support.design.widget.Snackbar;

public class NotificationSettingsFragment extends ModelFragment {

    /**
     * The ordinal is what gets stored in preferences, and the declaration order must match the
     * colorNames list in onLightClick. Reordering or inserting constants changes which colour a
     * saved index means.
     */
    public enum LightColor {
        NONE(R.string.notifications_settings_push_light_none, Color.TRANSPARENT),
        BLUE(R.string.notifications_settings_push_light_blue, Color.BLUE),
        GREEN(R.string.notifications_settings_push_light_green, Color.GREEN),
        RED(R.string.notifications_settings_push_light_red, Color.RED),
        MAGENTA(R.string.notifications_settings_push_light_magenta, Color.MAGENTA),
        CYAN(R.string.notifications_settings_push_light_cyan, Color.CYAN),
        YELLOW(R.string.notifications_settings_push_light_yellow, Color.YELLOW),
        WHITE(R.string.notifications_settings_push_light_white, Color.WHITE);

        private final int labelRes;
        private final int color;

        LightColor(final int labelRes, final int color) {
            this.labelRes = labelRes;
            this.color = color;
        }

        public int getLabelRes() {
            return labelRes;
        }

        /**
         * Resolves the label resource against the given context, so the caller needs a live
         * context such as the attached activity.
         */
        public String getLabel(final Context context) {
            return context.getString(getLabelRes());
        }

        public int getColor() {
            return color;
        }
    }

    @Bind(R.id.rl_se_email)
    public View mEmailWrapper;

    @Bind(R.id.sw_se_email)
    public CompoundButton mEmailSwitch;

    @Bind(R.id.rl_se_push)
    public View mPushWrapper;

    @Bind(R.id.sw_se_push)
    public CompoundButton mPushSwitch;

    @Bind(R.id.ll_se_push_wrapper)
    public View mPushOptionsWrapper;

    @Bind(R.id.rl_se_push_vibration)
    public View mVibrationWrapper;

    @Bind(R.id.tv_se_vibration_title)
    public TextView mVibrationTitle;

    @Bind(R.id.sw_se_push_vibration)
    public CompoundButton mVibrationSwitch;

    @Bind(R.id.rl_se_push_sound)
    public View mSoundWrapper;

    @Bind(R.id.tv_se_sound_title)
    public TextView mSoundTitle;

    @Bind(R.id.sw_se_sound)
    public CompoundButton mSoundSwitch;

    @Bind(R.id.rl_se_push_pop_up)
    public View mPopUpWrapper;

    @Bind(R.id.tv_se_pop_title)
    public TextView mPopTitle;

    @Bind(R.id.sw_se_push_pop_up)
    public CompoundButton mPopUpSwitch;

    @Bind(R.id.rl_se_push_light)
    public View mLightWrapper;

    @Bind(R.id.tv_se_push_light_title)
    public TextView mLightTitle;

    @Bind(R.id.tv_se_push_light_text)
    public TextView mLightText;

    /**
     * Gates the vibration, sound and pop-up handlers. It is false while the first loadPreferences
     * restores the switches, so those restores write nothing. It is set true at the end of that
     * call and never reset, so later reloads do run the handlers.
     */
    private boolean listenersEnabled = false;

    /**
     * Created once with the fragment and reused by setSwitchWithoutListener, so the same instance
     * is reattached after each silent change.
     */
    private EmailCheckedListener emailListener = new EmailCheckedListener();
    private PushCheckedListener pushListener = new PushCheckedListener();

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_se_notification, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        // Binding has to come before loadPreferences, which reads and writes the bound views.
        ButterKnife.bind(this, view);

        // The screen is tracked only on first creation, not when the view is recreated from saved
        // state.
        if (savedInstanceState == null) {
            trackScreen(ScreenType.ACCOUNT_SETTINGS, ScreenName.SETTINGS_NOTIFICATIONS);
        }

        // Local values are shown at once, and onUserLoaded reloads them once the fetch succeeds. A
        // failed fetch is ignored, leaving the local values on screen.
        loadPreferences();
        DoodleApi.getInstance().getUserService().loadUser(getActivity(), UserManager.getInstance().getAccessToken(), new ResultCallback2<User>() {
            @Override
            public void onResult(final User user) {
                onUserLoaded(user);
            }

            @Override
            public void onError(final ApiError apiError) {
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view fields are null after this, so the server callbacks guard their view updates
        // with isAdded.
        ButterKnife.unbind(this);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.rl_se_email)
    void onEmailClick() {
        // toggle fires the switch's checked-change listener, so a tap on the row takes the same
        // path as touching the switch itself.
        mEmailSwitch.toggle();
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.rl_se_push)
    void onPushClick() {
        mPushSwitch.toggle();
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.rl_se_push_vibration)
    void onVibrationClick() {
        mVibrationSwitch.toggle();
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.rl_se_push_sound)
    void onSoundClick() {
        mSoundSwitch.toggle();
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.rl_se_push_pop_up)
    void onPopUpClick() {
        mPopUpSwitch.toggle();
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.rl_se_push_light)
    void onLightClick() {
        // Offers the colour labels as a list, where which is the tapped position. It equals the
        // LightColor ordinal because colorNames follows the declaration order: the third item
        // gives 2, which is GREEN.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        final String[] colorNames = new String[]{
                LightColor.NONE.getLabel(getActivity()), LightColor.BLUE.getLabel(getActivity()),
                LightColor.GREEN.getLabel(getActivity()), LightColor.RED.getLabel(getActivity()),
                LightColor.MAGENTA.getLabel(getActivity()), LightColor.CYAN.getLabel(getActivity()),
                LightColor.YELLOW.getLabel(getActivity()), LightColor.WHITE.getLabel(getActivity())
        };
        builder.setTitle(R.string.notification_settings_push_light_title)
                .setItems(colorNames, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // Updates the label first, then stores the index under the light key that
                // loadPreferences reads back.
                setLightColorIndex(which);
                PrefsHelper.getEditor(getActivity())
                        .putInt("com.zenvonia.prefs.settings.notification.light", which)
                        .apply();
            }
        });
        builder.show();
    }

    @SuppressWarnings("unused")
    @OnCheckedChanged(R.id.sw_se_push_vibration)
    void onVibrationChecked(final boolean checked) {
        // Skipped during the first restore, so loading saved state writes nothing back.
        if (listenersEnabled) {
            // Pop-up needs vibration or sound to be on. Turning vibration off while sound is
            // already off greys and unchecks pop-up, and the uncheck also stores pop-up false
            // through onPopUpChecked. Turning vibration on re-enables the row but leaves pop-up
            // unchecked until the user checks it.
            if (!checked) {
                if (!mSoundSwitch.isChecked()) {
                    mPopUpSwitch.setEnabled(false);
                    mPopUpSwitch.setChecked(false);
                    mPopUpWrapper.setEnabled(false);
                    mPopUpWrapper.setAlpha(0.38f);
                }
            } else {
                mPopUpSwitch.setEnabled(true);
                mPopUpWrapper.setEnabled(true);
                mPopUpWrapper.setAlpha(1f);
            }
            PrefsHelper.getEditor(getActivity()).putBoolean("com.zenvonia.prefs.settings.notification.vibration", checked).apply();
        }
    }

    @SuppressWarnings("unused")
    @OnCheckedChanged(R.id.sw_se_sound)
    void onSoundChecked(final boolean checked) {
        // Same rule as onVibrationChecked with sound and vibration swapped.
        if (listenersEnabled) {
            if (!checked) {
                if (!mVibrationSwitch.isChecked()) {
                    mPopUpSwitch.setEnabled(false);
                    mPopUpSwitch.setChecked(false);
                    mPopUpWrapper.setEnabled(false);
                    mPopUpWrapper.setAlpha(0.38f);
                }
            } else {
                mPopUpSwitch.setEnabled(true);
                mPopUpWrapper.setEnabled(true);
                mPopUpWrapper.setAlpha(1f);
            }
            PrefsHelper.getEditor(getActivity()).putBoolean("com.zenvonia.prefs.settings.notification.sound", checked).apply();
        }
    }

    @SuppressWarnings("unused")
    @OnCheckedChanged(R.id.sw_se_push_pop_up)
    void onPopUpChecked(final boolean checked) {
        if (listenersEnabled) {
            // Only stores the value; nothing else depends on pop-up.
            PrefsHelper.getEditor(getActivity()).putBoolean("com.zenvonia.prefs.settings.notification.pop.up", checked).apply();
        }
    }

    /**
     * Reads every setting with its default: email off, push, vibration, sound and pop-up on, and
     * light BLUE. The email and push listeners are detached first so that restoring those switches
     * sends no server update. They are reattached only at the end.
     */
    private void loadPreferences() {
        final SharedPreferences preferences = PrefsHelper.getPrefs(getActivity());
        final boolean emailEnabled = preferences.getBoolean("com.zenvonia.prefs.settings.notification.email", false);
        final boolean pushEnabled = preferences.getBoolean("com.zenvonia.prefs.settings.notification.push", true);
        final boolean vibrationEnabled = preferences.getBoolean("com.zenvonia.prefs.settings.notification.vibration", true);
        final boolean soundEnabled = preferences.getBoolean("com.zenvonia.prefs.settings.notification.sound", true);
        final boolean popUpEnabled = preferences.getBoolean("com.zenvonia.prefs.settings.notification.pop.up", true);
        final int lightColorIndex = preferences.getInt("com.zenvonia.prefs.settings.notification.light", LightColor.BLUE.ordinal());

        mEmailSwitch.setOnCheckedChangeListener(null);
        mPushSwitch.setOnCheckedChangeListener(null);

        if (emailEnabled) {
            mEmailSwitch.setChecked(true);
        } else {
            mEmailSwitch.setChecked(false);
        }

        if (pushEnabled) {
            mPushSwitch.setChecked(true);
        } else {
            mPushSwitch.setChecked(false);
        }
        // Runs before vibration and sound are restored, so its pop-up check sees their earlier
        // states. The block below then sets pop-up from the loaded values.
        setOptionsEnabled(pushEnabled);

        if (vibrationEnabled) {
            mVibrationSwitch.setChecked(true);
        } else {
            mVibrationSwitch.setChecked(false);
        }

        if (soundEnabled) {
            mSoundSwitch.setChecked(true);
        } else {
            mSoundSwitch.setChecked(false);
        }

        // When both vibration and sound are off, pop-up is greyed and unchecked whatever its
        // stored value is. Otherwise the stored value is shown.
        if (!vibrationEnabled && !soundEnabled) {
            mPopUpSwitch.setEnabled(false);
            mPopUpSwitch.setChecked(false);
            mPopUpWrapper.setEnabled(false);
            mPopUpWrapper.setAlpha(0.38f);
        } else {
            if (popUpEnabled) {
                mPopUpSwitch.setChecked(true);
            } else {
                mPopUpSwitch.setChecked(false);
            }
        }

        // An index outside 0 to 7 would throw here. The dialog writes only positions in that
        // range.
        setLightColorIndex(lightColorIndex);

        mEmailSwitch.setOnCheckedChangeListener(emailListener);
        mPushSwitch.setOnCheckedChangeListener(pushListener);
        listenersEnabled = true;
    }

    /**
     * Enables, or greys to alpha 0.38, all the push option rows together without changing any
     * checked state. It does nothing once the fragment is detached, so late server callbacks can
     * call it.
     */
    private void setOptionsEnabled(final boolean enabled) {
        if (isAdded()) {
            if (enabled) {
                mVibrationSwitch.setEnabled(true);
                mVibrationWrapper.setEnabled(true);
                mVibrationWrapper.setAlpha(1f);

                mSoundSwitch.setEnabled(true);
                mSoundWrapper.setEnabled(true);
                mSoundWrapper.setAlpha(1f);

                // Pop-up is re-enabled only when vibration or sound is on, matching the rule their
                // handlers keep.
                if (mVibrationSwitch.isChecked() || mSoundSwitch.isChecked()) {
                    mPopUpSwitch.setEnabled(true);
                    mPopUpWrapper.setEnabled(true);
                    mPopUpWrapper.setAlpha(1f);
                }

                mLightWrapper.setEnabled(true);
                mLightWrapper.setAlpha(1f);
            } else {
                mVibrationSwitch.setEnabled(false);
                mVibrationWrapper.setEnabled(false);
                mVibrationWrapper.setAlpha(0.38f);

                mSoundSwitch.setEnabled(false);
                mSoundWrapper.setEnabled(false);
                mSoundWrapper.setAlpha(0.38f);

                mPopUpSwitch.setEnabled(false);
                mPopUpWrapper.setEnabled(false);
                mPopUpWrapper.setAlpha(0.38f);

                mLightWrapper.setEnabled(false);
                mLightWrapper.setAlpha(0.38f);
            }
        }
    }

    /**
     * Maps a stored or tapped position to its colour by ordinal; for example, 4 gives MAGENTA.
     */
    private void setLightColorIndex(final int index) {
        setLightColor(LightColor.values()[index]);
    }

    private void setLightColor(final LightColor lightColor) {
        // Only the label is shown; the colour value is not used here.
        mLightText.setText(lightColor.getLabelRes());
    }

    /**
     * The email and push rows and their switches are disabled and the model's menu flag is set
     * while the request runs, which blocks further toggles. The service takes email before push,
     * the reverse of this method's parameters.
     */
    private void saveNotificationChannels(final boolean push, final boolean email, final ActionCallback callback) {
        setEmailRowEnabled(false);
        setPushRowEnabled(false);
        getModel().setMenuVisible(true);
        DoodleApi.getInstance().getUserService().updateNotificationChannels(getActivity(), UserManager.getInstance().getAccessToken(),
                email, push, new ResultCallback2<User>() {
                    @Override
                    public void onResult(final User user) {
                        Ln.d("Success NotificationChannels");
                        // The callback runs before onUserSaved re-enables the rows and clears the
                        // menu flag.
                        callback.onSuccess();
                        onUserSaved(user);
                    }

                    @Override
                    public void onError(final ApiError apiError) {
                        Ln.e("Error NotificationChannels " + apiError.toString());
                        // When the fragment is detached the error is only logged. The callback
                        // never runs, so the switches are not reverted.
                        if (isAdded()) {
                            // The revert, the snackbar and re-enabling the rows all touch views,
                            // so they are posted to the UI thread.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onError(apiError);
                                    getModel().setMenuVisible(false);
                                    // Only the first error decides the message: an IO error shows
                                    // its own text, and any other type shows the generic save
                                    // error.
                                    final com.zenvonia.model.errors.Error error = new ErrorHandler(apiError).getFirstError();
                                    switch (error.getType()) {
                                        case IO:
                                            SnackbarHelper.showMessage(getActivity().findViewById(R.id.container), getActivity(),
                                                    error.getMessage(getContext(), false), Snackbar.LENGTH_SHORT);
                                            break;
                                        default:
                                            SnackbarHelper.showResource(getActivity().findViewById(R.id.container), getActivity(),
                                                    R.string.notifications_settings_save_error, Snackbar.LENGTH_SHORT);
                                            break;
                                    }
                                    setEmailRowEnabled(true);
                                    setPushRowEnabled(true);
                                }
                            });
                        }
                    }
                });
    }

    /**
     * The returned user is stored even when the fragment is gone; the rows and menu flag are
     * restored only while it is attached.
     */
    private void onUserSaved(final User user) {
        UserManager.getInstance().saveUser(user);
        if (isAdded()) {
            setEmailRowEnabled(true);
            setPushRowEnabled(true);
            getModel().setMenuVisible(false);
        }
    }

    /**
     * Reloads preferences into the switches after storing the fetched user, and is skipped once
     * detached because the view fields would be null.
     */
    private void onUserLoaded(final User user) {
        UserManager.getInstance().saveUser(user);
        if (isAdded()) {
            loadPreferences();
        }
    }

    /**
     * Changes a switch without running its listener, then reattaches the given one. The listeners
     * use it to force or revert the other channel without starting a second server update.
     */
    private void setSwitchWithoutListener(final CompoundButton switchView, final boolean checked,
                                          final CompoundButton.OnCheckedChangeListener listener) {
        switchView.setOnCheckedChangeListener(null);
        switchView.setChecked(checked);
        switchView.setOnCheckedChangeListener(listener);
    }

    private void setEmailRowEnabled(final boolean enabled) {
        mEmailWrapper.setEnabled(enabled);
        // Fades over 225 ms to the same 0.38 alpha that the option rows use when disabled.
        mEmailWrapper.animate().alpha(enabled ? 1 : 0.38F).setDuration(225).start();
        mEmailSwitch.setEnabled(enabled);
    }

    private void setPushRowEnabled(final boolean enabled) {
        mPushWrapper.setEnabled(enabled);
        mPushWrapper.animate().alpha(enabled ? 1 : 0.38F).setDuration(225).start();
        mPushSwitch.setEnabled(enabled);
    }

    /**
     * Handles email toggles after loading. For example, with push off and email on, unchecking
     * email forces push on, and the server receives push true and email false. On failure push
     * goes back off and email back on.
     */
    class EmailCheckedListener implements CompoundButton.OnCheckedChangeListener {
        private EmailCheckedListener() {
        }

        @Override
        public void onCheckedChanged(final CompoundButton view, final boolean checked) {
            // Taken before the request so that the preference writes in the async callbacks have a
            // context.
            final Context context = getContext();

            if (!checked) {
                // At least one channel stays on: turning email off forces push on
                final boolean pushChecked = mPushSwitch.isChecked();
                if (!pushChecked) {
                    setSwitchWithoutListener(mPushSwitch, true, pushListener);
                }
                saveNotificationChannels(mPushSwitch.isChecked(), false, new ActionCallback() {
                    @Override
                    public void onSuccess() {
                        // Push is on after this path, so the option rows are enabled and both
                        // flags are stored.
                        setOptionsEnabled(true);
                        PrefsHelper.getEditor(context)
                                .putBoolean("com.zenvonia.prefs.settings.notification.email", false)
                                .putBoolean("com.zenvonia.prefs.settings.notification.push", true)
                                .apply();
                    }

                    @Override
                    public void onError(final ApiError apiError) {
                        if (!pushChecked) {
                            setSwitchWithoutListener(mPushSwitch, false, pushListener);
                        }
                        setSwitchWithoutListener(mEmailSwitch, true, emailListener);
                    }
                });
            } else {
                // Checking email keeps the current push state, and a failure simply unchecks email
                // again.
                saveNotificationChannels(mPushSwitch.isChecked(), true, new ActionCallback() {
                    @Override
                    public void onSuccess() {
                        PrefsHelper.getEditor(context)
                                .putBoolean("com.zenvonia.prefs.settings.notification.email", true)
                                .apply();
                    }

                    @Override
                    public void onError(final ApiError apiError) {
                        setSwitchWithoutListener(mEmailSwitch, false, emailListener);
                    }
                });
            }
        }
    }

    /**
     * Same rule as EmailCheckedListener with the channels swapped. With both channels on,
     * unchecking push forces nothing: the server gets push false and email true, and success greys
     * the option rows.
     */
    class PushCheckedListener implements CompoundButton.OnCheckedChangeListener {
        private PushCheckedListener() {
        }

        @Override
        public void onCheckedChanged(final CompoundButton view, final boolean checked) {
            final Context context = getContext();

            if (!checked) {
                // At least one channel stays on: turning push off forces email on
                final boolean emailChecked = mEmailSwitch.isChecked();
                if (!emailChecked) {
                    setSwitchWithoutListener(mEmailSwitch, true, emailListener);
                }
                saveNotificationChannels(false, mEmailSwitch.isChecked(), new ActionCallback() {
                    @Override
                    public void onSuccess() {
                        setOptionsEnabled(false);
                        PrefsHelper.getEditor(context)
                                .putBoolean("com.zenvonia.prefs.settings.notification.push", false)
                                .putBoolean("com.zenvonia.prefs.settings.notification.email", true)
                                .apply();
                    }

                    @Override
                    public void onError(final ApiError apiError) {
                        if (!emailChecked) {
                            setSwitchWithoutListener(mEmailSwitch, false, emailListener);
                        }
                        // Puts push back to checked without re-entering this listener.
                        setSwitchWithoutListener(mPushSwitch, true, pushListener);
                    }
                });
            } else {
                saveNotificationChannels(true, mEmailSwitch.isChecked(), new ActionCallback() {
                    @Override
                    public void onSuccess() {
                        // Push is on again, so the option rows become usable.
                        setOptionsEnabled(true);
                        PrefsHelper.getEditor(context)
                                .putBoolean("com.zenvonia.prefs.settings.notification.push", true)
                                .apply();
                    }

                    @Override
                    public void onError(final ApiError apiError) {
                        setSwitchWithoutListener(mPushSwitch, false, pushListener);
                    }
                });
            }
        }
    }
}
