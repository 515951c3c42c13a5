/*
 * Base activity for screens with a navigation drawer. onCreate inflates the subclass layout,
 * injects dependencies, binds views, and builds a NavigationViewHolder that fills the drawer
 * header with the current user and, on Android N and later, accepts dragged PNG images as a new
 * avatar. An ActionBarDrawerToggle links the toolbar to the drawer and animates between drawer
 * icon and back arrow. Menu selections map to DrawerItem values: rating and sharing open dialogs
 * here, and other items go to the subclass. While resumed, the activity listens on EventBus for
 * user changes and rate prompts, and it receives header styles through headerCallback.
 */
package com.zenvonia.activities;

import android.animation.ObjectAnimator;
import android.content.ClipData;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import javax.inject.Inject;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.zenvonia.AppApplication;
import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.User;
import com.zenvonia.fragments.dialog.FeedbackDialogFragment;
import com.zenvonia.fragments.dialog.RateAppDialogFragment;
import com.zenvonia.fragments.dialog.ShareDialogFragment;
import com.zenvonia.models.events.AskRateDialogEvent;

import roboguice.util.Ln;

import unnamed.AnimationHelper;
import unnamed.ActivityComponent;
import unnamed.ActivityUtils;
import unnamed.BaseActivity;
import android.support.v4.content.ContextCompat;
import unnamed.DoodleApi;
import android.support.v7.app.ActionBarDrawerToggle;
import de.greenrobot.event.EventBus;
import unnamed.FontHelper;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import unnamed.RateAppHelper;
import unnamed.ResultCallback2;
import unnamed.StringUtils;
import unnamed.ThemeBackground;
import unnamed.ThemeModule;
import unnamed.UserChangedEvent;
import unnamed.UserManager;
import unnamed.ApiError;
import android.support.v4.view.ViewCompat;

public abstract class MainNavigationDrawerActivity
        extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener, DrawerLayout.DrawerListener {

    /**
     * Injected in onCreate; between onResume and onPause it delivers the user's header style to
     * headerCallback.
     */
    @Inject public ThemeBackground headerImageLoader;
    /**
     * Created in onCreate, and onPostCreate, onConfigurationChanged, onOptionsItemSelected and
     * setBackArrowMode all use it, so none of them may run before onCreate.
     */
    protected ActionBarDrawerToggle drawerToggle;
    protected NavigationViewHolder navigationViewHolder;
    /**
     * Kept so setBackArrowMode can cancel a running tween before starting the next one.
     */
    protected ObjectAnimator toggleAnimator;
    private ActivityComponent appComponent;

    /**
     * Shared by each RateAppDialogFragment this activity shows, and reattached in
     * onRestoreInstanceState to a dialog the fragment manager brings back.
     */
    private RateAppDialogFragment.Listener rateAppListener = new RateAppDialogFragment.Listener() {
        @Override public void onRateApp() {
            ActivityUtils.openStorePage(MainNavigationDrawerActivity.this);
        }

        @Override public void onGiveFeedback() {
            FeedbackDialogFragment feedbackFragment = FeedbackDialogFragment.newInstance(
                    getString(R.string.feedback_title));
            // The feedback dialog is added without a tag and kept off the back stack.
            getSupportFragmentManager().beginTransaction()
                    .add(feedbackFragment, null)
                    .disallowAddToBackStack()
                    .commit();
        }
    };

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content must be set before ButterKnife.bind and the findViewById calls below, which
        // look up views in this layout.
        setContentView(getLayoutId());

        appComponent = AppApplication.getAppComponent(getApplication())
                .activityComponentBuilder().themeModule(new ThemeModule()).build();
        // Injection fills headerImageLoader, which onResume needs when it subscribes.
        appComponent.injectMainNavigationDrawer(this);

        ButterKnife.bind(this);

        DrawerLayout drawerLayout = (DrawerLayout) findViewById(getDrawerLayoutId());
        NavigationView navigationView = (NavigationView) findViewById(getNavigationViewId());

        Toolbar toolbar = (Toolbar) findViewById(getToolbarId());
        setSupportActionBar(toolbar);

        // setup drawer
        DrawerArrowDrawable holder = new DrawerArrowDrawable(this);
        holder.setColor(ContextCompat.getColor(this, R.color.white));
        // The holder registers this activity as the drawer's item listener and slide listener, and
        // it binds the current user into the header.
        navigationViewHolder = new NavigationViewHolder(this, drawerLayout, navigationView);

        drawerToggle = new ActionBarDrawerToggle(this,
                navigationViewHolder.drawerLayout,
                toolbar,
                R.string.menu_open,
                R.string.menu_closed);

        drawerToggle.setDrawerArrowDrawable(holder);
        // The same arrow drawable serves as drawer indicator and home-as-up icon, so the morph
        // tween shows in both modes.
        drawerToggle.setHomeAsUpIndicator(holder);
        // Starts in drawer mode: the indicator is enabled and the arrow progress tweens toward 0.
        setBackArrowMode(false);
    }

    @Override protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // syncState runs after state restore so the indicator matches whether the drawer came back
        // open or closed.
        drawerToggle.syncState();
    }

    @Override protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keep the onEvent handlers and the header
        // callback live only while the activity is in the foreground.
        EventBus.getDefault().register(this);
        headerImageLoader.subscribeUser(UserManager.getInstance().getUser(), headerCallback);
    }

    @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The tag matches the one used when the rate dialog is added in onNavigationItemSelected.
        RateAppDialogFragment rateAppFragment =
                (RateAppDialogFragment) getSupportFragmentManager().findFragmentByTag("RateAppDialogFragment");
        if (rateAppFragment != null) {
            rateAppFragment.setCallback(rateAppListener);
        }
    }

    @Override protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        headerImageLoader.unsubscribe(headerCallback);
    }

    /**
     * Overridden in order to add navigation drawer awareness
     */
    @Override public final void onBackPressed() {
        // If the drawer was open, back only closes it; otherwise the normal back handling runs.
        boolean isDrawerOpen = closeDrawerIfOpen();
        if (!isDrawerOpen) {
            backPressedSuper();
        }
    }

    /**
     * Gives callers the plain back behaviour without the drawer check, since onBackPressed is
     * final.
     */
    public final void backPressedSuper() {
        super.onBackPressed();
    }

    protected int getNavigationViewId() {
        return R.id.nv_main;
    }

    /**
     * @return true if drawer was open and call was consumed
     */
    public boolean closeDrawerIfOpen() {
        // Only the start-edge drawer is checked, and closeDrawers then closes every drawer.
        if (navigationViewHolder.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            navigationViewHolder.drawerLayout.closeDrawers();
            return true;
        }
        return false;
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarding lets the toggle refresh its state after a configuration change.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // The toggle gets the first chance at the item. When it does not consume it, home is
        // treated as back, which matters once setBackArrowMode(true) has disabled the drawer
        // indicator.
        if (!drawerToggle.onOptionsItemSelected(item)) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    onBackPressed();
                    handled = true;
                    break;
                default:
                    handled = super.onOptionsItemSelected(item);
                    break;
            }
        } else {
            handled = true;
        }
        return handled;
    }

    protected abstract int getLayoutId();

    protected abstract int getDrawerLayoutId();

    protected abstract int getToolbarId();

    /**
     * Switches the toolbar navigation icon between drawer toggle and back arrow, with a short
     * tween of the arrow drawable's progress.
     */
    protected void setBackArrowMode(boolean showBackArrow) {
        // Cancelling first stops an earlier tween from still moving the drawable toward the
        // opposite end.
        if (toggleAnimator != null) {
            toggleAnimator.cancel();
        }

        if (showBackArrow) {
            // With the indicator disabled, the listener below sends navigation clicks to
            // onBackPressed, which still closes an open drawer first.
            drawerToggle.setDrawerIndicatorEnabled(false);
            toggleAnimator = AnimationHelper.progressTween()
                    .setInterpolator(AnimationHelper.anticipateInterpolator)
                    .setDuration(225L)
                    .setValue(1f)
                    .createAnimator(drawerToggle.getDrawerArrowDrawable());
            drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    onBackPressed();
                }
            });
        } else {
            drawerToggle.setDrawerIndicatorEnabled(true);
            toggleAnimator = AnimationHelper.progressTween()
                    .setInterpolator(AnimationHelper.bounceInterpolator)
                    .setDuration(195L)
                    .setValue(0f)
                    .createAnimator(drawerToggle.getDrawerArrowDrawable());
            // Clearing the listener hands navigation clicks back to the toggle.
            drawerToggle.setToolbarNavigationClickListener(null);
        }
        toggleAnimator.start();
    }

    /**
     * Holds the drawer header views and the menu toggle state. It is built once in onCreate, after
     * the drawer and navigation views exist.
     */
    public static class NavigationViewHolder {
        @Bind(R.id.rl_nd_root) protected ViewGroup root;
        @Bind(R.id.iv_nd_background) protected ImageView background;
        @Bind(R.id.rl_nd_header) protected View mHeader;
        /**
         * Starts true, so the first toggle inflates drawer_menu_back and turns the icon to 180
         * degrees; each toggle flips the flag.
         */
        private boolean backMenuShown = true;

        @Bind(R.id.ri_nd_avatar) protected ImageView mAvatar;
        @Bind(R.id.rl_nd_avatar) protected View mAvatarWrapper;
        @Bind(R.id.iv_nd_avatar_premium_badge) protected ImageView mAvatarPremiumBadge;
        @Bind(R.id.iv_nd_dropDown_icon) protected ImageView mDropDownIcon;
        @Bind(R.id.tv_nd_initials) protected TextView mAvatarInitials;
        @Bind(R.id.tv_nd_name) protected TextView mName;
        @Bind(R.id.tv_nd_email) protected TextView mEmail;

        @Bind(R.id.iv_dd_overlay) protected View mDragNDropWrapper;
        @Bind(R.id.iv_dd_image) protected ImageView mDragNDropImage;

        protected DrawerLayout drawerLayout;
        protected NavigationView navigationView;

        protected MainNavigationDrawerActivity activity;

        public NavigationViewHolder(MainNavigationDrawerActivity activity,
                                    DrawerLayout drawerLayout,
                                    NavigationView navigationView) {
            this.drawerLayout = drawerLayout;
            this.navigationView = navigationView;
            this.activity = activity;

            FontHelper.applyTypeface(activity, navigationView.getMenu(), FontHelper.FontStyle.MEDIUM);

            View headerLayout = navigationView.inflateHeaderView(R.layout.nav_header);
            // The header views live in the inflated header layout, not in the activity, so
            // headerLayout is the binding source.
            ButterKnife.bind(this, headerLayout);

            navigationView.setNavigationItemSelectedListener(activity);
            drawerLayout.addDrawerListener(activity);

            // A null user leaves the header views as the layout defines them.
            bindUser(UserManager.getInstance().getUser());

            // Dragging images in from other apps is set up only on API 24 and later.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                setupDragListener();
            }
        }

        void toggleMenu() {
            // The menu is cleared first so that items from the two menus don't pile up.
            navigationView.getMenu().clear();

            if (backMenuShown) {
                navigationView.inflateMenu(R.menu.drawer_menu_back);
                mDropDownIcon.animate().rotation(180).setDuration(225).start();
            } else {
                navigationView.inflateMenu(R.menu.drawer_menu_front);
                mDropDownIcon.animate().rotation(0).setDuration(225).start();
            }

            backMenuShown = !backMenuShown;

            // The typeface is applied again because the freshly inflated items don't carry the one
            // set in the constructor.
            FontHelper.applyTypeface(activity, navigationView.getMenu(), FontHelper.FontStyle.MEDIUM);
        }

        /**
         * A light theme gives white name and icon tint with white70 email text; otherwise ink100
         * and ink200 are used.
         */
        void updateColors(boolean isLightTheme) {
            int white = ContextCompat.getColor(activity, R.color.white);
            int textWhiteAlpha70 = ContextCompat.getColor(activity, R.color.white70);

            int charcoal100 = ContextCompat.getColor(activity, R.color.ink100);
            int charcoal200 = ContextCompat.getColor(activity, R.color.ink200);

            mName.setTextColor(isLightTheme ? white : charcoal100);
            mEmail.setTextColor(isLightTheme ? textWhiteAlpha70 : charcoal200);

            int tintColor = isLightTheme ? white : charcoal200;
            mDropDownIcon.setColorFilter(tintColor);
        }

        private void bindUser(User user) {
            if (user == null) {
                return;
            }

            mName.setText(user.name);
            mEmail.setText(user.email);

            // The initials are always set, so they can show whenever the avatar image is missing
            // or fails to load.
            mAvatarInitials.setText(StringUtils.getInitials(user.name));

            loadAvatar(user.avatarLargeUrl);

            // For a non-premium user the badge is set to GONE, so a badge from an earlier user
            // does not remain after rebinding.
            if (user.isPremiumUser()) {
                mAvatarPremiumBadge.setVisibility(View.VISIBLE);
            } else {
                mAvatarPremiumBadge.setVisibility(View.GONE);
            }
        }

        private void loadAvatar(String avatarLargeUrl) {
            // Picasso loads asynchronously and fit() sizes the image to mAvatar. Only onSuccess
            // hides the initials.
            if (avatarLargeUrl != null) {
                Picasso.with(activity)
                        .load(avatarLargeUrl)
                        .fit()
                        .into(mAvatar, new Callback() {
                            @Override public void onSuccess() {
                                mAvatarInitials.setVisibility(View.GONE);
                            }

                            @Override public void onError() {
                                // If image is bad, avatar will be blank. Prevent this by
                                // showing initials again.
                                if (mAvatarInitials != null && mAvatar != null) {
                                    mAvatarInitials.setVisibility(View.VISIBLE);
                                    mAvatar.setImageDrawable(null);
                                }
                            }
                        });
            } else if (mAvatarInitials != null && mAvatar != null) {
                mAvatarInitials.setVisibility(View.VISIBLE);
                mAvatar.setImageDrawable(null);
            }
        }

        @OnClick({ R.id.iv_nd_dropDown_icon, R.id.rl_nd_header_bottom_wrapper }) protected void onClick() {
            toggleMenu();
        }

        // Will only work on Nougat and above
        private void setupDragListener() {
            mAvatarWrapper.setOnDragListener(new ImageDropListener());

            activity.findViewById(android.R.id.content)
                    .setOnDragListener(new View.OnDragListener() {
                        @Override public boolean onDrag(View v, DragEvent event) {
                            switch (event.getAction()) {
                                case DragEvent.ACTION_DRAG_STARTED:
                                    // Only PNG drags are accepted. Returning true on
                                    // ACTION_DRAG_STARTED lets this view receive the later events
                                    // of the drag, and opening the drawer puts the avatar drop
                                    // target on screen.
                                    if (event.getClipDescription().hasMimeType("image/png")) {
                                        drawerLayout.openDrawer(Gravity.START);
                                        mAvatarWrapper.dispatchDragEvent(event);
                                        return true;
                                    }
                                    return false;
                                case DragEvent.ACTION_DRAG_ENTERED:
                                case DragEvent.ACTION_DRAG_LOCATION:
                                case DragEvent.ACTION_DRAG_EXITED:
                                case DragEvent.ACTION_DROP:
                                case DragEvent.ACTION_DRAG_ENDED:
                                    // Later events are relayed to the wrapper so that its listener
                                    // drives the overlay and the drop.
                                    mAvatarWrapper.dispatchDragEvent(event);
                                    return true;

                                default:
                                    Ln.e("Unknown action type received by OnDragListener.");
                                    return false;
                            }
                        }
                    });
        }

        /**
         * Drives the drop overlay on the avatar. It shows the overlay when a PNG drag starts,
         * enlarges the image while the drag is over the target, and hides the overlay on drop or
         * when the drag ends.
         */
        class ImageDropListener implements View.OnDragListener {

            private ImageDropListener() {
            }

            @Override public boolean onDrag(View v, DragEvent event) {
                switch (event.getAction()) {
                    case DragEvent.ACTION_DRAG_STARTED:
                        if (event.getClipDescription().hasMimeType("image/png")) {
                            Ln.e(event.getClipDescription().getLabel());
                            // The scale resets to 1 in case an earlier drag left the image
                            // enlarged.
                            mDragNDropWrapper.setVisibility(View.VISIBLE);
                            mDragNDropImage.setScaleX(1.0f);
                            mDragNDropImage.setScaleY(1.0f);
                            return true;
                        } else {
                            return false;
                        }

                    case DragEvent.ACTION_DRAG_ENTERED:
                        mDragNDropImage.animate()
                                .scaleY(1.4f)
                                .scaleX(1.4f)
                                .setDuration(200)
                                .start();
                        return true;

                    case DragEvent.ACTION_DRAG_LOCATION:
                        return true;

                    case DragEvent.ACTION_DRAG_EXITED:
                        mDragNDropImage.animate()
                                .scaleY(1.0f)
                                .scaleX(1.0f)
                                .setDuration(200)
                                .start();
                        return true;

                    case DragEvent.ACTION_DROP:
                        // Only the first clip item is used, and a drop without a URI is logged
                        // with nothing uploaded.
                        ClipData.Item item = event.getClipData().getItemAt(0);

                        if (item.getUri() != null) {
                            Ln.d("SAVE IMAGE: " + item.getUri());
                            saveImage(item.getUri());
                        } else {
                            Ln.e("Uri null");
                        }

                        // The overlay is hidden here and again on ACTION_DRAG_ENDED, which also
                        // covers drags that end without a drop.
                        mDragNDropWrapper.setVisibility(View.GONE);

                        return true;

                    case DragEvent.ACTION_DRAG_ENDED:
                        mDragNDropWrapper.setVisibility(View.GONE);
                        Ln.d("DragDrop Result: " + event.getResult());
                        return true;

                    default:
                        Ln.e("Unknown action type received by OnDragListener.");
                        return false;
                }
            }

            /**
             * Decodes the image at a reduced size and uploads it as the user's avatar. On success
             * the stored user and the header avatar are updated.
             */
            private void saveImage(Uri uri) {
                try {
                    // First decode with inJustDecodeBounds=true to check dimensions
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    // This first pass reads only the dimensions into options, without allocating
                    // pixels.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(
                            uri), null, options);

                    //get the original size
                    int picHeight = options.outHeight;
                    int picWidth = options.outWidth;

                    int inSampleSize = 1;           //default - no scaledown
                    final int MAX_SIZE = 1000;      //specify this as the max of width or height

                    // Halves both sides until neither exceeds 1000 and doubles the sample size
                    // each time. For example, 3000x2000 becomes 1500x1000 with size 2, then
                    // 750x500 with size 4.
                    while ((picWidth > MAX_SIZE || picHeight > MAX_SIZE)) {
                        picHeight = picHeight / 2;  //reduces height by half
                        picWidth = picWidth / 2;    //reduces width by half
                        inSampleSize = inSampleSize * 2;
                    }

                    //Decode again with inSampleSize
                    final BitmapFactory.Options options2 = new BitmapFactory.Options();
                    options2.inSampleSize = inSampleSize;
                    // The stream is opened again because the first decode has already read the
                    // first one.
                    Bitmap bitmap = BitmapFactory.decodeStream(activity.getContentResolver()
                            .openInputStream(uri), null, options2);

                    DoodleApi.getInstance().getUserService()
                            .uploadAvatar(activity,
                                    UserManager.getInstance().getAccessToken(),
                                    bitmap,
                                    new ResultCallback2<User>() {
                                        @Override public void onResult(User user) {
                                            Ln.d("saveImage - success");
                                            UserManager.getInstance().updateAvatar(user);

                                            // update image on navigationdrawer view
                                            if (mAvatar != null && user.avatarLargeUrl != null && user.avatarLargeUrl.length() > 0) {
                                                loadAvatar(user.avatarLargeUrl);
                                            }
                                        }

                                        @Override public void onError(ApiError error) {
                                            Ln.e("saveImage - error");
                                        }
                                    });
                } catch (Exception e) {
                    Ln.e("Failed to load image", e);
                    Crashlytics.logException(e);
                }
            }
        }
    }

    /**
     * Maps the clicked item to a DrawerItem. Rating and sharing are handled here, every other
     * known item goes to onMenuItemSelected, and an unknown id is only logged. In all cases the
     * drawer closes and true is returned.
     */
    @Override public boolean onNavigationItemSelected(MenuItem menuItem) {
        DrawerItem item = DrawerItem.fromItemId(menuItem.getItemId());
        if (item != null) {
            // The keyboard is hidden before any dialog or screen change.
            ActivityUtils.hideKeyboard(this);

            switch (item) {
                case RATE_APP:
                    RateAppDialogFragment fragment = new RateAppDialogFragment();
                    // The "RateAppDialogFragment" tag lets onRestoreInstanceState find this dialog
                    // and reattach rateAppListener.
                    fragment.setCallback(rateAppListener);
                    getSupportFragmentManager().beginTransaction()
                            .add(fragment, "RateAppDialogFragment")
                            .disallowAddToBackStack()
                            .commit();
                    break;
                case SHARE:
                    ShareDialogFragment shareDialogFragment = ShareDialogFragment.newAppInstance();
                    getSupportFragmentManager().beginTransaction()
                            .add(shareDialogFragment, null)
                            .commit();
                    break;
                default:
                    onMenuItemSelected(item);
                    break;
            }
        } else {
            Ln.e("unknown drawer interaction. id=%d", menuItem.getItemId());
        }

        navigationViewHolder.drawerLayout.closeDrawers();
        return true;
    }

    /**
     * The keyboard is hidden on each slide step, so it is gone as soon as the drawer starts to
     * move.
     */
    @Override public void onDrawerSlide(View drawerView, float slideOffset) {
        ActivityUtils.hideKeyboard(this);
    }

    @Override public void onDrawerOpened(View drawerView) {
    }

    @Override public void onDrawerClosed(View drawerView) {
    }

    @Override public void onDrawerStateChanged(int newState) {
    }

    /**
     * Drawer menu entries, each pairing a menu item id with a title string resource.
     */
    public enum DrawerItem {
        DASHBOARD(R.id.nav_dashboard, R.string.dashboard),
        ABOUT(R.id.nav_about, R.string.menu_about),
        FEEDBACK(R.id.nav_feedback, R.string.menu_feedback_and_support),
        LOGOUT(R.id.nav_logout, R.string.logout),
        RATE_APP(R.id.nav_rate_app, R.string.rate_app),
        SHARE(R.id.nav_share, R.string.share),
        SETTINGS(R.id.nav_settings, R.string.settings);

        private final int itemId;

        private final int titleRes;

        DrawerItem(int itemId, int titleRes) {
            this.itemId = itemId;
            this.titleRes = titleRes;
        }

        /**
         * Searches the values in order and returns null for an id with no entry, which
         * onNavigationItemSelected logs. If two entries shared an id, the first one declared would
         * win.
         */
        public static DrawerItem fromItemId(int itemId) {
            for (DrawerItem item : DrawerItem.values()) {
                if (item.itemId == itemId) {
                    return item;
                }
            }
            return null;
        }

        public int getTitleRes() {
            return titleRes;
        }
    }

    /**
     * Called for every known item except RATE_APP and SHARE, after the keyboard is hidden and
     * before the drawer closes.
     */
    public abstract void onMenuItemSelected(DrawerItem item);

    /**
     * Created with the activity during field initialization. Its callbacks use
     * navigationViewHolder, which exists only after onCreate, and they arrive only while
     * subscribed between onResume and onPause.
     */
    private ThemeBackground.ThemeCallback headerCallback = new ThemeBackground.ThemeCallback(this) {
        @Override public boolean isActive() {
            // Returns false once the activity is finishing.
            return !isFinishing();
        }

        @Override public void onStyleReady(ThemeBackground.BackgroundStyle style) {
            navigationViewHolder.background.setImageDrawable(style.getBackground());
            navigationViewHolder.background.setScaleType(style.getScaleType());

            // Setup header overlay
            if (style.getGradientTop() != null && style.getGradientBottom() != null) {
                LayerDrawable layerList =
                        new LayerDrawable(new Drawable[] {
                                style.getGradientTop(),
                                style.getGradientBottom() });
                navigationViewHolder.mHeader.setBackground(layerList);
            } else {
                navigationViewHolder.mHeader.setBackground(null);
            }

            // Text and icon colors follow the style's lightness, so they stay readable against the
            // background.
            navigationViewHolder.updateColors(style.isLight());
        }
    };

    /**
     * Refreshes the header text, avatar and badge for the new user. It also asks the theme loader
     * for that user's header style, which arrives through headerCallback.
     */
    public void onEvent(UserChangedEvent userChangedEvent) {
        User user = userChangedEvent.user;

        navigationViewHolder.bindUser(user);
        headerImageLoader.loadUserTheme(user);
    }

    public void onEvent(AskRateDialogEvent event) {
        // Removing the sticky event first means it is handled once; the helper then decides
        // whether to show the rate dialog with the shared listener.
        EventBus.getDefault().removeStickyEvent(event);
        RateAppHelper.maybeShowRateOnClose(this, getSupportFragmentManager(), rateAppListener);
    }
}
