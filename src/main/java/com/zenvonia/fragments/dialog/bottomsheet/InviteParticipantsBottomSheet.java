/*
 * Shows a bottom sheet that lets the user share a poll through several channels. newInstance puts
 * the poll id and two screen enums into the fragment arguments, and onCreate reads them back and
 * looks the poll up in PollManager. onViewCreated binds the views, dismisses the sheet when no
 * poll was found, and otherwise builds a ShareHelper that enables and labels the rows. Each click
 * handler hands off to that helper, so the handlers depend on onViewCreated having created it.
 */
package com.zenvonia.fragments.dialog.bottomsheet;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.Poll;

import roboguice.util.Ln;

import unnamed.Analytics;
import unnamed.AnalyticsProvider;
import unnamed.BaseBottomSheetFragment;
import unnamed.PollManager;
import unnamed.ScreenName;
import unnamed.ScreenType;
import unnamed.ScreenViewEvent;
import unnamed.ShareHelper;

public class InviteParticipantsBottomSheet extends BaseBottomSheetFragment {

    /**
     * These keys must match the ones read in onCreate. Arguments survive fragment recreation,
     * while constructor parameters would not.
     */
    public static InviteParticipantsBottomSheet newInstance(String pollId, ScreenType screenType, ScreenName screenName) {
        InviteParticipantsBottomSheet bottomSheet = new InviteParticipantsBottomSheet();
        Bundle bundle = new Bundle();
        bundle.putString("extra.poll.id", pollId);
        bundle.putSerializable("extra.screen.type", screenType);
        bundle.putSerializable("extra.screen.name", screenName);
        bottomSheet.setArguments(bundle);
        return bottomSheet;
    }

    @Bind(R.id.nsv_ip_main)
    protected NestedScrollView mScrollView;
    @Bind(R.id.tv_ip_description)
    protected TextView mDescription;
    @Bind(R.id.ll_ip_whatsApp)
    protected ViewGroup mWhatsApp;
    @Bind(R.id.ll_ip_fbm)
    protected ViewGroup mFacebookMessenger;
    @Bind(R.id.ll_ip_share_option_3)
    protected ViewGroup mShareOption3;
    @Bind(R.id.iv_ip_share_option_3_icon)
    protected ImageView mShareOption3Icon;
    @Bind(R.id.tv_ip_share_option_3_name)
    protected TextView mShareOption3Name;
    private Poll poll;
    private ShareHelper shareHelper;
    private ScreenType screenType;
    private ScreenName screenName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            String pollId = args.getString("extra.poll.id");
            // If this lookup gives null, onViewCreated logs the problem and closes the sheet.
            poll = PollManager.getInstance().getPoll(pollId);
            screenType = (ScreenType) args.getSerializable("extra.screen.type");
            screenName = (ScreenName) args.getSerializable("extra.screen.name");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bottom_sheet_invite_participants, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // Returning here leaves shareHelper unset, so the sheet closes before any row is
        // configured.
        if (poll == null) {
            Ln.e("poll id missing");
            dismiss();
            return;
        }

        shareHelper = new ShareHelper(getContext(), poll, screenType, screenName);

        mFacebookMessenger.setEnabled(shareHelper.isMessengerInstalled());
        // A row for an app that is not installed is disabled and drawn at 0.38 alpha. An installed
        // app's row stays fully opaque at 1.0.
        mFacebookMessenger.setAlpha(shareHelper.isMessengerInstalled() ? 1.0F : 0.38f);

        mWhatsApp.setEnabled(shareHelper.isWhatsAppInstalled());
        mWhatsApp.setAlpha(shareHelper.isWhatsAppInstalled() ? 1.0F : 0.38f);

        // The helper fills in the third row's icon and label, so the layout does not decide which
        // app that row stands for.
        shareHelper.configureButton(mShareOption3, mShareOption3Icon, mShareOption3Name);

        // track the screen only on first creation, not on restore
        if (savedInstanceState == null) {
            // The event uses the screen type passed in but a fixed POLL_SHARE screen name, and it
            // is sent to Firebase only.
            Analytics.getInstance()
                    .track(new ScreenViewEvent(screenType, ScreenName.POLL_SHARE))
                    .to(AnalyticsProvider.FIREBASE)
                    .send();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding clears the view fields that the binder filled in.
        ButterKnife.unbind(this);
    }

    @Override
    public float getCurrentWidth() {
        // This sheet reports a width of 0 and ignores width updates, and usesFixedWidth returns
        // true.
        return 0;
    }

    @Override
    public void setCurrentWidth(float currentWidth) {

    }

    @Override
    public boolean usesFixedWidth() {
        return true;
    }

    @OnClick(R.id.ll_ip_whatsApp)
    protected void onWhatsAppClicked() {
        shareHelper.shareWhatsApp();
    }

    @OnClick(R.id.ll_ip_fbm)
    protected void onFacebookMessengerClicked() {
        shareHelper.shareMessenger();
    }

    @OnClick(R.id.ll_ip_share_option_3)
    protected void onHangoutsClicked() {
        // The third row always calls shareDefault, whatever app configureButton displayed for it.
        shareHelper.shareDefault();
    }

    @OnClick(R.id.ll_ip_email)
    protected void onEmailClicked() {
        shareHelper.shareByEmail();
    }

    @OnClick(R.id.ll_ip_copy)
    protected void onCopyLinkClicked() {
        shareHelper.copyLink();
    }

    @OnClick(R.id.ll_ip_more)
    protected void onMoreOptionsClicked() {
        // Passes this fragment's FragmentManager so the helper can show its own share dialog.
        shareHelper.showShareDialog(getFragmentManager());
    }

}
