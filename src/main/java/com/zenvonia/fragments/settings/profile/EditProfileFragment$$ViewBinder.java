/*
 * Connects the profile-editing fragment's fields to views found in the source and forwards view
 * events to the fragment's handler methods. bind fills each field through the finder. It uses
 * optional lookups, which may leave a field null, for the avatar, initials, badge, progress circle
 * and header name and email, and required lookups for the two inputs, the icons and the delete
 * button. The name and email inputs each get an editor-action, a focus and a text listener, and
 * the image button, delete button and password row get click listeners. unbind clears every field
 * that bind set, so the fragment keeps no views once its view is gone.
 */
package com.zenvonia.fragments.settings.profile;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvonia.android.R;

public class EditProfileFragment$$ViewBinder<T extends EditProfileFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Optional lookups pass null as the description, so a missing view leaves the field null
    // instead of failing; the fragment null-checks these fields before it uses them.
    target.mAvatar = finder.castView(finder.findOptionalView(source, R.id.ri_pr_avatar, null), R.id.ri_pr_avatar, "field 'mAvatar'");
    target.mAvatarPremiumBadge = finder.castView(finder.findOptionalView(source, R.id.iv_pr_avatar_premium_badge, null), R.id.iv_pr_avatar_premium_badge, "field 'mAvatarPremiumBadge'");
    target.mAvatarInitials = finder.castView(finder.findOptionalView(source, R.id.tv_pr_initials, null), R.id.tv_pr_initials, "field 'mAvatarInitials'");
    target.mFabProgressCircle = finder.castView(finder.findOptionalView(source, R.id.pc_pr_fabProgressCircle, null), R.id.pc_pr_fabProgressCircle, "field 'mFabProgressCircle'");
    // Required lookup: the description names what needed this id, so a failure message points at
    // the handler. The same view is then cast into the field and given the click listener.
    view = finder.findRequiredView(source, R.id.fb_pr_edit_image, "method 'onEditImageClick'");
    target.mEditImageFAB = finder.castView(view, R.id.fb_pr_edit_image, "field 'mEditImageFAB'");
    // doClick is reached through the library's debouncing listener, which drops a click that
    // arrives before the previous one has been handled, so fast taps do not open the avatar menu
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clickedView
      ) {
        target.onEditImageClick();
      }
    });
    target.mUserName = finder.castView(finder.findOptionalView(source, R.id.tv_pr_user_name, null), R.id.tv_pr_user_name, "field 'mUserName'");
    target.mUserEmail = finder.castView(finder.findOptionalView(source, R.id.tv_pr_user_email, null), R.id.tv_pr_user_email, "field 'mUserEmail'");
    target.mNameIcon = finder.castView(finder.findRequiredView(source, R.id.iv_pr_name_icon, "field 'mNameIcon'"), R.id.iv_pr_name_icon, "field 'mNameIcon'");
    // One required view serves four bindings, so its description lists them all. The listeners
    // below pass on only the argument each fragment handler takes.
    view = finder.findRequiredView(source, R.id.et_pr_name, "field 'mNameEditText', method 'onNameEditorAction', method 'onNameFocusChanged', and method 'onNameTextChanged'");
    target.mNameEditText = finder.castView(view, R.id.et_pr_name, "field 'mNameEditText'");
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(
        TextView textView,
        int actionId,
        KeyEvent event
      ) {
        // Only the key event is passed on; the handler's boolean decides whether the editor action
        // is consumed.
        return target.onNameEditorAction(event);
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(
        View focusedView,
        boolean hasFocus
      ) {
        target.onNameFocusChanged(hasFocus);
      }
    });
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(
        CharSequence text,
        int start,
        int before,
        int count
      ) {
        // Every change to the name input is forwarded, and the handler recomputes whether the text
        // differs from the stored name; the before and after callbacks stay empty.
        target.onNameTextChanged(text);
      }
      @Override
      public void beforeTextChanged(
        CharSequence text,
        int start,
        int count,
        int after
      ) {
      }
      @Override
      public void afterTextChanged(
        Editable editable
      ) {
      }
    });
    target.mEmailIcon = finder.castView(finder.findRequiredView(source, R.id.iv_pr_email_icon, "field 'mEmailIcon'"), R.id.iv_pr_email_icon, "field 'mEmailIcon'");
    // The email input is bound like the name input, except that its text watcher forwards to the
    // fragment's onTextChanged.
    view = finder.findRequiredView(source, R.id.et_pr_email, "field 'mEmailEditText', method 'onEmailEditorAction', method 'onEmailFocusChanged', and method 'onTextChanged'");
    target.mEmailEditText = finder.castView(view, R.id.et_pr_email, "field 'mEmailEditText'");
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(
        TextView textView,
        int actionId,
        KeyEvent event
      ) {
        return target.onEmailEditorAction(event);
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(
        View focusedView,
        boolean hasFocus
      ) {
        target.onEmailFocusChanged(hasFocus);
      }
    });
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(
        CharSequence text,
        int start,
        int before,
        int count
      ) {
        target.onTextChanged(text);
      }
      @Override
      public void beforeTextChanged(
        CharSequence text,
        int start,
        int count,
        int after
      ) {
      }
      @Override
      public void afterTextChanged(
        Editable editable
      ) {
      }
    });
    target.mPasswordIcon = finder.castView(finder.findRequiredView(source, R.id.iv_pr_password_icon, "field 'mPasswordIcon'"), R.id.iv_pr_password_icon, "field 'mPasswordIcon'");
    view = finder.findRequiredView(source, R.id.bu_pr_delete_account, "field 'mDeleteAccountButton' and method 'onDeleteAccountClick'");
    target.mDeleteAccountButton = finder.castView(view, R.id.bu_pr_delete_account, "field 'mDeleteAccountButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clickedView
      ) {
        target.onDeleteAccountClick();
      }
    });
    // The password row is bound only for clicks and has no field, so unbind has nothing to clear
    // for it.
    view = finder.findRequiredView(source, R.id.rl_pr_password_wrapper, "method 'onChangePasswordClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clickedView
      ) {
        target.onChangePasswordClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Runs when the fragment unbinds in onDestroyView. The fragment resets the FAB and progress
    // circle before that point, because these assignments null them.
    target.mAvatar = null;
    target.mAvatarPremiumBadge = null;
    target.mAvatarInitials = null;
    target.mFabProgressCircle = null;
    target.mEditImageFAB = null;
    target.mUserName = null;
    target.mUserEmail = null;
    target.mNameIcon = null;
    target.mNameEditText = null;
    target.mEmailIcon = null;
    target.mEmailEditText = null;
    target.mPasswordIcon = null;
    target.mDeleteAccountButton = null;
  }
}
