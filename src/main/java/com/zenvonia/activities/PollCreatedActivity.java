/*
 * Shows the confirmation screen after a poll is created and offers ways to share it. onCreate
 * looks up the poll by the id that newIntent put in the extras and finishes at once if none is
 * found. Otherwise it fills the description and sizes the collapsing header once, after the first
 * layout. It also ties toolbar elevation to scrolling and sets up the share buttons through
 * ShareHelper. The generated binder routes clicks to the handlers below, and each share handler
 * delegates to the helper. Done and back both open PollActivity for this poll and close this
 * screen.
 */
package com.zenvonia.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindDimen;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.Poll;

import roboguice.util.Ln;

import unnamed.BaseActivity;
import unnamed.PollManager;
import unnamed.ScreenName;
import unnamed.ScreenType;
import unnamed.ShareHelper;
import android.support.v4.view.ViewCompat;

public class PollCreatedActivity extends BaseActivity implements NestedScrollView.OnScrollChangeListener {

    /**
     * Pixel value subtracted from the screen height when the header size is computed in onCreate.
     */
    @BindDimen(R.dimen.wizard_padding_top)
    protected float mWizardPaddingTop;

    @Bind(R.id.ll_ip_whatsApp)
    protected ViewGroup mWhatsApp;

    /**
     * Pixel elevation given to the app bar whenever the content is scrolled away from its top.
     */
    @BindDimen(R.dimen.toolbar_elevation)
    protected float mToolbarElevation;

    @Bind(R.id.abl_pc_header)
    protected AppBarLayout          mAppBarLayout;

    @Bind(R.id.ctl_pc_header)
    protected CollapsingToolbarLayout              mCollapsingToolbarLayout;

    @Bind(R.id.nsv_pc_main)
    protected NestedScrollView              mScrollView;

    @Bind(R.id.tv_ip_description)
    protected TextView  mDescription;

    @Bind(R.id.ll_ip_fbm)
    protected ViewGroup mFacebookMessenger;

    @Bind(R.id.ll_ip_share_option_3)
    protected ViewGroup mShareOption3;

    @Bind(R.id.iv_ip_share_option_3_icon)
    protected ImageView mShareOption3Icon;

    @Bind(R.id.tv_ip_share_option_3_name)
    protected TextView  mShareOption3Name;


    /**
     * The "extra.poll.id" key must match the one onCreate reads, or the lookup finds nothing and
     * the screen closes.
     */
    public static Intent newIntent(Context context, String pollId) {
        Intent intent = new Intent(context, PollCreatedActivity.class);
        intent.putExtra("extra.poll.id", pollId);
        return intent;
    }

    /**
     * Stays null when the id is missing or unknown. onCreate then finishes before any handler can
     * dereference it.
     */
    private Poll            poll;

    private ShareHelper shareHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poll_created);
        // Binding must follow setContentView, because every bound view is a required lookup in the
        // inflated layout.
        ButterKnife.bind(this);

        Bundle extras = getIntent().getExtras();
        if(extras != null && extras.containsKey("extra.poll.id")){
            poll = PollManager.getInstance().getPoll(extras.getString("extra.poll.id"));
        }

        // A missing extra and an unknown id both end here. The logged message carries the id, or
        // null when no extras exist.
        if (poll == null) {
            String id = extras != null ? extras.getString("extra.poll.id") : null;
            String message = String.format("[%s] poll is null (id=%s)", getClass().getSimpleName(), id);
            Ln.e(message);
            Crashlytics.log(message);
            finish();
            return;
        }

        // The screen event is logged only on first creation, not when the activity is recreated
        // from saved state.
        if (savedInstanceState == null) {
            logEvent(ScreenType.POLL_WIZARD, ScreenName.WIZARD_POLL_CREATED);
        }

        // description followed by the hint on inviting later
        String desc = getString(R.string.invite_participants_description);
        String append = getString(R.string.invite_participants_later_description);
        // The two strings are joined with a single space into one paragraph.
        desc = String.format("%s %s", desc, append);
        mDescription.setText(desc);


        // size the collapsing header once the content has been measured
        mScrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
                    int oldBottom) {


                // The scroll view's own measured height, used to decide whether its content leaves
                // room for a taller header.
                final int scrollHeight = v.getMeasuredHeight();

                // Screen height in pixels minus the wizard padding. For example, 640dp at density
                // 2 gives 1280 px, and a 96 px padding leaves 1184.
                final int availableSpace = (int) (getResources().getConfiguration().screenHeightDp
                        * getResources().getDisplayMetrics().density - mWizardPaddingTop);
                final int screenWidth = (int) (getResources().getConfiguration().screenWidthDp * getResources().getDisplayMetrics().density);

                float minHeight;
                // 1.7777778 is 16/9. In portrait, with 360dp width at density 2, the width is 720
                // px and minHeight = 1184 - 720/1.7777778 = 1184 - 405 = 779. When the width is
                // not smaller, minHeight becomes availableSpace/1.7777778 instead.
                if (screenWidth < availableSpace) {
                    minHeight = availableSpace - (screenWidth / 1.7777778f);
                } else {
                    minHeight = availableSpace / 1.7777778f;
                }


                AppBarLayout.LayoutParams lp = (AppBarLayout.LayoutParams) mCollapsingToolbarLayout.getLayoutParams();
                // Short content (for example 600 ≤ 779) gets a fixed header of 1184 - 600 = 584
                // px. That header only snaps and does not scroll away. Taller content gets a
                // header that scrolls and collapses down to the toolbar.
                if (scrollHeight <= minHeight) {
                    lp.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
                    lp.height = availableSpace - scrollHeight;
                } else {
                    lp.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
                }
                mCollapsingToolbarLayout.setLayoutParams(lp);
                // Removing the listener after the first call fixes the header size, so later
                // layout passes do not resize it.
                mScrollView.removeOnLayoutChangeListener(this);
            }
        });

        this.shareHelper = new ShareHelper(this, poll, ScreenType.POLL_WIZARD, ScreenName.WIZARD_POLL_CREATED);

        // scroll state changes
        mScrollView.setOnScrollChangeListener(this);
        // One call with zero offsets sets the starting elevation before the user scrolls.
        onScrollChange(mScrollView, 0, 0, 0, 0);

        // Share targets whose app is not installed are disabled and dimmed to 0.38 alpha.
        // Installed ones stay fully opaque.
        mFacebookMessenger.setEnabled(this.shareHelper.isMessengerInstalled());
        mFacebookMessenger.setAlpha(this.shareHelper.isMessengerInstalled() ? 1f : 0.38f);

        mWhatsApp.setEnabled(this.shareHelper.isWhatsAppInstalled());
        mWhatsApp.setAlpha(this.shareHelper.isWhatsAppInstalled() ? 1f : 0.38f);

        // setup default share dialog button
        this.shareHelper.configureButton(mShareOption3, mShareOption3Icon, mShareOption3Name);
    }


    /**
     * Cleanup
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the listener stops scroll callbacks from touching the app bar after
        // destruction. The null check covers a field that was never bound.
        if (this.mScrollView != null) {
            this.mScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) null);
        }
    }

    /**
     * super is not called, so back never simply closes this screen. It always takes the done path
     * into the poll.
     */
    @Override
    public void onBackPressed(){
        // back behaves like done -> go directly to poll overview
        onDoneClicked();
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.tv_pc_done)
    protected void onDoneClicked(){
        // go directly into poll screen
        Intent intent = PollActivity.createIntent(this, poll.id, PollActivity.PollSource.WIZARD);
        // Sets a boolean extra for PollActivity in addition to the poll id and source.
        intent.putExtra("extra.poll.ask.rate.create", true);
        startActivity(intent);
        // Finishing removes this screen from the back stack, so back from the poll screen does not
        // return here.
        finish();
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.ll_ip_whatsApp)
    protected void onWhatsAppClick(){
        shareHelper.shareWhatsApp();
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.ll_ip_fbm)
    protected void onFacebookMessengerClick(){
        shareHelper.shareMessenger();
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.ll_ip_share_option_3)
    protected void onShareOption3Click(){
        shareHelper.shareDefault();
    }

    /**
     * EMAIL
     */
    @SuppressWarnings("unused")
    @OnClick(R.id.ll_ip_email)
    protected void onEmailClick(){
        shareHelper.shareByEmail();
    }

    /**
     * COPY
     */
    @SuppressWarnings("unused")
    @OnClick(R.id.ll_ip_copy)
    protected void onCopyLinkClick(){
        shareHelper.copyLink();
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.ll_ip_more)
    protected void onMoreOptionsClick(){
        shareHelper.showShareDialog(getSupportFragmentManager());
    }


    /**
     * canScrollVertically(-1) is true once the content has moved down from its top. The app bar
     * then casts a shadow, and it lies flat at the top.
     */
    @Override
    public void onScrollChange(NestedScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        System.out.println(String.valueOf(scrollView.canScrollVertically(-1)));
        if (scrollView.canScrollVertically(-1)) {
            // when stuff below is scrolling, draw elevation on toolbar
            ViewCompat.setElevation(mAppBarLayout, mToolbarElevation);
        } else {
            ViewCompat.setElevation(mAppBarLayout, 0);
        }

    }

}
