/*
 * ButterKnife ViewBinder for the text card holder: it stores the text label, the star and the two
 * checkmark icons with their counts, and unbind clears them. It looks up the same star and
 * checkmark ids as the date holder's binder, so both card layouts need those ids.
 */
package com.zenvonia.fragments.dialog.bottomsheet;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvonia.android.R;

public class ClosePollBottomSheet$PollCloseTextViewHolder$$ViewBinder<T extends ClosePollBottomSheet.PollCloseTextViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup is required; an id missing from item_cp_text makes bind fail with the quoted
    // description.
    view = finder.findRequiredView(source, R.id.tv_pe_cl_text, "field 'text'");
    target.text = finder.castView(view, R.id.tv_pe_cl_text, "field 'text'");
    view = finder.findRequiredView(source, R.id.iv_cp_star, "field 'star'");
    target.star = finder.castView(view, R.id.iv_cp_star, "field 'star'");
    // Assigned without a cast because the field is a plain View.
    view = finder.findRequiredView(source, R.id.iv_cp_checkmark, "field 'checkmark'");
    target.checkmark = view;
    view = finder.findRequiredView(source, R.id.tv_cp_checkmark_count, "field 'checkmarkCount'");
    target.checkmarkCount = finder.castView(view, R.id.tv_cp_checkmark_count, "field 'checkmarkCount'");
    view = finder.findRequiredView(source, R.id.iv_cp_checkmark_ifneedbe, "field 'checkmarkIfneedbe'");
    target.checkmarkIfneedbe = view;
    view = finder.findRequiredView(source, R.id.tv_cp_checkmark_ifneedbe_count, "field 'checkmarkIfneedbeCount'");
    target.checkmarkIfneedbeCount = finder.castView(view, R.id.tv_cp_checkmark_ifneedbe_count, "field 'checkmarkIfneedbeCount'");
  }

  @Override public void unbind(T target) {
    target.text = null;
    target.star = null;
    target.checkmark = null;
    target.checkmarkCount = null;
    target.checkmarkIfneedbe = null;
    target.checkmarkIfneedbeCount = null;
  }
}
