/*
 * Shows a captured or picked photo and lets the user use it, retake it or cancel. The bitmap and a
 * from-gallery flag come from the fragment's arguments. The buttons report the choice to an
 * optional PhotoChoiceCallback set through setListener and then dismiss. The instance is retained
 * across configuration changes, so the bitmap and listener fields survive them.
 */
package com.zenvonia.fragments.settings.profile;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenvonia.android.R;

import android.support.v4.app.DialogFragment;

public class PhotoSuccessDialogFragment extends DialogFragment {

    @Bind(R.id.ri_ph_avatar)
    protected ImageView mAvatar;
    @Bind(R.id.bu_ph_use_photo)
    protected Button mUsePhoto;
    @Bind(R.id.bu_ph_retake)
    protected Button mRetake;
    @Bind(R.id.bu_ph_cancel)
    protected Button mCancel;

    private Bitmap bitmap;

    private PhotoChoiceCallback listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup vg, Bundle args) {
        return inflater.inflate(R.layout.dialog_photo_success, vg, false);
    }

    @Override
    public void onViewCreated(View v, Bundle args) {
        super.onViewCreated(v, args);
        ButterKnife.bind(this, v);

        // getArguments() must be non-null here, or the next line throws.
        setRetainInstance(true);

        bitmap = getArguments().getParcelable("extra.data.bitmap");
        if (bitmap != null) {
            mAvatar.setImageBitmap(bitmap);
        }

        // When true, the retake button's label becomes the library variant; a missing flag counts
        // as false.
        boolean fromGallery = getArguments().getBoolean("extra.data.library", false);

        if (fromGallery) {
            mRetake.setText(R.string.retake_library);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public void onDestroyView() {
        // DialogFragment dismisses its dialog when the view is destroyed; clearing the dismiss
        // message keeps that dismissal from removing a retained fragment during a configuration
        // change.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }

        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    public void setListener(PhotoChoiceCallback listener) {
        this.listener = listener;
    }

    @OnClick(R.id.bu_ph_use_photo)
    public void onUsePhotoClick() {
        // bitmap is null if the argument was missing, and the listener receives it as it is.
        if( listener != null) {
            listener.onUsePhoto(bitmap);
        }
        dismiss();
    }

    @OnClick(R.id.bu_ph_retake)
    public void onRetakeClick() {
        if( listener != null) {
            listener.onRetake();
        }

        dismiss();
    }

    @OnClick(R.id.bu_ph_cancel)
    public void onCancelClick() {
        dismiss();
    }

    // region INNER CLASS

    public interface PhotoChoiceCallback {
        /**
         * Called when the retake button is pressed, before the dialog dismisses.
         */
        void onRetake();
        void onUsePhoto(Bitmap bitmap);
    }

    // endregion

}
