/*
 * Feedback screen: the user types a message and taps send. sendFeedback hides the button, shows
 * progress, appends app, device, install and network details to the text, and uploads it with the
 * server and client error logs as a support ticket from the feedback screen. On success the field
 * is cleared, a toast is shown and the screen closes through back navigation. On error the button
 * comes back and an error toast appears. The keyboard opens shortly after the view appears and
 * closes when sending starts.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zenvonia.android.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * <h1>FeedbackFragment</h1>
 * <p>
 * <i>This fragment is displayed when the user navigates to the feedback option.</i>
 * </p>
 */
public class FeedbackFragment extends BaseFragment {

    private EditText feedbackText;
    private Button sendButton;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fb_feedback, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (savedInstanceState == null) {
            // Tracked only on a first creation, so a recreated view does not count as another
            // visit.
            trackScreen(ScreenType.FEEDBACK, ScreenName.FEEDBACK);
        }

        feedbackText = (EditText) view.findViewById(R.id.et_fb_text);
        sendButton = (Button) view.findViewById(R.id.bu_fb_send);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        // Focus and the keyboard wait 200 ms; isAdded skips them if the fragment was detached
        // during that time.
        feedbackText.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            feedbackText.requestFocus();
                            InputMethodManager inputMethodManager =
                                    (InputMethodManager) getActivity()
                                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputMethodManager.showSoftInput(
                                    feedbackText, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }
                },
                200);

        setupSendButton();
    }

    /**
     * This method setups the send button. When the user clicks on it, it starts the send feedback
     * request to the api.
     */
    private void setupSendButton() {
        sendButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String text = feedbackText.getText().toString();
                        // Empty text is ignored, but text made only of spaces is still sent.
                        if (text.length() > 0) {
                            sendFeedback(text);
                        }
                    }
                });
    }

    /**
     * This method sends the feedback to the api.
     * @param text the feedback entered by the user
     */
    private void sendFeedback(String text) {
        // Swapping the button for the progress bar stops further taps until a callback restores
        // it.
        sendButton.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm =
                    (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        String description;
        String version = "";
        String sdk = android.os.Build.VERSION.RELEASE;
        String model = android.os.Build.MODEL;
        String brand = android.os.Build.BRAND;
        String device = android.os.Build.DEVICE;
        String manufacturer = android.os.Build.MANUFACTURER;
        // These stay 0 if the lookup fails, and the formatter then prints the start of the epoch.
        long firstInstallTime = 0;
        long lastUpdateTime = 0;
        String carrierName = "";
        String connection = "";
        // A failure anywhere in this block skips the lookups after it. If getPackageInfo throws,
        // version, carrier and connection all keep their empty defaults.
        try {
            PackageInfo info =
                    getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            version = info.versionName;
            firstInstallTime = info.firstInstallTime;
            lastUpdateTime = info.lastUpdateTime;
            carrierName = ((TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE))
                    .getNetworkOperatorName();
            ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null active network gives the text "no connection".
            connection = connectivityManager.getActiveNetworkInfo() != null ? connectivityManager
                    .getActiveNetworkInfo().getTypeName()
                    : "no connection";
        } catch (PackageManager.NameNotFoundException e) {
            // IGNORE EXCEPTION
        } catch (Exception e) {
            // IGNORE EXCEPTION
        }
        // Assumes a logged-in user: a null getUser result would throw here.
        String userName = UserManager.getInstance().getUser().name;
        String userEmail = UserManager.getInstance().getUser().email;

        String subject = String.format("Feedback Android App Version %s", version);
        // Puts the user's text above a separator, so "Hi" becomes "Hi\n---\nversion: ..." followed
        // by one "key: value" line per detail.
        description = text + "\n---\n";
        String locale = Locale.getDefault().getLanguage();

        // Uses the default locale, and the default time zone through Date formatting.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        description += "version: "
                + version
                + "\nandroid: "
                + sdk
                + "\nmodel: "
                + model
                + "\nbrand: "
                + brand
                + "\ndevice: "
                + device
                + "\nmanufacturer: "
                + manufacturer
                + "\nfirstInstallTime: "
                + sdf.format(new Date(firstInstallTime))
                + "\nlastUpdateTime: "
                + sdf.format(new Date(lastUpdateTime))
                + "\nconnection: "
                + connection
                + "\ncarrierName: "
                + carrierName;

        // Both log files are attached, server log first and client log second.
        File serverLog = ErrorReporter.getLogFile(ErrorReporter.ErrorLogType.SERVER_ERROR);
        File osLog = ErrorReporter.getLogFile(ErrorReporter.ErrorLogType.CLIENT_ERROR);
        String accessToken = UserManager.getInstance().getAccessToken();
        DoodleApi.getInstance()
                .getUploadService()
                .uploadFiles(
                    getActivity(),
                    accessToken,
                    userName,
                    userEmail,
                    subject,
                    description,
                    locale,
                    SupportTicketRequest.TicketSource.FEEDBACK_SCREEN,
                    new ActionCallback() {
                        @Override
                        public void onSuccess() {
                            // The view resets here run on the thread that delivers the callback;
                            // only the toast and back navigation are posted to the UI thread.
                            if (isAdded()) {
                                sendButton.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                                feedbackText.setText("");
                                getActivity()
                                    .runOnUiThread(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(
                                                        getActivity(),
                                                        R.string.feedback_success_msg,
                                                        Toast.LENGTH_LONG)
                                                        .show();
                                                // Closes the screen through the activity's own back
                                                // handling.
                                                getActivity().onBackPressed();
                                            }
                                        });
                                }
                            }

                        @Override
                        public void onError(ApiError error) {
                            if (isAdded()) {
                                getActivity().runOnUiThread(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            sendButton.setVisibility(View.VISIBLE);
                                            progressBar.setVisibility(View.GONE);
                                            Toast.makeText(getActivity(),
                                                    R.string.unexpected_error_try_again,
                                                    Toast.LENGTH_SHORT)
                                                    .show();
                                        }
                                    });
                            }
                        }
                    },
                    new File[] {serverLog, osLog});
    }
}
