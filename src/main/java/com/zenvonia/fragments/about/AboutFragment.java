/*
 * Shows the app's About screen: it inflates the layout, binds views with Butter Knife and fills in
 * the installed version name. Row taps go either to external URIs or to the hosting activity
 * through LinkListener, and onAttach must succeed first because the link handlers use the listener
 * it stores. Two hidden tap counters sit on top of this. Repeated taps on the version line open a
 * dialog with the tail of the server error log, which can be copied, and repeated taps on the
 * address row clear two hint-shown preferences.
 */
package com.zenvonia.fragments.about;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.zenvonia.android.R;

import roboguice.util.Ln;

import unnamed.BaseFragment;
import unnamed.ErrorReporter;
import unnamed.PollCreateListener;
import unnamed.PrefsHelper;
import unnamed.UriLauncher;
import android.support.v7.app.AlertDialog;

public class AboutFragment extends BaseFragment {

    /**
     * Filled by ButterKnife.bind in onViewCreated and set back to null by the unbind in
     * onDestroyView, so it is only usable between those two calls.
     */
    @Bind(R.id.tv_ab_version) protected TextView mVersionView;

    private PollCreateListener activityListener;
    private LinkListener linkListener;

    /**
     * Counts taps on the version line; the dialog opens when the count passes 6, so the first
     * dialog needs seven taps.
     */
    private int versionTapCount = 0;
    /**
     * Counts taps on the address row and is never reset, so the seventh tap and every tap after it
     * repeat the preference reset.
     */
    private int addressTapCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ab_about, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);

        // Any failure while looking up the package info is logged and reported, and the version
        // line is then hidden instead of showing the version.
        try {
            Activity activity = getActivity();
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            mVersionView.setText(activity.getString(R.string.version, pInfo.versionName));
        } catch (Exception ex) {
            Ln.v(ex, "Couldn't retrieve app info");
            Crashlytics.logException(ex);
            mVersionView.setVisibility(View.GONE);
        }

        // Registered directly rather than through @OnClick, so it needs mVersionView to be bound
        // already, as it is above.
        setupVersionClickListener();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host context is checked for both interfaces before either cast, so a host that lacks
        // one fails here with a message naming it; note the two checks throw different exception
        // types.
        if (!(context instanceof LinkListener)) {
            throw new IllegalArgumentException("Activity must implement " + LinkListener.class.getCanonicalName() + "!");
        }

        if (!(context instanceof PollCreateListener)) {
            throw new ClassCastException(
                    "Activity must implement " + PollCreateListener.class.getSimpleName());
        }

        this.activityListener = (PollCreateListener) context;

        this.linkListener = (LinkListener) context;
    }

    @OnClick(R.id.tr_ab_follow_on_twitter)
    public void onFollowOnTwitterClicked() {
        UriLauncher.openUri(Uri.parse("https://mobile.twitter.com/examplecompany"), getActivity());
    }

    @OnClick(R.id.tr_ab_beta)
    public void onBecomeBetaTesterClicked() {
        UriLauncher.openUri(Uri.parse("https://play.google.com/apps/testing/com.zenvonia.android"), getActivity());
    }

    @OnClick(R.id.tr_ab_licenses)
    public void onLicensesClicked() {
        linkListener.openLicenses();
    }

    @OnClick(R.id.tr_ab_privacy)
    public void onPrivacyPolicyClicked() {
        linkListener.openPrivacyPolicy();
    }

    @OnClick(R.id.tr_ab_terms)
    public void onTermsClicked() {
        linkListener.openTerms();
    }

    @OnClick(R.id.tr_ab_visit_doodle)
    public void onVisitDoodleClicked() {
        UriLauncher.openUri(Uri.parse("http://company.example"), getActivity());
    }

    @OnClick(R.id.tv_ab_doodle_address)
    public void onDoodleAddressClick() {
        addressTapCount++;
        if (addressTapCount > 6) {
            Toast.makeText(getContext(), "Did some magic", Toast.LENGTH_SHORT).show();
            // apply() writes asynchronously, so the toast can appear before the two false values
            // are persisted.
            PrefsHelper.getPrefs(getContext()).edit()
                    .putBoolean("com.zenvonia.prefs.orange.hint.dashboard.fab.get.started.shown", false)
                    .putBoolean("com.zenvonia.prefs.orange.hint.wizard.calendar.add.times.shown", false).apply();
        }
    }

    private void setupVersionClickListener() {
        mVersionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                versionTapCount++;
                if (versionTapCount > 6) {
                    // Example: after this reset the count goes -3, -2, … up to 7, so eleven more
                    // taps are needed before the next dialog opens.
                    versionTapCount = -4;
                    // Read once when the dialog opens; the same text is both shown in the dialog
                    // and copied by the Copy button.
                    final String tail = ErrorReporter.readLogTail(ErrorReporter.ErrorLogType.SERVER_ERROR);
                    // The text view belongs to the dialog_secret_log layout, which findViewById
                    // can only reach after show() has created the dialog's content, so the text is
                    // set after the builder chain.
                    AlertDialog dialog = new AlertDialog.Builder(getActivity())
                            .setView(R.layout.dialog_secret_log)
                            .setCancelable(true)
                            .setNegativeButton("Copy", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Copies the log tail as plain text, using the url string
                                    // resource as the clip label.
                                    ClipboardManager clipboard =
                                            (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData clip =
                                            ClipData.newPlainText(getActivity().getString(R.string.url), tail);
                                    clipboard.setPrimaryClip(clip);
                                    Toast.makeText(getActivity(), R.string.copied_to_clipboard, Toast.LENGTH_SHORT)
                                            .show();
                                }
                            })
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                    ((TextView) dialog.findViewById(R.id.text)).setText(tail);
                }
            }
        });
    }

    public interface LinkListener {
        void openPrivacyPolicy();

        void openTerms();

        void openLicenses();
    }
}
