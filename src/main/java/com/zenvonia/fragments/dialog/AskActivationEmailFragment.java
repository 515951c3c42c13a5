/*
 * Shows a dialog that cannot be cancelled, asks for an email address and passes a valid one to the
 * host's callback. Views are bound in onViewCreated and unbound in onDestroyView. A click on the
 * positive button trims the entered text and checks it against length limits from resources and
 * EmailValidator. On failure the field shows an error; on success the address goes to an
 * EmailCallback and the dialog is dismissed. The instance is retained across configuration
 * changes.
 */
package com.zenvonia.fragments.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenvonia.android.R;

import unnamed.BaseOptionsFragment;
import unnamed.EmailValidator;

public class AskActivationEmailFragment extends BaseOptionsFragment
{
    @Bind(R.id.et_ae_email)

    protected EditText    mEmailEditText;
    /**
     * Holds the trimmed text from the last validateEmail call. It is written even when validation
     * fails, but onPositiveClicked reads it only after a pass.
     */
    private   String      email;

//==============================================================================================
// Lifecycle
//==============================================================================================

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        setRetainInstance(true);

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Cancellation is turned off on both the fragment and the dialog, so neither a back press
        // nor an outside touch closes it. Here it is closed by the dismiss() call in
        // onPositiveClicked.
        setCancelable(false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        //quita el título del dialog
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //Animación de entrada y salida del dialog
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.dialog_ask_activate_email, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView()
    {

        // Clearing the dismiss message applies only to a retained instance, which pairs with
        // setRetainInstance in onCreateDialog. A fragment that is not retained still delivers its
        // dismiss message.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);

        // After unbinding, mEmailEditText stays null until the next onViewCreated.
        ButterKnife.unbind(this);
        super.onDestroyView();

    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);
    }

//==============================================================================================
// Actions
//============================================================================================

    @OnClick(R.id.bu_ae_positive)
    protected void onPositiveClicked()
    {
        // validateEmail is checked last, so without an EmailCallback nothing is validated, no
        // error is shown and the dialog stays open.
        if ( getCallback() != null &&
             getCallback() instanceof EmailCallback &&
             validateEmail())
        {
            ((EmailCallback) getCallback()).onEmailSubmitted(email);
            dismiss();
        }
    }

    private boolean validateEmail()
    {
        boolean valid = false;
        email = mEmailEditText.getText().toString().trim();
        // Both limits are inclusive. Text that is too short, too long or rejected by
        // EmailValidator gets the same error on the field.
        if ( email.length() >= getResources( ).getInteger(R.integer.ask_extra_email_min)
                && email.length() <= getResources().getInteger(R.integer.ask_extra_email_max))
        {
            if(!EmailValidator.isValidEmail(email))
                mEmailEditText.setError(getString(R.string.ask_extra_error_email));
            else
                valid = true;
        }else
            mEmailEditText.setError(getString(R.string.ask_extra_error_email));
        return valid;
    }

//==============================================================================================
// Callback
//==============================================================================================

    public abstract static class EmailCallback extends BaseOptionsFragment.OptionsCallback
    {
        public abstract void onEmailSubmitted(final String email);
    }
}
