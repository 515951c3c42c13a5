/*
 * Lets a signed-in user edit their profile: display name, email, password, avatar and account
 * deletion. The name and email inputs keep a changed flag up to date from their text listeners.
 * They save through the user service when the keyboard action fires or focus leaves, and each
 * reply is stored through UserManager and written back into the views. Avatar changes start from a
 * popup menu that opens the camera or gallery, previews the picture in a confirmation dialog, then
 * uploads or deletes it while the FAB shows progress. A static instance, set in onCreate and
 * cleared in onDestroy, is what the photo and upload callbacks call into, and an event-bus
 * subscription between onStart and onStop refreshes the views when the user changes.
 */
package com.zenvonia.fragments.settings.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.NestedScrollView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.crashlytics.android.Crashlytics;
import com.zenvonia.activities.SettingsActivity;
import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.User;
import com.zenvonia.fragments.dialog.SimpleDialogFragment;
import com.zenvonia.model.UserPicture;
import com.zenvonia.model.errors.Error;
import com.github.jorgecastilloprz.FABProgressCircle;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.IOException;

import roboguice.util.Ln;

import unnamed.ApiError;
import unnamed.DoodleApi;
import unnamed.ErrorHandler;
import unnamed.ImageTints;
import unnamed.ModelFragment;
import unnamed.NetworkUtils;
import unnamed.ResultCallback2;
import unnamed.ScreenName;
import unnamed.ScreenType;
import unnamed.SnackbarHelper;
import unnamed.StringUtils;
import unnamed.UserChangedEvent;
import unnamed.UserManager;
import com.squareup.picasso.Picasso;
import de.greenrobot.event.EventBus;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.ListPopupWindow;

public class EditProfileFragment extends ModelFragment {

    /**
     * Request codes let onActivityResult tell which launcher a result belongs to; they only need
     * to differ from each other.
     */
    private final int cameraRequestCode = 23;
    private final int galleryRequestCode = 24;
    /**
     * Set in onCreate and nulled in onDestroy. The photo and upload callbacks check it, so a
     * callback arriving after destruction does nothing.
     */
    private static EditProfileFragment instance;
    @Bind(R.id.bu_pr_delete_account)
    protected Button mDeleteAccountButton;
    @Bind(R.id.et_pr_name)
    protected EditText mNameEditText;
    @Bind(R.id.et_pr_email)
    protected EditText mEmailEditText;
    @Bind(R.id.ri_pr_avatar)
    protected RoundedImageView mAvatar;
    @Bind(R.id.tv_pr_initials)
    protected TextView mAvatarInitials;
    @Bind(R.id.tv_pr_user_name)
    protected TextView mUserName;
    @Bind(R.id.tv_pr_user_email)
    protected TextView mUserEmail;
    @Bind(R.id.pc_pr_fabProgressCircle)
    protected FABProgressCircle mFabProgressCircle;
    @Bind(R.id.fb_pr_edit_image)
    protected FloatingActionButton mEditImageFAB;
    @Bind(R.id.iv_pr_avatar_premium_badge)
    protected ImageView mAvatarPremiumBadge;
    @Bind(R.id.iv_pr_name_icon)
    protected ImageView mNameIcon;
    @Bind(R.id.iv_pr_email_icon)
    protected ImageView mEmailIcon;
    @Bind(R.id.iv_pr_password_icon)
    protected ImageView mPasswordIcon;
    private NestedScrollView scrollView;
    /**
     * Set by the text listeners and cleared after a successful save; saveName and saveEmail send a
     * request only while their flag is true.
     */
    private boolean nameChanged = false;
    private boolean emailChanged = false;

    public EditProfileFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pr_edit_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Fills the @Bind fields and listeners by looking the views up from the host activity, and
        // a required view missing there fails here. This must run before refreshProfileViews,
        // which writes into those fields.
        ButterKnife.bind(this, getActivity());
        // The screen is tracked only on a first creation, so a restore from saved state is not
        // counted again.
        if (savedInstanceState == null) {
            trackScreen(ScreenType.ACCOUNT_SETTINGS, ScreenName.SETTINGS_PROFILE);
        }

        // The inflated root is the scroll view; it is kept as the anchor for snackbars and for the
        // offline warning.
        scrollView = (NestedScrollView) view;
        // apply tint for imageviews
        ImageTints.tintInk(getActivity(), mNameIcon);
        ImageTints.tintInk(getActivity(), mEmailIcon);
        ImageTints.tintInk(getActivity(), mPasswordIcon);
        refreshProfileViews();
    }

    @Override
    public void onDestroyView() {
        // This reset has to come before ButterKnife.unbind, which sets these fields to null.
        mEditImageFAB.setEnabled(true);
        mFabProgressCircle.hide();
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * The event-bus subscription lasts only from start to stop, so onEvent refreshes the views
     * only while the fragment is started; onStop must unregister to match.
     */
    @Override
    public void onStart() {
        super.onStart();
        // register for event
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // unregister for event
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks are ignored; only a successful result is routed by its request
        // code.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == cameraRequestCode) {
                handleCameraResult(data);
            } else if (requestCode == galleryRequestCode) {
                handleGalleryResult(data);
            }
        }
    }

    @OnEditorAction(R.id.et_pr_name)
    public boolean onNameEditorAction(KeyEvent keyEvent) {
        // A null key event is handled like the done action: the name is saved and the action is
        // consumed.
        if (keyEvent == null || keyEvent.getAction() == EditorInfo.IME_ACTION_DONE) {
            saveName();
            return true;
        }
        // we want to allow actions we do not handle
        return false;
    }

    @OnFocusChange(R.id.et_pr_name)
    public void onNameFocusChanged(boolean focus) {
        // isAdded guards against focus events arriving while the fragment is detached. Losing
        // focus saves the name.
        if (isAdded()) {
            if (!focus) { // focus lost
                saveName();
            } else { // focused entered
                // Gaining focus turns on the toolbar's progress indicator, but only when the host
                // is a SettingsActivity.
                if (getActivity() instanceof SettingsActivity) {
                    ((SettingsActivity) getActivity()).getToolbarController().setProgressVisible(true);
                }
            }
        }
    }

    @OnTextChanged(R.id.et_pr_name)
    public void onNameTextChanged(CharSequence s) {
        // Empty text never counts as a change, so an empty name is never sent. Otherwise the text
        // is compared with the stored name; for a stored "Ann", typing "Anna" sets the flag true
        // and typing back to "Ann" clears it.
        if (s == null || s.length() == 0) {
            nameChanged = false;
        } else {
            String textValue = s.toString();
            nameChanged = !textValue.equals(UserManager.getInstance().getUser().name);
        }
    }

    @OnEditorAction(R.id.et_pr_email)
    public boolean onEmailEditorAction(KeyEvent keyEvent) {
        if (keyEvent == null || keyEvent.getAction() == EditorInfo.IME_ACTION_DONE) {
            saveEmail();
            return true;
        }
        // we want to allow actions we do not handle
        return false;
    }

    @OnFocusChange(R.id.et_pr_email)
    public void onEmailFocusChanged(boolean focus) {
        if (isAdded()) {
            if (!focus) { // focus lost
                saveEmail();
            } else {
                if (getActivity() instanceof SettingsActivity) {
                    ((SettingsActivity) getActivity()).getToolbarController().setProgressVisible(true);
                }
            }
        }
    }

    @OnTextChanged(R.id.et_pr_email)
    public void onTextChanged(CharSequence s) {
        User user = UserManager.getInstance().getUser();

        if (s == null || s.length() == 0) {
            emailChanged = false;
        } else {
            // compare current value and value in textfield
            if (s.toString().equals(user.email)) {
                // check if a new mail is assigned and can be removed
                emailChanged = !(user.newEmail == null);
            } else {
                // changed if no new email is pending or the entered text differs from it
                emailChanged = (user.newEmail == null || !s.toString().equals(user.newEmail));
            }
        }

    }

    @OnClick(R.id.rl_pr_password_wrapper)
    public void onChangePasswordClick() {
        // The dialog reports success through this callback, which shows a snackbar on this
        // fragment's view. The dialog is added without a tag through the activity's fragment
        // manager.
        ChangePasswordDialogFragment fragment = new ChangePasswordDialogFragment();
        fragment.setCallback(new ChangePasswordDialogFragment.SuccessCallback() {
            @Override
            public void onSuccess() {
                SnackbarHelper.showResource(getView(), getActivity(), R.string.password_changed_successfully,
                        Snackbar.LENGTH_LONG);
            }
        });
        getActivity().getSupportFragmentManager().beginTransaction().add(fragment, null).commit();
    }

    @OnClick(R.id.bu_pr_delete_account)
    public void onDeleteAccountClick() {
        // Deletion itself is left to the dialog; this only shows it.
        DeleteAccountDialogFragment fragment = new DeleteAccountDialogFragment();
        getActivity().getSupportFragmentManager().beginTransaction().add(fragment, null).commit();
    }

    @OnClick(R.id.fb_pr_edit_image)
    public void onEditImageClick() {
        showAvatarMenu();
    }

    private void refreshProfileViews() {
        // Nothing happens when no user is stored. The optional views are null-checked, while the
        // two inputs are required bindings and are written directly.
        final User user = UserManager.getInstance().getUser();
        if (user != null) {
            if (mUserName != null) {
                mUserName.setText(user.name);
            }
            if (mUserEmail != null) {
                mUserEmail.setText(user.email);
            }
            if (mAvatarInitials != null) {
                mAvatarInitials.setText(StringUtils.getInitials(user.name));
            }
            if (mAvatarPremiumBadge != null) {
                if (user.isPremiumUser()) {
                    mAvatarPremiumBadge.setVisibility(View.VISIBLE);
                } else {
                    mAvatarPremiumBadge.setVisibility(View.GONE);
                }
            }
            // The avatar is loaded only for a non-empty URL, resized to fit the view; without one
            // the current image stays in place.
            if (mAvatar != null && user.avatarLargeUrl != null && user.avatarLargeUrl.length() > 0) {
                Picasso.with(getActivity()).load(user.avatarLargeUrl).fit().into(mAvatar);
            }

            // Setting the text fires the name text listener, which compares against this same
            // stored name and so leaves nameChanged false.
            mNameEditText.setText(user.name);
            showEmail(user);
        }
    }

    private void saveName() {
        // The keyboard is hidden and focus cleared whether or not anything is sent.
        hideKeyboard();

        if (nameChanged) {
            if (mNameEditText != null) {
                Ln.d("ChangeNameRequest: started");

                // disable view while API requests
                mNameEditText.setEnabled(false);
                // The input stays disabled and dimmed until the reply arrives; both the success
                // and error paths restore it.
                mNameEditText.setAlpha(0.38f);

                // change remote name
                final String newName = mNameEditText.getText().toString();
                // The new name is the only non-null value passed for the profile fields.
                DoodleApi.getInstance().getUserService().updateUserData(getActivity(),
                        UserManager.getInstance().getAccessToken(), newName, null, null, null,
                        new ResultCallback2<User>() {
                            @Override
                            public void onResult(User user) {
                                Ln.d("Success Change Username");
                                // apply change to local user object
                                applyNameChange(user);
                            }

                            @Override
                            public void onError(final ApiError error) {
                                Ln.e("Error Change UserName " + error.toString());
                                // The error is posted to the UI thread before any view is touched.
                                // isAdded is checked again inside, because the fragment can detach
                                // between posting and running.
                                if (isAdded()) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!isAdded()) { return; }
                                            // set error on view
                                            ErrorHandler errorHandler = new ErrorHandler(error);
                                            Error errorModel = errorHandler.getFirstError();
                                            // IO errors show the error's own message; every other
                                            // type shows a fixed save-name message.
                                            switch (errorModel.getType()) {
                                                case IO:
                                                    mNameEditText.setError(errorModel.getMessage(getContext(), false));
                                                    break;
                                                default:
                                                    mNameEditText.setError(
                                                            getResources().getString(R.string.profile_error_save_name));
                                                    break;
                                            }
                                            // enable view again
                                            mNameEditText.setEnabled(true);
                                            mNameEditText.setAlpha(1.0f);
                                        }
                                    });
                                }
                            }
                        });
            }
        } else {
            Ln.d("ChangeNameRequest: nothing to change");
        }
    }

    /**
     * nameChanged is cleared and the user saved before the text is set. setText fires
     * onNameTextChanged, which compares against the stored user, so with the old user still stored
     * the flag would turn true again.
     */
    private void applyNameChange(User user) {
        // set state
        nameChanged = false;

        // apply change to local user object
        UserManager.getInstance().saveUser(user);

        // refresh views
        if (isAdded()) {
            // enable view again
            mNameEditText.setEnabled(true);
            mNameEditText.setAlpha(1.0f);
            mNameEditText.setText(user.name);
            if (mUserName != null) {
                mUserName.setText(user.name);
            }
            if (mAvatarInitials != null) {
                mAvatarInitials.setText(StringUtils.getInitials(user.name));
            }
        }
    }

    /**
     * Works like saveName but for the email input, sending the entered address while emailChanged
     * is true; nothing is logged when there is no change.
     */
    private void saveEmail() {
        hideKeyboard();

        if (emailChanged) {
            if (mEmailEditText != null) {
                mEmailEditText.setEnabled(false);
                mEmailEditText.setAlpha(0.38f);

                Ln.d("ChangeEmailRequest: started");

                final String newEmail = mEmailEditText.getText().toString();
                // The new email is the only non-null value passed for the profile fields.
                DoodleApi.getInstance().getUserService().updateUserData(getActivity(),
                        UserManager.getInstance().getAccessToken(), null, null, null, newEmail,
                        new ResultCallback2<User>() {
                            @Override
                            public void onResult(User user) {
                                Ln.d("Success Change Email");
                                // apply change to local user object
                                applyEmailChange(user);
                            }

                            @Override
                            public void onError(final ApiError error) {
                                Ln.e("Error Change Email " + error.toString());
                                if (isAdded()) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (isAdded()) {
                                                // set error on view
                                                ErrorHandler errorHandler = new ErrorHandler(error);
                                                Error errorModel = errorHandler.getFirstError();
                                                switch (errorModel.getType()) {
                                                    case IO:
                                                        mEmailEditText.setError(errorModel.getMessage(getContext(), false));
                                                        break;
                                                    default:
                                                        mEmailEditText.setError(getResources().getString(
                                                                R.string.profile_error_save_email));
                                                        break;
                                                }

                                                // enable view again
                                                mEmailEditText.setEnabled(true);
                                                mEmailEditText.setAlpha(1.0f);
                                            }
                                        }
                                    });
                                }
                            }
                        });
            }
        }
    }

    /**
     * The reply is saved before showEmail writes the text, so the email text listener compares
     * against the updated addresses. A non-null newEmail in the reply means the address awaits
     * verification, which triggers the dialog below.
     */
    private void applyEmailChange(User user) {
        // set state
        emailChanged = false;

        // apply change to local user object
        UserManager.getInstance().saveUser(user);

        if (isAdded()) {
            // enable view again
            mEmailEditText.setEnabled(true);
            mEmailEditText.setAlpha(1.0f);

            // refresh views
            showEmail(user);

            // check if email verification is needed
            if (user.newEmail != null) {
                showEmailVerificationDialog();
            }
        }
    }

    /**
     * Acts on whichever view holds focus in the activity, which need not be one of the inputs;
     * with no focused view nothing changes.
     */
    private void hideKeyboard() {
        Activity activity = getActivity();
        if (activity != null) {
            final View currentFocus = activity.getCurrentFocus();
            if (currentFocus != null) {
                currentFocus.clearFocus();
                final InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
        }
    }

    private void showEmail(User user) {
        // A pending address takes precedence and is shown with an error hint asking for
        // verification. The confirmed address is shown only when nothing is pending.
        if (user.newEmail != null) {
            mEmailEditText.setText(user.newEmail);
            mEmailEditText.setError(getResources().getString(R.string.profile_verify_email));
        } else {
            mEmailEditText.setText(user.email);
        }
    }

    private void showEmailVerificationDialog() {
        // The dialog cannot be cancelled by the back key or by taps outside it, and OK is its only
        // button because the negative one is hidden.
        SimpleDialogFragment.builder(getContext())
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setHeaderIconRes(R.drawable.emoji_android_7_mail)
                .setHeaderColorRes(R.color.blue)
                .setTitleRes(R.string.profile_verify_email_text)
                .setMessageRes(R.string.dialog_activation_message)
                .setNegativeHidden(true)
                .setPositiveColored(false)
                .setPositiveTextRes(R.string.ok)
                .create()
                .show(getFragmentManager(), "dialog_activation");
    }

    private void showAvatarMenu() {
        // Any non-null avatar URL, even an empty one, counts as having an avatar and adds the
        // remove entry to the menu.
        boolean hasAvatar = UserManager.getInstance().getUser().avatarLargeUrl != null;
        ListPopupWindow popupMenu = new ListPopupWindow(getActivity());
        popupMenu.setAnchorView(mEditImageFAB);
        popupMenu.setDropDownGravity(Gravity.END);
        AvatarMenuAdapter avatarAdapter = new AvatarMenuAdapter(hasAvatar, popupMenu);
        popupMenu.setAdapter(avatarAdapter);
        popupMenu.setOnItemClickListener(avatarAdapter);
        popupMenu.setAnimationStyle(R.style.CustomPopUpAnimation);
        // The offset is 48 dp per entry and negative, which lifts the popup above its anchor; for
        // example, three entries at density 2.0 give -(3*48*2) = -288 px.
        popupMenu.setVerticalOffset(
                (int) (-avatarAdapter.getCount() * 48 * getResources().getDisplayMetrics().density));
        // The popup is sized to its widest entry rather than to the anchor's width.
        popupMenu.setContentWidth(measureContentWidth(avatarAdapter));
        popupMenu.show();
    }

    private int measureContentWidth(ListAdapter listAdapter) {
        int totalWidth = 0;
        int count = listAdapter.getCount();
        // Unspecified specs let each row report its natural width.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        View itemView = null;

        for (int i = 0; i < count; i++) {
            // The previous row is passed as convertView, although this adapter inflates a new row
            // anyway. With no entries the method returns 0.
            itemView = listAdapter.getView(i, itemView, null);
            itemView.measure(widthSpec, heightSpec);
            totalWidth = Math.max(totalWidth, itemView.getMeasuredWidth());
        }

        return totalWidth;
    }

    private void launchCamera() {
        Intent startCustomCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no app can take a picture, and starting the intent
        // then would throw, so a toast is shown instead.
        if (startCustomCameraIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivityForResult(startCustomCameraIntent, cameraRequestCode);
        } else {
            Toast.makeText(getActivity(), R.string.unexpected_error_try_again,
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void handleCameraResult(Intent data) {
        // The capture intent was given no output location, so the picture comes back as a bitmap
        // in the "data" extra; a missing bitmap shows the retry toast.
        Object bitmapObject = data.getExtras().get("data");
        Bitmap bitmap = (Bitmap) bitmapObject;

        if (bitmap != null) {
            showPhotoSuccessDialog(bitmap, false, new PhotoSuccessDialogFragment.PhotoChoiceCallback() {

                @Override
                public void onRetake() {
                    // Both callbacks go through the static instance rather than this, and do
                    // nothing once it has been cleared.
                    if (instance != null) {
                        instance.launchCamera();
                    }
                }

                @Override
                public void onUsePhoto(Bitmap photo) {
                    if (instance != null) {
                        instance.uploadAvatar(photo, UserPicture.AvatarSource.CAMERA);
                    }
                }
            });
        } else {
            Toast.makeText(getActivity(), R.string.unexpected_error_try_again,
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void launchGallery() {
        Intent photoPickerIntent = new Intent();
        photoPickerIntent.setType("image/*");
        photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
        // Opens a chooser over apps that return image content; the result comes back under
        // galleryRequestCode.
        startActivityForResult(Intent.createChooser(photoPickerIntent, getString(R.string.select_photo)),
                galleryRequestCode);
    }

    private void handleGalleryResult(Intent data) {
        Uri imageUri = data.getData();

        try {
            // Loading the picture can throw IOException. That is logged and reported to
            // Crashlytics, and no dialog or message is shown to the user.
            UserPicture image = new UserPicture(imageUri, getActivity().getContentResolver());
            Bitmap bitmap = image.getBitmap();
            // fromLibrary is true here: retaking reopens the gallery, and the upload is tagged as
            // coming from the album.
            showPhotoSuccessDialog(bitmap, true, new PhotoSuccessDialogFragment.PhotoChoiceCallback() {
                @Override
                public void onRetake() {
                    if (instance != null) {
                        instance.launchGallery();
                    }
                }

                @Override
                public void onUsePhoto(Bitmap photo) {
                    if (instance != null) {
                        instance.uploadAvatar(photo, UserPicture.AvatarSource.ALBUM);
                    }
                }
            });
        } catch (IOException e) {
            Ln.e("Failed to load image", e);
            Crashlytics.logException(e);
        }
    }

    private void showPhotoSuccessDialog(Bitmap photo, boolean fromLibrary, PhotoSuccessDialogFragment.PhotoChoiceCallback callback) {
        // pass data
        Bundle bundle = new Bundle();
        // The dialog reads the photo and the source flag from these argument keys.
        bundle.putParcelable("extra.data.bitmap", photo);
        bundle.putBoolean("extra.data.library", fromLibrary);

        // add fragment
        PhotoSuccessDialogFragment fragment = new PhotoSuccessDialogFragment();
        fragment.setArguments(bundle);
        fragment.setListener(callback);
        // Added without a tag through the activity's fragment manager, like the other dialogs
        // here.
        getActivity().getSupportFragmentManager().beginTransaction().add(fragment, null).commit();
    }

    private void uploadAvatar(Bitmap bitmap, final UserPicture.AvatarSource source) {
        // show progress
        mFabProgressCircle.show();
        mEditImageFAB.setEnabled(false);

        // call api
        DoodleApi.getInstance().getUserService().uploadAvatar(getActivity(),
                UserManager.getInstance().getAccessToken(), bitmap,
                new ResultCallback2<User>() {
                    @Override
                    public void onResult(final User result) {
                        Ln.d("saveImage - success");

                        if (instance != null) {
                            instance.onAvatarUploaded(result, source);
                        }
                    }

                    @Override
                    public void onError(final ApiError error) {
                        Ln.e("saveImage - error");

                        // An error is posted to the UI thread only while the fragment is attached
                        // and an instance exists; otherwise it is only logged.
                        if (isAdded() && instance != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    instance.showAvatarError(error);
                                }
                            });
                        }
                    }
                });
    }

    private void onAvatarUploaded(User user, UserPicture.AvatarSource source) {
        // The stored user is updated even if the fragment has detached; only the view changes
        // depend on isAdded.
        UserManager.getInstance().updateAvatar(user);

        if (isAdded()) {
            mEditImageFAB.setEnabled(true);
            // On success the progress ring plays its final animation instead of hiding; the error
            // paths call hide.
            mFabProgressCircle.beginFinalAnimation();
            if (mAvatar != null && user.avatarLargeUrl != null && user.avatarLargeUrl.length() > 0) {
                Picasso.with(getActivity()).load(user.avatarLargeUrl).fit().into(mAvatar);
            }
        }
    }

    private void showAvatarError(ApiError error) {
        if (isAdded()) {
            mEditImageFAB.setEnabled(true);
            mFabProgressCircle.hide();

            ErrorHandler errorHandler = new ErrorHandler(error);
            Error errorModel = errorHandler.getFirstError();
            // IO errors show their own message on the fragment's view; other types show a fixed
            // message anchored on the scroll view.
            switch (errorModel.getType()) {
                case IO:
                    SnackbarHelper.showMessage(getView(), getContext(), errorModel.getMessage(getContext(), false),
                            Snackbar.LENGTH_SHORT);
                    break;
                default:
                    SnackbarHelper.showResource(scrollView, getActivity(), R.string.avatar_error_save,
                            Snackbar.LENGTH_SHORT);
                    break;
            }
        }
    }

    private void removePhoto() {
        // The delete request runs only when the offline check returns false; otherwise the
        // helper's warning is all that happens.
        if (!NetworkUtils.showOfflineWarning(getActivity(), scrollView)) {
            // show progress
            mFabProgressCircle.show();
            mEditImageFAB.setEnabled(false);

            // call api
            DoodleApi.getInstance().getUserService().deleteAvatar(getActivity(),
                    UserManager.getInstance().getAccessToken(), new ResultCallback2<User>() {
                        @Override
                        public void onResult(final User result) {
                            Ln.d("removePhoto - success");
                            // Neither callback posts to the UI thread here: onPhotoRemoved touches
                            // views directly, while showRemovePhotoError does its own posting.
                            onPhotoRemoved(result);
                        }

                        @Override
                        public void onError(final ApiError error) {
                            Ln.e("removePhoto - error");
                            showRemovePhotoError(error);
                        }
                    });
        }
    }

    private void onPhotoRemoved(User user) {
        UserManager.getInstance().updateAvatar(user);

        if (isAdded()) {
            mEditImageFAB.setEnabled(true);
            mFabProgressCircle.beginFinalAnimation();
            if (mAvatar != null) {
                // Clearing the drawable leaves the avatar image empty.
                mAvatar.setImageDrawable(null);
            }
        }
    }

    private void showRemovePhotoError(ApiError error) {
        if (isAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The view can be gone by the time the posted runnable runs, and then the
                    // bound fields may already be null.
                    if (getView() == null) { return; }
                    mEditImageFAB.setEnabled(true);
                    mFabProgressCircle.hide();

                    ErrorHandler errorHandler = new ErrorHandler(error);
                    Error errorModel = errorHandler.getFirstError();
                    // Every error type falls to the default branch and shows the error's own
                    // message.
                    switch (errorModel.getType()) {
                        default:
                            SnackbarHelper.showMessage(getView(), getContext(), errorModel.getMessage(getContext(),
                                    false), Snackbar.LENGTH_SHORT);
                            break;
                    }
                }
            });

        }
    }

    /**
     * Called by the event bus while the fragment is registered; it re-reads the stored user into
     * every view.
     */
    public void onEvent(UserChangedEvent userChangedEvent) {
        refreshProfileViews();
    }

    /**
     * Lists two entries, or three when the user has a photo, with the remove entry last. Positions
     * map to icons in getView and to actions in onItemClick, so the label arrays must keep the
     * take, library, remove order.
     */
    class AvatarMenuAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, ListAdapter {
        private final int[] noPhotoLabels = new int[]{
                R.string.avatar_list_take,
                R.string.avatar_list_choose_library
        };

        private final int[] hasPhotoLabels = new int[]{
                R.string.avatar_list_retake,
                R.string.avatar_list_choose_library,
                R.string.avatar_list_remove
        };

        private boolean hasPhoto = false;
        private ListPopupWindow popup;

        public AvatarMenuAdapter(boolean hasImage, ListPopupWindow popupMenuWindow) {
            this.hasPhoto = hasImage;
            this.popup = popupMenuWindow;
        }

        @Override
        public int getCount() {
            return hasPhoto ? hasPhotoLabels.length : noPhotoLabels.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the label string; the rows the popup displays come from getView.
            return hasPhoto ? getString(hasPhotoLabels[position]) : getString(noPhotoLabels[position]);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is never reused.
            View item = LayoutInflater.from(getActivity())
                    .inflate(R.layout.item_popup_avatar_entry, parent, false);
            TextView text = (TextView) item.findViewById(R.id.text);
            ImageView icon = (ImageView) item.findViewById(R.id.icon);

            String textValue = hasPhoto ? getString(hasPhotoLabels[position]) : getString(
                    noPhotoLabels[position]);
            int iconRes = R.drawable.ic_camera_alt_24dp;
            // Position 0 keeps the camera icon, 1 gets the library icon and 2 the delete icon,
            // matching the label order.
            switch (position) {
                case 0:
                    break;
                case 1:
                    iconRes = R.drawable.ic_photo_library_24dp;
                    break;
                case 2:
                    iconRes = R.drawable.ic_delete_24dp;
                    break;
            }

            icon.setImageResource(iconRes);
            // SRC_IN keeps each icon's shape and replaces its colors with ink200.
            icon.setColorFilter(ContextCompat.getColor(icon.getContext(), R.color.ink200), PorterDuff.Mode.SRC_IN);
            text.setText(textValue);
            return item;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // Position 2 exists only in the three-entry list, so removePhoto can be chosen only
            // when an avatar URL is present.
            switch (position) {
                case 0:
                    launchCamera();
                    break;
                case 1:
                    launchGallery();
                    break;
                case 2:
                    removePhoto();
                    break;
            }

            // The popup is dismissed after the chosen action has been started.
            if (popup != null) {
                popup.dismiss();
            }
        }
    }
}
