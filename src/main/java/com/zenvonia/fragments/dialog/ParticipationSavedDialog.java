/*
 * Shows a short dialog after the user has taken part in a poll, with a random emoji header, a
 * button that opens the poll's chat and, when ads are enabled, a native ad. onCreate resolves the
 * poll from the id that newInstance put into the arguments and picks the emoji index.
 * onViewCreated binds the views, hides the comment button for hidden polls and fills the ad slot;
 * onAdLoaded fills the same slot later if no ad was ready. bindAd is the shared step that writes
 * ad content into the views and registers them with the ad view. The emoji index is saved so a
 * recreated dialog keeps its header.
 */
package com.zenvonia.fragments.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenvonia.activities.ChatActivity;
import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.Poll;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.Random;

import roboguice.util.Ln;

import unnamed.Analytics;
import unnamed.AnalyticsProvider;
import unnamed.ColorUtils;
import unnamed.ConfigKey;
import android.support.v4.app.DialogFragment;
import unnamed.PollAds;
import unnamed.PollManager;
import unnamed.RemoteConfig;
import unnamed.ScreenName;
import unnamed.ScreenType;
import unnamed.ScreenViewEvent;

public class ParticipationSavedDialog extends DialogFragment implements PollAds.AdLoadedListener {

    @Bind(R.id.iv_sd_header)
    protected ImageView headerImage;
    @Bind(R.id.na_ad_wrapper)
    protected NativeAppInstallAdView mAdWrapper;
    @Bind(R.id.iv_ad_img)
    protected ImageView mAdImg;
    @Bind(R.id.tv_ad_title)
    protected TextView mAdTitle;
    @Bind(R.id.tv_ad_text)
    protected TextView mAdText;
    @Bind(R.id.bu_ad_action)
    protected Button mAdAction;
    @Bind(R.id.ll_sd_comment)
    protected LinearLayout mCommentBtn;

    /**
     * Stays null when the arguments carry no poll id; every use checks for null.
     */
    private Poll poll;
    /**
     * Ten candidate header images; emojiIndex selects one of them.
     */
    private int[] emojiDrawables = new int[] {
        R.drawable.ic_blossom_56dp,
        R.drawable.ic_clapping_hands_56dp,
        R.drawable.ic_four_leaf_clover_56dp,
        R.drawable.ic_ok_hand_56dp,
        R.drawable.ic_ribbon_56dp,
        R.drawable.ic_rocket_56dp,
        R.drawable.ic_smiling_face_with_sunglasses_56dp,
        R.drawable.ic_emoji_tada_big,
        R.drawable.ic_thumbs_up_56dp,
        R.drawable.ic_victory_hand_56dp,
    };
    /**
     * Random on first creation and restored from saved state afterwards, so it must stay within
     * emojiDrawables.
     */
    private int emojiIndex = 0;

    /**
     * Stores only the poll id in the arguments so a recreated fragment can look the poll up again
     * in onCreate.
     */
    public static ParticipationSavedDialog newInstance(String pollId) {
        ParticipationSavedDialog dialogFragment = new ParticipationSavedDialog();
        Bundle args = new Bundle();
        args.putString("dialog.poll.id", pollId);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            String pollId = arguments.getString("dialog.poll.id", null);
            if (pollId != null) {
                poll = PollManager.getInstance().getPoll(pollId);
            }
        }

        // A restored index keeps the same emoji after recreation; a fresh dialog draws from 0 to
        // length minus one, which is 0 to 9 for the ten drawables.
        if (savedInstanceState != null) {
            emojiIndex = savedInstanceState.getInt("emoji.index", 0);
        } else {
            emojiIndex = new Random().nextInt(emojiDrawables.length);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Both the fragment and its dialog are made cancelable, and a touch outside the window
        // also cancels.
        setCancelable(true);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationShort;
        // The transparent window background leaves only the inflated layout's own background
        // visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (getDialog().isShowing()) {
                    }
                }
                return false;
            }
        });
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.dialog_participation_ad, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        headerImage.setBackgroundResource(emojiDrawables[emojiIndex]);
        // A hidden poll gets no comment button, so its chat can't be opened from this dialog.
        if (poll != null && poll.isHidden()) {
            mCommentBtn.setVisibility(View.GONE);
        }

        // The screen view is tracked only on first creation, so recreating the dialog does not log
        // it a second time.
        if (savedInstanceState == null) {
            Analytics.getInstance().track(new ScreenViewEvent(ScreenType.POLL_LIST_VIEW, ScreenName.POLL_PARTICIPATED)).to(AnalyticsProvider.FIREBASE).send();
        }

        // An ad is shown only when both the remote config flag and PollAds agree; if either one
        // refuses, the wrapper stays hidden.
        boolean showAds = RemoteConfig.getInstance().get(ConfigKey.SHOW_ADS);

        if (PollAds.getInstance().shouldShowAds() && showAds) {
            // Passes this as the AdLoadedListener. A null result hides the wrapper, and onAdLoaded
            // makes it visible again if it is later called with an ad.
            NativeAd ad = PollAds.getInstance().getAdForPoll(poll, this);
            if (ad == null) {
                Ln.e("ad not yet loaded");
                mAdWrapper.setVisibility(View.GONE);
            } else {
                mAdWrapper.setVisibility(View.VISIBLE);
                // App-install ads supply an icon and content ads a logo, and that image fills the
                // same icon slot in bindAd.
                if (ad instanceof NativeAppInstallAd) {
                    NativeAppInstallAd nativeInl = (NativeAppInstallAd) ad;
                    bindAd(nativeInl.getHeadline(), nativeInl.getBody(), nativeInl.getCallToAction(), nativeInl.getIcon(), ad);
                } else if (ad instanceof NativeContentAd) {
                    NativeContentAd nativeCont = (NativeContentAd)ad;
                    bindAd(nativeCont.getHeadline(), nativeCont.getBody(), nativeCont.getCallToAction(), nativeCont.getLogo(), ad);
                }
            }
        } else {
            mAdWrapper.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onCreate can restore the same header emoji.
        outState.putInt("emoji.index", emojiIndex);
    }

    @Override
    public void onAdLoaded(final NativeAd ad) {
        // isAdded is checked before posting and again inside the runnable, because the fragment
        // can be removed before the main looper runs it; posting moves the view updates onto the
        // main thread.
        if (isAdded()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        mAdWrapper.setVisibility(View.VISIBLE);
                        if (ad instanceof NativeAppInstallAd) {
                            NativeAppInstallAd nativeInl = (NativeAppInstallAd) ad;
                            bindAd(nativeInl.getHeadline(), nativeInl.getBody(), nativeInl.getCallToAction(), nativeInl.getIcon(), ad);
                        } else if (ad instanceof NativeContentAd) {
                            NativeContentAd nativeCont = (NativeContentAd)ad;
                            bindAd(nativeCont.getHeadline(), nativeCont.getBody(), nativeCont.getCallToAction(), nativeCont.getLogo(), ad);
                        }
                    }
                }
            });
        }
    }

    /**
     * Fills the ad views first, then registers each one on the NativeAppInstallAdView, and calls
     * setNativeAd last so the ad view knows which child shows the headline, body, icon and call to
     * action.
     */
    private void bindAd(CharSequence headline, CharSequence body, CharSequence cta, NativeAd.Image image, NativeAd ad) {
        mAdTitle.setText(headline);
        String action = getContext().getString(R.string.ad_text);
        // The body and the localized ad_text suffix are joined by one space, and the span colors
        // only the suffix: for body "Try it" and action "Install" the text is 14 characters long,
        // so the span runs from 14 minus 7, which is 7, to 14.
        String adText = String.format("%s %s", body, action);
        SpannableString spannable = new SpannableString(adText);
        spannable.setSpan(
            new ForegroundColorSpan(ColorUtils.getColor(getContext(), R.color.ad_color)),
            adText.length() - action.length(), adText.length(),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mAdText.setText(spannable);
        // With no image, or an image without a drawable, the icon view is hidden.
        if (image == null || image.getDrawable() == null) {
            mAdImg.setVisibility(View.GONE);
        } else {
            mAdImg.setVisibility(View.VISIBLE);
            mAdImg.setBackground(image.getDrawable());
        }

        mAdAction.setText(cta);

        mAdWrapper.setHeadlineView(mAdTitle);
        mAdWrapper.setBodyView(mAdText);
        mAdWrapper.setIconView(mAdImg);
        mAdWrapper.setCallToActionView(mAdAction);

        mAdWrapper.setNativeAd(ad);
    }

    @OnClick(R.id.ll_sd_comment)
    protected void onCommentClick() {
        // Without a poll the chat is skipped, but the dialog still closes.
        if (poll != null) {
            startActivity(ChatActivity.createIntent(getContext(), poll.getId()));
        }
        dismiss();
    }

    @OnClick(R.id.ll_sd_dismiss)
    protected void onDismissClick() {
        dismiss();
    }

}
