package unnamed;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;

import com.zenvonia.android.R;

import java.util.concurrent.CountDownLatch;

/**
 * A utility class for displaying snackbar notifications.
 */
public class SnackbarHelper {
    /**
     * messageId is a string resource. It is resolved through context before the message is shown.
     */
    public static void showResource(View element, Context context, int messageId, int duration) {
        showMessage(element, context, context.getString(messageId), duration);
    }

    public static void showMessage(View element, Context context, String message, int duration) {
        showMessageAbove(element, context, message, duration, null);
    }

    // a utility method to display common messages in a Snackbar
    public static void showMessageAbove(final View element, final Context context, final String message, int duration, final View shiftView) {
        // With a null shiftView this is a plain snackbar: no callback or layout listener is
        // attached.
        final Snackbar snackbar = Snackbar.make(element, message, duration);
        TextView content = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        content.setTextColor(ColorUtils.getColor(context, R.color.textColorWhite));

        if (shiftView != null) {
            snackbar.setCallback(new Snackbar.Callback() {
                @Override
                public void onDismissed(Snackbar snackbar, int event) {
                    // On dismiss, shiftView goes back to translationY = element height minus its
                    // own height. For example, 1000 - 200 = 800.
                    ViewCompat.animate(shiftView).translationY(element.getHeight() - shiftView.getHeight()).setInterpolator(new FastOutSlowInInterpolator()).start();
                }
            });

            snackbar.getView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // The snackbar's height is only known after layout, so the shift happens here.
                    // For example, 1000 - 200 - 150 = 650 lifts shiftView above a 150px snackbar.
                    ViewCompat.animate(shiftView).translationY(element.getHeight() - shiftView.getHeight() - v.getHeight()).setInterpolator(new FastOutSlowInInterpolator()).start();
                    // The listener removes itself after the first layout, so later relayouts do
                    // not shift the view again.
                    v.removeOnLayoutChangeListener(this);
                }
            });
        }

        snackbar.show();
    }

    //utility method to show error messages
    public static void showError(View element, Context context, String message, int duration) {
        // Error snackbars have a red background and never shift any view.
        Snackbar snackbar = Snackbar.make(element, message, duration);
        TextView snackbarTextView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        snackbarTextView.setTextColor(ColorUtils.getColor(context, R.color.textColorWhite));
        snackbar.getView().setBackgroundColor(ColorUtils.getColor(context, R.color.red));
        snackbar.show();
    }

    /**
     * Displays a Snackbar with an Undo action.
     *
     * @param container The parent view that the Snackbar is added to.
     * @param message   The message string to display.
     * @param listener  The listener to receive either onUndo actions or the Snackbar dismiss event.
     */
    public static void showUndo(final View container, final Context context, String message, UndoListener listener) {
        showUndoAbove(container, context, message, listener, null);
    }

    /**
     * Same as {@link #showUndo(View, Context, String, UndoListener)}, but displays
     * the snackbar above the specified view.
     *
     * @param container The parent view that the Snackbar is added to.
     * @param message   The message string to display.
     * @param listener  The listener to receive either onUndo actions or the Snackbar dismiss event.
     * @param shiftView The view that should be translated when the Snackbar is shown
     */
    public static void showUndoAbove(final View container, final Context context, String message, UndoListener listener, final View shiftView) {
        // Let the Undo action string be shown
        showUndoAction(container, context, message, R.string.undo, listener, shiftView);
    }

    /**
     * undoActionResId is the string resource for the action label. The duration is always
     * LENGTH_LONG.
     */
    public static void showUndoAction(final View container, final Context context, final String message, int undoActionResId, final UndoListener listener, final View shiftView) {
        final Snackbar snackbar = Snackbar.make(container, message, Snackbar.LENGTH_LONG);
        TextView snackbarTextView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);

        snackbarTextView.setTypeface(FontHelper.getTypeface(context, FontHelper.FontStyle.REGULAR));
        snackbarTextView.setTextColor(ColorUtils.getColor(context, R.color.textColorWhite));

        // the latch makes sure the undo action is handled only once
        final CountDownLatch latch = new CountDownLatch(1);
        snackbar.setActionTextColor(ColorUtils.getColor(context, R.color.primaryColor)).setAction(undoActionResId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first click counts the latch down to 0. Any later click sees 0 and skips
                // onUndo.
                if (latch.getCount() == 1) {
                    latch.countDown();
                    listener.onUndo();
                }
            }
        });

        //set a medium font style for the undo button and set text size to 14sp
        Button actionView = (Button) snackbar.getView().findViewById(R.id.snackbar_action);
        actionView.setTypeface(FontHelper.getTypeface(context, FontHelper.FontStyle.MEDIUM));
        actionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        actionView.setAllCaps(true);

        // setCallback replaces any callback set earlier on this snackbar.
        snackbar.setCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                // Clicking the action dismisses with DISMISS_EVENT_ACTION. The listener therefore
                // gets onUndo for an action click and onDismiss for any other dismissal, never
                // both.
                if (event != DISMISS_EVENT_ACTION) { // not dismissed through the undo action
                    listener.onDismiss();
                }

                // if a view that should be shifted was passed
                if (shiftView != null) {
                    // Returns shiftView to container height minus its own height, matching the
                    // position used in showMessageAbove.
                    ViewCompat.animate(shiftView).translationY(container.getHeight() - shiftView.getHeight()).setInterpolator(new FastOutSlowInInterpolator()).start();
                }
            }
        });

        // This listener is added even when shiftView is null. It still removes itself on the first
        // layout.
        snackbar.getView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // move the shiftable view above the snackbar
                if (shiftView != null) {
                    ViewCompat.animate(shiftView).translationY(container.getHeight() - shiftView.getHeight() - v.getHeight()).setInterpolator(new FastOutSlowInInterpolator()).start();
                }
                v.removeOnLayoutChangeListener(this);
            }
        });

        snackbar.show();
    }

    /**
     * A listener for receiving notification of the Undo action or Snackbar dismiss event.
     * This listener is only ever attached to a Snackbar displaying a Undo action.
     */
    public interface UndoListener {
        /**
         * The Snackbar Undo action has been clicked.
         */
        void onUndo();

        /**
         * The Snackbar has been dismissed without Undo action.
         */
        void onDismiss();
    }
}
