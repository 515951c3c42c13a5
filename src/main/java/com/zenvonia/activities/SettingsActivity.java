/*
 * Hosts the settings screens in one container, keyed by a MenuItem2 value. Picking an item finds
 * the matching fragment by its title tag or builds a new one, then switches the toolbar presenter,
 * the back-arrow mode and the scale-animated progress circle around the floating button to match.
 * currentInteraction holds the active item; it is saved in the instance state and replayed in
 * onCreate, and it decides whether back returns to SETTINGS or finishes the activity. Drawer
 * choices outside settings send RESULT_OK with the chosen item's name and close the activity.
 */
package com.zenvonia.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import butterknife.Bind;

import com.zenvonia.android.R;
import com.zenvonia.fragments.settings.ManageCalendarsFragment;
import com.zenvonia.fragments.settings.NotificationSettingsFragment;
import com.zenvonia.fragments.settings.SettingsFragment;
import com.zenvonia.fragments.settings.profile.EditProfileFragment;
import com.github.jorgecastilloprz.FABProgressCircle;

import unnamed.AnimationHelper;
import unnamed.ErrorReporter;
import unnamed.MenuNavigator;
import unnamed.ModelFragment;
import unnamed.PremiumFragment;
import unnamed.SettingsToolbarPresenter;

public class SettingsActivity extends MainNavigationDrawerActivity implements MenuNavigator {

	@Bind(R.id.pc_pr_fabProgressCircle)
	protected FABProgressCircle fabProgressCircle;
	@Bind(R.id.fb_pr_edit_image)
	protected FloatingActionButton fab;
	@Bind(R.id.abl_st_appbar)
	protected AppBarLayout appBar;
	@Bind(R.id.tb_st_toolbar)
	protected Toolbar toolbar;

	private SettingsToolbarPresenter toolbarController;
	/**
	 * Starts at SETTINGS, the root page; any other value means a sub-page is shown, and back or a
	 * SETTINGS click returns to the root.
	 */
	private MenuItem2 currentInteraction = MenuItem2.SETTINGS;
	/**
	 * Both animators are kept so that each show or hide call can tell whether the opposite tween
	 * is still running and cancel it.
	 */
	private ObjectAnimator hideAnimator;
	private ObjectAnimator showAnimator;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Built before the first onMenuItemSelected call below, which uses it to set the toolbar
		// mode.
		toolbarController = new SettingsToolbarPresenter(this, appBar);

		if (savedInstanceState != null) {
			// valueOf throws if the saved string is not a MenuItem2 constant. SETTINGS is used only
			// when the key is missing.
			currentInteraction = MenuItem2.valueOf(savedInstanceState
					.getString("settings.extra.interaction.current", MenuItem2.SETTINGS.name()));
		}
		// Shows the restored or default page. Because currentInteraction already equals the item
		// here, the step in onMenuItemSelected that hides the toolbar progress is skipped.
		onMenuItemSelected(currentInteraction);

		// From Lollipop on, the layout extends under a status bar whose colour has alpha 0, so it
		// is fully transparent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().setStatusBarColor(Color.argb(0, 0, 0, 0));
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored by constant name so that onCreate can rebuild the enum with valueOf.
		outState.putString("settings.extra.interaction.current", currentInteraction.name());
	}

	/**
	 * Handles drawer clicks. DASHBOARD, ABOUT, FEEDBACK and LOGOUT hand the item name back to the
	 * caller in the result intent and close this activity. SETTINGS returns to the root page, and
	 * any other item is reported as an error and otherwise ignored.
	 */
	@Override
	public void onMenuItemSelected(DrawerItem menuItem) {
		Intent intent = new Intent();
		intent.putExtra("extra.drawer.interaction", menuItem.name());
		switch (menuItem) {
			case DASHBOARD:
				setResult(RESULT_OK, intent);
				finish();
				break;
			case SETTINGS:
				if (currentInteraction != MenuItem2.SETTINGS) {
					getSupportFragmentManager().popBackStack();
					onMenuItemSelected(MenuItem2.SETTINGS); // override clicked menu item
				}
				break;
			case ABOUT:
			case FEEDBACK:
			case LOGOUT:
				setResult(RESULT_OK, intent);
				finish();
				break;
			default:
				ErrorReporter.report(new IllegalStateException("missing interaction="
						+ menuItem.name()));
				break;
		}
	}

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {
		super.onDrawerSlide(drawerView, slideOffset);
		// The drawer toggle is animated only on the root page, the one page where back-arrow mode
		// is off.
		switch (currentInteraction) {
			case SETTINGS:
				drawerToggle.onDrawerSlide(drawerView, slideOffset);
				break;
			default:
				break;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_settings;
	}

	@Override
	protected int getDrawerLayoutId() {
		return R.id.dl_st_drawer;
	}

	@Override
	protected int getToolbarId() {
		return R.id.tb_st_toolbar;
	}

	@Override
	public void onMenuItemSelected(MenuItem2 menuItem) {
		Fragment fragment;

		final String tag = menuItem.getTitle(this);
		fragment = getSupportFragmentManager().findFragmentByTag(tag);
		if (fragment == null) {
			fragment = createFragment(menuItem);
		}
		if (fragment instanceof ModelFragment) {
			((ModelFragment) fragment).setModel(this);
		}

		toolbarController.setMode(menuItem, tag);
		setBackArrowMode(menuItem != MenuItem2.SETTINGS);
		updateFab(menuItem);
		// This comparison must run before currentInteraction is updated below; a real page change
		// hides the toolbar progress through setMenuVisible(false).
		if (currentInteraction != menuItem) {
			setMenuVisible(false);
		}

		currentInteraction = menuItem;
		// replace swaps the container content without adding a back-stack entry.
		commitFragment(fragment, tag);
	}

	@Override
	public void setMenuVisible(boolean visible) {
		toolbarController.setProgressVisible(visible);
	}

	/**
	 * Always reports the back action as handled. If super did not close a drawer, a sub-page
	 * returns to SETTINGS and the root page finishes the activity.
	 */
	@Override
	public boolean closeDrawerIfOpen() {
		if (!super.closeDrawerIfOpen()) {
			if (currentInteraction != MenuItem2.SETTINGS) {
				getSupportFragmentManager().popBackStack();
				onMenuItemSelected(MenuItem2.SETTINGS);
			} else {
				finish();
			}
		}
		return true;
	}

	/**
	 * Runs an overshoot scale-in to 1 over 225 ms. It does nothing while a show is already running
	 * or when scaleY is already 1. The view becomes visible as the animation starts, and the
	 * button becomes clickable at once.
	 */
	public void showProgressCircle() {
		if (showAnimator != null && showAnimator.isRunning()) {
			return;
		}
		if (fabProgressCircle.getScaleY() != 1) {
			if (hideAnimator != null && hideAnimator.isRunning()) {
				hideAnimator.cancel();
			}
			showAnimator = AnimationHelper.scaleTween()
					.setValue(1f)
					.setInterpolator(new OvershootInterpolator(2))
					.setDuration(225)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationStart(Animator animator) {
							fabProgressCircle.setVisibility(View.VISIBLE);
						}
					})
					.create(fabProgressCircle);
			showAnimator.start();
			fab.setClickable(true);
		}
	}

	/**
	 * Mirror of showProgressCircle: an accelerating scale-out to 0 over 195 ms. The view is set to
	 * GONE only at the end, so it stays visible while it shrinks, and the button stops being
	 * clickable at once.
	 */
	public void hideProgressCircle() {
		if (hideAnimator != null && hideAnimator.isRunning()) {
			return;
		}
		if (fabProgressCircle.getScaleY() != 0) {
			if (showAnimator != null && showAnimator.isRunning()) {
				showAnimator.cancel();
			}
			hideAnimator = AnimationHelper.scaleTween()
					.setValue(0f)
					.setInterpolator(new AccelerateInterpolator(3))
					.setDuration(195)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animator) {
							fabProgressCircle.setVisibility(View.GONE);
						}
					})
					.create(fabProgressCircle);
			hideAnimator.start();
			fab.setClickable(false);
		}
	}

	public SettingsToolbarPresenter getToolbarController() {
		return toolbarController;
	}

	/**
	 * Called only when the fragment manager holds no fragment under the item's title; items
	 * outside these five cases throw UnsupportedOperationException.
	 */
	private Fragment createFragment(MenuItem2 menuItem) {
		final ModelFragment fragment;
		switch (menuItem) {
			case PREMIUM:
				fragment = PremiumFragment.newInstance();
				break;
			case SETTINGS:
				fragment = new SettingsFragment();
				break;
			case EDIT_PROFILE:
				fragment = new EditProfileFragment();
				break;
			case MANAGE_CALENDARS:
				fragment = new ManageCalendarsFragment();
				break;
			case NOTIFICATIONS:
				fragment = new NotificationSettingsFragment();
				break;
			default:
				throw new UnsupportedOperationException();
		}
		return fragment;
	}

	private void commitFragment(Fragment fragment, String tag) {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, fragment, tag)
				.commit();
	}

	/**
	 * Only EDIT_PROFILE shows the progress circle; every other item, including ones not listed,
	 * hides it.
	 */
	private void updateFab(MenuItem2 menuItem) {
		switch (menuItem) {
			case EDIT_PROFILE:
				showProgressCircle();
				break;
			case SETTINGS:
			case NOTIFICATIONS:
			case MANAGE_CALENDARS:
			case PREMIUM:
			default:
				hideProgressCircle();
				break;
		}
	}
}
