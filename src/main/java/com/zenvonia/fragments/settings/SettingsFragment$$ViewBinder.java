/*
 * Connects the settings layout to a SettingsFragment. bind looks up each row view by id, stores
 * the premium row in the fragment's field, and gives every row a debouncing click listener that
 * calls the matching handler on the fragment. Each lookup is a required one, so bind must run on a
 * view tree that contains all five rows. unbind clears only the one stored field and leaves the
 * listeners on the views.
 */
package com.zenvonia.fragments.settings;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvonia.android.R;

public class SettingsFragment$$ViewBinder<T extends SettingsFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // One lookup serves both the field and the click handler; the description string names
        // both, so an error for a missing id says which binding failed.
        view = finder.findRequiredView(source, R.id.rl_st_premium_doodle, "field 'premiumDoodleGroup' and method 'onPremiumDoodleClicked'");
        target.premiumDoodleGroup = finder.castView(view, R.id.rl_st_premium_doodle, "field 'premiumDoodleGroup'");
        // Debouncing drops a second tap that arrives while a previous click is still being
        // handled, so the handler is not run twice for one quick double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onPremiumDoodleClicked();
            }
        });
        // The other rows bind only a click handler and no field, so nothing is stored on the
        // fragment for them.
        view = finder.findRequiredView(source, R.id.rl_st_edit_profile, "method 'onEditProfileClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onEditProfileClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.rl_st_calendars, "method 'onManageCalendarsClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onManageCalendarsClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.rl_st_notifications, "method 'onNotificationsClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onNotificationsClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.rl_st_clear_cache, "method 'onClearCacheClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClearCacheClicked();
            }
        });
    }

    /**
     * premiumDoodleGroup is the only field this binder assigns, so it is the only one cleared.
     */
    @Override public void unbind(T target) {
        target.premiumDoodleGroup = null;
    }
}
