/*
 * Shows an AlertDialog whose title, message and up to three button labels come from string
 * resource ids in the fragment arguments, and forwards button taps to a listener given through
 * setListener. onCreate reads the ids and resolves the button colour. onCreateDialog builds the
 * dialog with only the buttons whose label id was supplied, and onResume recolours the buttons
 * once they exist. The instance is retained across configuration changes, so the ids and the
 * listener live on through a rotation.
 */
package unnamed;

import android.support.v4.app.DialogFragment;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;
import android.support.v4.content.ContextCompat;

import com.zenvonia.android.R;

public class AlertDialogFragment extends DialogFragment {

    public interface AlertDialogListener {

        void onPositiveClick();

        void onNegativeClick();

        void onNeutralClick();
    }

    /**
     * Stays 0 when its argument key is absent, and is passed unchanged to the builder.
     */
    private int titleId;
    private int messageId;
    /**
     * Boxed so that null means no such button: onCreateDialog adds a button only when its label id
     * is non-null, so a dialog given only a positive label shows one button.
     */
    private Integer positiveLabelId;
    private Integer negativeLabelId;
    private Integer neutralLabelId;
    /**
     * May be null, and every click handler checks it, so a tap with no listener set reaches
     * nothing here.
     */
    private AlertDialogListener listener;
    private int buttonTextColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("extra.int.title.id")) {
                titleId = args.getInt("extra.int.title.id");
            }
            if (args.containsKey("extra.int.message.id")) {
                messageId = args.getInt("extra.int.message.id");
            }
            if (args.containsKey("extra.int.positive.button.label")) {
                positiveLabelId = args.getInt("extra.int.positive.button.label");
            }
            if (args.containsKey("extra.int.negative.button.label")) {
                negativeLabelId = args.getInt("extra.int.negative.button.label");
            }
            if (args.containsKey("extra.int.neutral.button.label")) {
                neutralLabelId = args.getInt("extra.int.neutral.button.label");
            }
        }
        // Resolved once against the activity and applied later by styleButton, since the buttons
        // do not exist yet.
        buttonTextColor = ContextCompat.getColor(getActivity(), R.color.blue);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Retaining the instance keeps these fields, including the listener, across a
        // configuration change; onDestroyView relies on this flag to keep the dialog from being
        // dismissed then.
        setRetainInstance(true);

        final AlertDialog.Builder builder =
                new AlertDialog.Builder(getActivity());
        builder.setTitle(titleId);
        builder.setMessage(messageId);

        if (positiveLabelId != null) {
            builder.setPositiveButton(
                    positiveLabelId,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (listener != null) {
                                listener.onPositiveClick();
                            }
                        }
                    }
            );
        }

        if (negativeLabelId != null) {
            builder.setNegativeButton(
                    negativeLabelId,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (listener != null) {
                                listener.onNegativeClick();
                            }
                        }
                    }
            );
        }

        if (neutralLabelId != null) {
            builder.setNeutralButton(
                    neutralLabelId,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (listener != null) {
                                listener.onNeutralClick();
                            }
                        }
                    }
            );
        }

        return builder.create();
    }

    @Override
    public void onResume() {
        super.onResume();
        // getButton returns null until the dialog's content has been built, which happens when it
        // is shown in onStart, so the colour is applied here and not in onCreateDialog.
        AlertDialog dialog = (AlertDialog) getDialog();
        styleButton(dialog, Dialog.BUTTON_POSITIVE);
        styleButton(dialog, Dialog.BUTTON_NEUTRAL);
        styleButton(dialog, Dialog.BUTTON_NEGATIVE);
    }

    public void setListener(AlertDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroyView() {
        // Clearing the dismiss message of a retained dialog stops the view teardown of a
        // configuration change from dismissing it; otherwise the dialog would close on rotation.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    private void styleButton(AlertDialog dialog, int button) {
        // Null for a button kind that was never added, such as the neutral one when no neutral
        // label id was passed, so the check skips it.
        TextView positive = dialog.getButton(button);
        if (positive != null) {
            positive.setTextColor(buttonTextColor);
        }
    }
}
