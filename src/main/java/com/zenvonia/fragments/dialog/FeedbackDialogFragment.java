/*
 * Shows a dialog where the user types feedback and sends it, together with app, device and network
 * details and two error log files, as a support ticket through the upload service. The title comes
 * from the arguments or from saved state, and the message text also survives recreation. Leaving
 * with a non-empty message, by back key or skip, asks for confirmation first. A custom touch
 * handler splits vertical drags between the outer scroll view and the message field. lastTouchY is
 * shared by the two touch listeners: children record the down position and the scroll view's
 * listener computes deltas from it.
 */
package com.zenvonia.fragments.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.zenvonia.android.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.ActionCallback;
import unnamed.ApiError;
import unnamed.BaseOptionsFragment;
import android.support.v4.content.ContextCompat;
import unnamed.DoodleApi;
import unnamed.ErrorReporter;
import unnamed.FadeAnimations;
import unnamed.SupportTicketRequest;
import unnamed.UserManager;

public class FeedbackDialogFragment extends BaseOptionsFragment {

    @Bind(R.id.nsv_fb_main)
    protected NestedScrollView mScrollView;
    @Bind(R.id.tv_fb_title)
    protected TextView mTitle;
    @Bind(R.id.et_fb_message)
    protected EditText mMessage;
    @Bind(R.id.iv_fb_edit)
    protected ImageView mEdit;
    @Bind(R.id.bu_fb_skip)
    protected Button mSkip;
    @Bind(R.id.bu_fb_send)
    protected Button mSend;
    @Bind(R.id.pb_fb_feedback)
    protected ProgressBar mProgress;

    /**
     * Last vertical touch position used to compute the drag delta dy; it is written on down by
     * either listener and on each move by the scroll view's listener.
     */
    private int lastTouchY;

    public static FeedbackDialogFragment newInstance(String title) {
        Bundle bundle = new Bundle();
        // newInstance stores only the title, so for bundles it builds, the message lookup in
        // onViewCreated falls back to an empty string.
        bundle.putString("feedback.title", title);
        FeedbackDialogFragment feedbackFragment = new FeedbackDialogFragment();
        feedbackFragment.setArguments(bundle);
        return feedbackFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the key-up of BACK is consumed, and only when text exists. Returning false
                // for an empty message lets the dialog's default back handling dismiss it.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP) && (mMessage.length() > 0)) {
                    showDiscardDialog();
                    return true;
                } else {
                    return false;
                }
            }
        });
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_feedback, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must happen before the fields below are touched; every later handler relies on
        // these views being non-null until onDestroyView unbinds them.
        ButterKnife.bind(this, view);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTitle.setText(bundle.getString("feedback.title", getString(R.string.menu_feedback_and_support)));
            mMessage.setText(bundle.getString("feedback.message", ""));
        }
        // Saved state is read after the arguments so a restored title and message override the
        // initial ones.
        if (savedInstanceState != null) {
            mTitle.setText(savedInstanceState.getString("feedback.title", getString(R.string.menu_feedback_and_support)));
            mMessage.setText(savedInstanceState.getString("feedback.message", ""));
        }
        // Routes vertical drags either to the scroll view or to the message field, whichever can still scroll
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int y;
                switch (event.getAction()) {
                    // Falls through into ACTION_MOVE, so on down y equals lastTouchY and dy is
                    // zero; the move branch then only refreshes lastTouchY.
                    case MotionEvent.ACTION_DOWN:
                        lastTouchY = (int) event.getY();
                    case MotionEvent.ACTION_MOVE:
                        y = (int) event.getY();
                        // Positive dy means the finger moved up, that is, content should scroll
                        // down; for example lastTouchY 500 and y 470 give dy 30.
                        int dy = lastTouchY - y;
                        int[] positionMessage = new int[2];
                        mMessage.getLocationInWindow(positionMessage);
                        int firstMessageLine = positionMessage[1];
                        int lastMessageLine = firstMessageLine + mMessage.getBottom();
                        int firstScrollLine = mScrollView.getScrollY();
                        int lastScrollLine = firstScrollLine + mScrollView.getMeasuredHeight();
                        int messageHeight = mMessage.getLineCount() * mMessage.getLineHeight();
                        int messageMaxHeight = mMessage.getMaxLines() * mMessage.getLineHeight();
                        // How far the message can scroll inside itself, e.g. 12 lines, 8 max lines
                        // and 40 px line height give 480 - 320 = 160; a message within its max
                        // lines gives 0 after the clamp.
                        int dyMax = messageHeight - messageMaxHeight;
                        if (dyMax < 0) {
                            dyMax = 0;
                        }
                        // While the bottom of the message lies below the visible scroll area, the
                        // outer view scrolls first so the field is brought into view before its
                        // text scrolls.
                        if (lastScrollLine < lastMessageLine && mScrollView.canScrollVertically(dy)) {
                            mScrollView.smoothScrollBy(0, dy);
                        } else if (mMessage.canScrollVertically(dy)) {
                            // Clamps the inner scroll to 0..dyMax; with dyMax 160, scrollY 150 and
                            // dy 20, the sum 170 exceeds 160 and the text is pinned at 160.
                            if (dy < 0 && mMessage.getScrollY() + dy < 0) {
                                mMessage.scrollTo(mMessage.getScrollX(), 0);
                            } else if (dy > 0 && mMessage.getScrollY() + dy > dyMax) {
                                mMessage.scrollTo(mMessage.getScrollX(), dyMax);
                            } else {
                                mMessage.scrollBy(0, dy);
                            }
                        } else if (mScrollView.canScrollVertically(dy)) {
                            mScrollView.smoothScrollBy(0, dy);
                        }
                        lastTouchY = y;
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                }
                // Always consuming the event keeps the scroll view's own scrolling from acting
                // alongside the manual scrolling above.
                return true;
            }
        });
        // Records the touch-down position of child views so the scroll handling above starts from it
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        int[] position1 = new int[2];
                        mScrollView.getLocationInWindow(position1);
                        int[] position2 = new int[2];
                        v.getLocationInWindow(position2);
                        // Adds the scroll view's and the child's window positions to the local y,
                        // so the value is compared against later scroll view event coordinates.
                        lastTouchY = position1[1] + position2[1] + (int) event.getY();
                        break;
                }
                // Returning false leaves the child's normal handling intact, so typing, focus and
                // button clicks still work.
                return false;
            }
        };
        mMessage.setOnTouchListener(touchListener);
        mSkip.setOnTouchListener(touchListener);
        mSend.setOnTouchListener(touchListener);
        mProgress.setOnTouchListener(touchListener);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same keys that onViewCreated reads back, so a recreated dialog shows the
        // current title and draft.
        outState.putString("feedback.title", mTitle.getText().toString());
        outState.putString("feedback.message", mMessage.getText().toString());
    }

    @Override
    public void onDestroyView() {
        // Clears the bound views before the view is torn down; handlers must not touch them after
        // this point.
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.bu_fb_send)
    protected void onSendClicked() {
        // The field is rewritten with trimmed text, so a message of only whitespace becomes empty
        // and nothing is sent.
        mMessage.setText(mMessage.getText().toString().trim());
        if (mMessage.length() > 0) {
            sendFeedback(mMessage.getText().toString());
        }
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.bu_fb_skip)
    protected void onSkipClicked() {
        // A draft with any characters triggers confirmation; an empty field closes at once.
        if (mMessage.length() > 0) {
            showDiscardDialog();
        } else {
            dismiss();
        }
    }

    @SuppressWarnings("unused")
    @OnTextChanged(R.id.et_fb_message)
    protected void onMessageTextChanged(CharSequence s) {
        // Starts the fade only once, and only while the edit icon is showing and not already
        // animating, so repeated keystrokes do not restart it.
        if (s.length() > 0 && mEdit.getAnimation() == null && mEdit.getVisibility() != View.GONE) {
            FadeAnimations.fadeOut(mEdit, FadeAnimations.defaultDuration);
        }
    }

    private void showDiscardDialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                .setMessage(R.string.feedback_discard_confirmation)
                .setNegativeButton(R.string.feedback_action_keep_editing, new DialogInterface.OnClickListener() {
                    // Keep editing only closes the confirmation, leaving the feedback dialog and
                    // its text in place.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton(R.string.discard, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FeedbackDialogFragment.this.dismiss();
                    }
                })
                .create();
        // Button colors are applied in onShow because the dialog's buttons are only available
        // after it is shown.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getContext(), R.color.blue));
                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getContext(), R.color.blue));
            }
        });

        alertDialog.show();
    }

    private void sendFeedback(String feedback) {
        // Hiding both buttons while the progress bar shows blocks a second send or a skip until
        // the callback restores them.
        mSend.setVisibility(View.INVISIBLE);
        mSkip.setVisibility(View.INVISIBLE);
        mProgress.setVisibility(View.VISIBLE);

        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        String version = "";
        String androidVersion = android.os.Build.VERSION.RELEASE;
        String model = android.os.Build.MODEL;
        String brand = android.os.Build.BRAND;
        String device = android.os.Build.DEVICE;
        String manufacturer = android.os.Build.MANUFACTURER;
        long firstInstallTime = 0;
        long lastUpdateTime = 0;
        String carrierName = "";
        String connection = "";

        // Any failure leaves the defaults for fields not yet read: version is read before
        // telephony, so a telephony failure still keeps the version, while a package lookup
        // failure leaves both install times at 0, which then format as the epoch in the local
        // zone.
        try {
            PackageManager packageManager = getActivity().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
            version = packageInfo.versionName;
            firstInstallTime = packageInfo.firstInstallTime;
            lastUpdateTime = packageInfo.lastUpdateTime;
            TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            carrierName = telephonyManager.getNetworkOperatorName();
            ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo can return null when no network is active, which is reported as
            // "no connection".
            connection = connectivityManager.getActiveNetworkInfo() != null ? connectivityManager.getActiveNetworkInfo().getTypeName() : "no connection";
        } catch (PackageManager.NameNotFoundException e) {
            // nothing to do here
        } catch (Exception e) {
            // nothing to do here
        }

        String name = UserManager.getInstance().getUser().name;
        String email = UserManager.getInstance().getUser().email;
        String subject = String.format("Feedback Android App Version %s", version);
        // The typed text comes first, followed by a "---" separator line and one "key: value" line
        // per diagnostic field.
        String message = feedback + "\n---\n";
        String language = Locale.getDefault().getLanguage();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        message += "version: " + version +
                "\nandroid: " + androidVersion +
                "\nmodel: " + model +
                "\nbrand: " + brand +
                "\ndevice: " + device +
                "\nmanufacturer: " + manufacturer +
                "\nfirstInstallTime: " + simpleDateFormat.format(new Date(firstInstallTime)) +
                "\nlastUpdateTime: " + simpleDateFormat.format(new Date(lastUpdateTime)) +
                "\nconnection: " + connection +
                "\ncarrierName: " + carrierName;

        // Both error logs are attached to the same upload, along with the user's access token,
        // name and email.
        File serverErrorLog = ErrorReporter.getLogFile(ErrorReporter.ErrorLogType.SERVER_ERROR);
        File clientErrorLog = ErrorReporter.getLogFile(ErrorReporter.ErrorLogType.CLIENT_ERROR);
        String accessToken = UserManager.getInstance().getAccessToken();

        DoodleApi.getInstance().getUploadService()
                .uploadFiles(getActivity(), accessToken, name, email, subject, message, language,
                        SupportTicketRequest.TicketSource.RATING_DIALOG, new ActionCallback() {
                            @Override
                            public void onSuccess() {
                                // isAdded guards against updating views or calling getActivity
                                // after the fragment has been removed while the upload ran.
                                if (FeedbackDialogFragment.this.isAdded()) {
                                    mSend.setVisibility(View.VISIBLE);
                                    mSkip.setVisibility(View.VISIBLE);
                                    mProgress.setVisibility(View.INVISIBLE);
                                    mMessage.setText("");
                                    // The toast and dismissal are posted to the UI thread; the
                                    // success toast is long and the dialog closes.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(getActivity(), R.string.feedback_success_msg, Toast.LENGTH_LONG).show();
                                            FeedbackDialogFragment.this.dismiss();
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onError(ApiError error) {
                                if (FeedbackDialogFragment.this.isAdded()) {
                                    // On error the dialog stays open with the text kept, the
                                    // buttons return, and a short toast asks the user to try
                                    // again.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mSend.setVisibility(View.VISIBLE);
                                            mSkip.setVisibility(View.VISIBLE);
                                            mProgress.setVisibility(View.INVISIBLE);
                                            Toast.makeText(getActivity(), R.string.unexpected_error_try_again, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }
                        }, serverErrorLog, clientErrorLog);
    }
}
