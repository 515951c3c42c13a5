/*
 * Drives the poll screen's toolbar: it shows the poll title, chat count, invite and share buttons,
 * fills the options menu and reacts to list scrolling by fading a blue background and elevation in
 * or out. The constructor binds views and resources through ButterKnife and makes the activity use
 * the toolbar as its action bar. It then calls setPoll, which refreshes every poll-dependent
 * control and can be called again later with new data. Scroll updates keep backgroundShown and
 * elevated as state. applyTheme reads backgroundShown together with the last colour scheme to tint
 * icons, overflow menu and status bar, so the scroll code re-runs applyTheme whenever that state
 * flips.
 */
package com.zenvonia.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.BindDrawable;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenvonia.activities.PollActivity;
import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.Participant;
import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.models.enums.StatesType;
import com.zenvonia.views.ToolTipImageButton;

import unnamed.AnimationHelper;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.content.ContextCompat;
import unnamed.FontHelper;
import unnamed.PollUrlBuilder;
import unnamed.ScreenName;
import unnamed.ScreenType;
import unnamed.ShareHelper;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import unnamed.ThemeBackground;

public class ToolbarPollHelper {

    @Bind(R.id.abl_po_appbar)
    protected
    AppBarLayout mAppBar;
    @Bind(R.id.tb_po_toolbar)
    protected
    Toolbar mToolbar;
    @Bind(R.id.ftv_po_tb_title)
    protected
    TextView mToolbarTitle;
    @Bind(R.id.vg_po_tb_icon_box)
    protected
    ViewGroup mIconBox;
    @Bind(R.id.ib_po_tb_chat)
    protected
    ImageButton mChatIcon;
    @Bind(R.id.tv_po_tb_chat_count)
    protected
    TextView mChatCounter;
    @Bind(R.id.ttib_si_tb_invite)
    protected
    ToolTipImageButton mInviteParticipants;
    @Bind(R.id.ttib_si_tb_share)
    protected
    ToolTipImageButton mShareResultsIcon;
    @Bind(R.id.pb_po_toolbar_progress)
    protected
    ProgressBar mProgress;
    @Bind(R.id.ib_po_tb_back)
    ImageView backArrow;
    @BindColor(R.color.white)
    protected
    int whiteColor;
    @BindColor(R.color.blue)
    protected
    int blueColor;
    @BindColor(R.color.darkBlue)
    protected
    int darkBlueColor;
    @BindColor(R.color.ink100)
    protected
    int ink100Color;
    @BindDrawable(R.drawable.ic_more_vert_white_24dp)
    protected
    Drawable whiteOverflowDrawable;
    @BindDimen(R.dimen.toolbar_elevation)
    protected
    float mToolbarElevation;
    @BindDimen(R.dimen.sticky_month_divider_height)
    protected
    float mStickyMonthDividerHeight;
    private Poll poll;
    private Participant participant;
    private TimeInterpolator interpolator = new FastOutSlowInInterpolator();
    /**
     * True once the scroll position has passed the threshold in updateToolbarForScroll and the
     * blue background is faded in; it also makes applyTheme choose white icons.
     */
    private boolean backgroundShown = false;
    /**
     * Records whether the app bar's translationZ is raised, so an elevation animation starts only
     * when the state actually changes.
     */
    private boolean elevated = false;
    /**
     * Ink-tinted copy of the white overflow icon; it stays null when the white drawable has no
     * constant state, and applyTheme then passes null to the toolbar for dark-icon themes.
     */
    private Drawable ink100OverflowDrawable;
    /**
     * Last scheme passed to applyTheme, reused when scrolling changes backgroundShown.
     */
    private ThemeBackground.BackgroundStyle colorScheme;
    private boolean loading;
    private PollActivity activity;

    public ToolbarPollHelper(PollActivity activity, Poll poll, Participant participant) {
        // Binding must run first, because every view and resource field used below is null until
        // it does.
        ButterKnife.bind(this, activity);

        // mutate detaches this instance's state from other drawables loaded from the same
        // resource, so the colour filter applyTheme puts on it stays local.
        whiteOverflowDrawable = whiteOverflowDrawable.mutate();
        if (whiteOverflowDrawable.getConstantState() != null) {
            // The ink variant is a second instance built from the same constant state and tinted
            // with SRC_IN, which keeps the icon's shape and replaces its colour with ink100.
            ink100OverflowDrawable = whiteOverflowDrawable.getConstantState().newDrawable();
            ink100OverflowDrawable.setColorFilter(ink100Color, PorterDuff.Mode.SRC_IN);
        }

        // activity is assigned before setPoll runs, because setPoll calls invalidateOptionsMenu on
        // it.
        this.activity = activity;
        this.activity.setSupportActionBar(mToolbar);
        setupInviteDrag();
        setPoll(poll, participant);
    }

    /**
     * Returns true so the inflated poll menu is shown; the item labels get the regular typeface
     * after inflation.
     */
    public boolean inflateMenu(Menu menu) {
        activity.getMenuInflater().inflate(R.menu.menu_poll, menu);
        FontHelper.applyTypeface(activity, menu, FontHelper.FontStyle.REGULAR);
        return true;
    }

    /**
     * Shows each action only when the poll allows it. Admin actions need a non-null adminKey; edit
     * and close need an open poll, and edit also needs an editable one; reopen and delete need a
     * closed poll. Archive/unarchive and notifications on/off are each mutually exclusive.
     * Example: an open, archived poll with no adminKey and a participant shows matrix, remove me,
     * unarchive and one notification item.
     */
    public boolean prepareMenu(Menu menu) {
        menu.findItem(R.id.menu_po_matrix).setVisible(true);
        menu.findItem(R.id.menu_po_notifications_enable).setVisible(!poll.isAmINotified());
        menu.findItem(R.id.menu_po_notifications_disable).setVisible(poll.isAmINotified());
        menu.findItem(R.id.menu_po_edit).setVisible(poll.adminKey != null
                && poll.state == StatesType.OPEN
                && poll.isEditable());
        menu.findItem(R.id.menu_po_close).setVisible(poll.adminKey != null
                && poll.state == StatesType.OPEN);
        menu.findItem(R.id.menu_po_reopen).setVisible(poll.adminKey != null
                && poll.state == StatesType.CLOSED);
        menu.findItem(R.id.menu_po_delete).setVisible(poll.adminKey != null
                && poll.state == StatesType.CLOSED);
        menu.findItem(R.id.menu_po_reuse).setVisible(poll.adminKey != null);
        menu.findItem(R.id.menu_po_remove_me).setVisible(poll.state == StatesType.OPEN
                && participant != null);
        menu.findItem(R.id.menu_po_unarchive).setVisible(poll.isArchived);
        menu.findItem(R.id.menu_po_archive).setVisible(!poll.isArchived);
        return true;
    }

    /**
     * Replaces poll and participant and refreshes all controls that depend on them;
     * invalidateOptionsMenu makes prepareMenu run again with the new poll.
     */
    public void setPoll(Poll poll, Participant participant) {
        this.poll = poll;
        this.participant = participant;
        activity.invalidateOptionsMenu();
        setTitle(poll.getTitle());
        // Closed polls offer sharing results instead of invites. An open poll hides invite only
        // when it is invitation-only and this user holds no admin key, so an invitation-only poll
        // with adminKey set still shows invite.
        if (this.poll.getState().equals(StatesType.CLOSED)) {
            setShareVisible(true);
            setInviteVisible(false);
        } else {
            setShareVisible(false);
            setInviteVisible(!(this.poll.isByInvitationOnly() && this.poll.getAdminKey() == null));
        }
        updateChatCounter();
    }

    /**
     * Visibility changes at once; only the two-pane layout adds an alpha tween, 225 ms when
     * showing and 195 ms when hiding.
     */
    public void setTitleVisible(boolean visible) {
        mToolbarTitle.setVisibility(visible ? View.VISIBLE : View.GONE);

        if (activity.isTwoPane()) {
            AnimationHelper
                    .alphaTween()
                    .setInterpolator(interpolator)
                    .setDuration(visible ? 225 : 195)
                    .setValue(visible ? 1f : 0f)
                    .createAnimator(mToolbarTitle)
                    .start();
        }
    }

    /**
     * Shows the chat icon and counter, then hides the counter again when there are no comments; a
     * null comment list counts as zero.
     */
    public void updateChatCounter() {
        setChatVisibility(View.VISIBLE);
        int commentCount = poll.comments != null ? poll.comments.size() : 0;
        mChatCounter.setText(String.valueOf(commentCount));
        mChatCounter.setVisibility(commentCount == 0 ? View.GONE : View.VISIBLE);
    }

    public void setIconBoxVisible(boolean visible) {
        mIconBox.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The progress bar and the icon box alternate, so the icons are hidden while loading.
     */
    public void setProgressVisible(boolean visible) {
        loading = visible;
        mProgress.setVisibility(visible ? View.VISIBLE : View.GONE);
        setIconBoxVisible(!visible);
    }

    /**
     * Compares firstGroupItemPos with a pixel threshold to decide whether the toolbar background
     * shows. Once it is shown, the gap to firstVisibleItemPos decides the elevation.
     */
    public void updateToolbarForScroll(int firstVisibleItemPos, int firstGroupItemPos) {
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();

        // Scroll offset after which the header has moved under the toolbar
        final int magicDelta = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 88,
                displayMetrics)
                + (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 32, displayMetrics) * 0.1667)
                - mToolbar.getMeasuredHeight());
        // The background shows once firstGroupItemPos exceeds the threshold. Example at density 2,
        // font scale 1 and a 112 px toolbar: 88 dp = 176 px and 32 sp = 64 px, times 0.1667 ≈
        // 10.7, so the threshold is (int)(176 + 10.7 − 112) = 74. A value of 75 shows the
        // background, 74 does not. An unmeasured toolbar counts as height 0 and raises the
        // threshold.
        if (magicDelta - firstGroupItemPos < 0) {
            // Entering the shown state fades the title in, and on Lollipop and later the app bar
            // rises to the toolbar elevation as the fade starts.
            if (!backgroundShown) {
                backgroundShown = true;
                elevated = true;
                Animator fadeInAnim = AnimationHelper.fadeTween()
                        .setInterpolator(interpolator)
                        .setDuration(225)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    mAppBar.animate()
                                            .translationZ(mToolbarElevation)
                                            .setInterpolator(interpolator)
                                            .setDuration(225)
                                            .start();
                                }
                            }
                        }).applyTo(new Animator[]{AnimationHelper.alphaTween()
                                .setValue(1f)
                                .createAnimator(mToolbarTitle)});

                fadeInAnim.start();

                // The background cross-fades from transparent to blue over the same 225 ms.
                // applyTheme then re-tints the icons white, because backgroundShown is now true.
                ColorDrawable[] color = {new ColorDrawable(Color.TRANSPARENT),
                        new ColorDrawable(ContextCompat.getColor(activity, R.color.blue))};
                TransitionDrawable trans = new TransitionDrawable(color);
                mAppBar.setBackground(trans);
                trans.startTransition(225);
                applyTheme(colorScheme);
            } else {
                // While the background is shown, elevation follows the list. With
                // firstVisibleItemPos 300, firstGroupItemPos 250 and a 48 px divider, delta = 50 >
                // 48, so the bar rises; at delta 40 it drops back to 0. A negative gap is clamped
                // to 0.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    int delta = Math.max(0, firstVisibleItemPos - firstGroupItemPos);
                    boolean aboveDivider = delta > mStickyMonthDividerHeight;
                    if (aboveDivider && !elevated) {
                        elevated = true;
                        mAppBar.animate()
                                .translationZ(mToolbarElevation)
                                .setInterpolator(interpolator)
                                .setDuration(225)
                                .start();
                    } else if (!aboveDivider && elevated) {
                        elevated = false;
                        mAppBar.animate()
                                .translationZ(0)
                                .setInterpolator(interpolator)
                                .setDuration(195)
                                .start();
                    }
                }
            }
        } else {
            // Leaving the shown state reverses the title fade and lowers the elevation, but the
            // background switches to transparent at once instead of cross-fading.
            if (backgroundShown) {
                backgroundShown = false;
                elevated = false;
                Animator fadeOutAnim = AnimationHelper.fadeTween()
                        .setInterpolator(interpolator)
                        .setDuration(195)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    mAppBar.animate()
                                            .translationZ(0)
                                            .setInterpolator(interpolator)
                                            .setDuration(225)
                                            .start();
                                }
                            }
                        }).applyTo(new Animator[]{AnimationHelper.alphaTween()
                                .setValue(0f)
                                .createAnimator(mToolbarTitle)});

                fadeOutAnim.start();

                mAppBar.setBackground(new ColorDrawable(Color.TRANSPARENT));
                applyTheme(colorScheme);
            }
        }
    }

    public AppBarLayout getAppBar() {
        return mAppBar;
    }

    /**
     * Icons, counter and overflow use white when the toolbar background is shown or the scheme is
     * light, and ink100 otherwise. The two-pane title ignores backgroundShown and follows only the
     * scheme. color must not be null, since isLight is called on it.
     */
    public void applyTheme(ThemeBackground.BackgroundStyle color) {
        colorScheme = color;
        boolean light = backgroundShown || color.isLight();
        if (activity.isTwoPane()) {
            mToolbarTitle.setTextColor(color.isLight() ? whiteColor : ink100Color);
        }
        backArrow.setColorFilter(light ? whiteColor : ink100Color);
        mInviteParticipants.setColorFilter(light ? whiteColor : ink100Color);
        mShareResultsIcon.setColorFilter(light ? whiteColor : ink100Color);
        mChatIcon.setColorFilter(light ? whiteColor : ink100Color);
        mChatCounter.setTextColor(light ? whiteColor : ink100Color);

        // The overflow drawable is swapped and then filtered again with SRC_ATOP, so it takes the
        // chosen colour whichever drawable was set.
        mToolbar.setOverflowIcon(light ? whiteOverflowDrawable : ink100OverflowDrawable);
        if (mToolbar.getOverflowIcon() != null) {
            mToolbar.getOverflowIcon()
                    .setColorFilter(light ? whiteColor : ink100Color, PorterDuff.Mode.SRC_ATOP);
        }

        updateStatusBar(color, backgroundShown);
    }

    /**
     * Delegates to the activity's own back handling.
     */
    @OnClick(R.id.ib_po_tb_back)
    protected void onBackArrowClicked() {
        activity.onBackPressed();
    }

    /**
     * Opens the invite flow for the current poll through ShareHelper, tagged with the list-view
     * screen type and the participation screen name.
     */
    @OnClick(R.id.ttib_si_tb_invite)
    protected void onInviteParticipantsClicked() {
        new ShareHelper(activity,
                poll,
                ScreenType.POLL_LIST_VIEW,
                ScreenName.POLL_PARTICIPATION).inviteParticipants(activity.getSupportFragmentManager());
    }

    /**
     * Hands the current poll back to the activity.
     */
    @OnClick(R.id.ttib_si_tb_share)
    protected void onShareResultsClick() {
        activity.onPollReceived(poll);
    }

    // Long press on the invite button drags the poll link out as plain text
    private void setupInviteDrag() {
        // Global drag and drop needs API 24, so on older versions no long-press listener is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mInviteParticipants.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                @TargetApi(Build.VERSION_CODES.N)
                public boolean onLongClick(View view) {
                    // The clip carries the poll URL as plain text labelled with the app name, and
                    // poll is read at press time, so it follows the latest setPoll.
                    // DRAG_FLAG_GLOBAL lets other apps accept the drop, and returning true
                    // consumes the long press.
                    ClipData dragData = ClipData
                            .newPlainText(view.getContext().getString(R.string.app_name),
                                    PollUrlBuilder
                                            .buildPollUrl(view.getContext(), poll.getId()));

                    InviteDragShadowBuilder shadow = new InviteDragShadowBuilder(mInviteParticipants);
                    mInviteParticipants.startDragAndDrop(dragData, shadow, null, View.DRAG_FLAG_GLOBAL);
                    return true;
                }
            });
        }
    }

    private void setTitle(String title) {
        mToolbarTitle.setText(title);
    }

    private void setShareVisible(boolean visible) {
        mShareResultsIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setInviteVisible(boolean visible) {
        mInviteParticipants.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setChatVisibility(int visible) {
        mChatIcon.setVisibility(visible);
        mChatCounter.setVisibility(visible);
    }

    /**
     * On Marshmallow and later, the light-status-bar bit is cleared (light icons) when the
     * background is shown or the scheme is light, and set otherwise. Only that bit changes; the
     * other flags are kept.
     */
    private void updateStatusBar(ThemeBackground.BackgroundStyle colorScheme, boolean backgroundShown) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                View view = activity.getWindow().getDecorView();
                if (backgroundShown || colorScheme.isLight()) {
                    view.setSystemUiVisibility(
                            view.getSystemUiVisibility() & (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));
                } else {
                    view.setSystemUiVisibility(
                            view.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            }
            // The status bar takes the blue or scheme colour blended 20% toward black, which
            // scales each channel by 0.8, so a channel of 200 becomes 160.
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take effect.
            int shiftedColor = backgroundShown
                    ? ColorUtils.blendARGB(blueColor, Color.BLACK, 0.20f)
                    : ColorUtils.blendARGB(colorScheme.getColor(), Color.BLACK, 0.20f);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(shiftedColor);
        }
    }

    /**
     * Drag shadow that draws the launcher icon at twice the dragged view's size, held at its
     * centre.
     */
    static class InviteDragShadowBuilder extends View.DragShadowBuilder {
        private static Drawable icon;

        public InviteDragShadowBuilder(View v) {
            super(v);
            icon = v.getContext().getResources().getDrawable(R.mipmap.ic_launcher);
        }

        @Override
        public void onProvideShadowMetrics(Point shadowSize, Point shadowTouchPoint) {
            // For a 48 × 48 px button the shadow is 96 × 96 with the touch point at (48, 48). The
            // icon bounds are set here because onDrawShadow draws the icon within its bounds.
            int width = getView().getWidth() * 2;
            int height = getView().getHeight() * 2;

            icon.setBounds(0, 0, width, height);
            shadowSize.set(width, height);
            shadowTouchPoint.set(width / 2, height / 2);
        }

        @Override
        public void onDrawShadow(Canvas canvas) {
            icon.draw(canvas);
        }
    }
}
