/*
 * Wires a TopViewHolder to its layout. bind finds the divider, title, author group, avatar, author
 * text and tag list by ID, casts each to its field type, then copies five color resources from the
 * source's context into int fields. It attaches no click listeners, and a missing or mistyped view
 * makes bind fail with the field named in the message; unbind clears the six view fields.
 */
package com.zenvonia.helper.poll;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.ButterKnife;

import com.zenvonia.android.R;

public class PollHeaderHelper$TopViewHolder$$ViewBinder<T extends PollHeaderHelper.TopViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.v_po_divider_top, "field 'mDividerTop'");
    target.mDividerTop = view;
    view = finder.findRequiredView(source, R.id.ftv_po_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.ftv_po_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.vg_po_author, "field 'mAuthorGroup'");
    target.mAuthorGroup = finder.castView(view, R.id.vg_po_author, "field 'mAuthorGroup'");
    view = finder.findRequiredView(source, R.id.riv_po_author, "field 'mAuthorAvatar'");
    target.mAuthorAvatar = finder.castView(view, R.id.riv_po_author, "field 'mAuthorAvatar'");
    view = finder.findRequiredView(source, R.id.ftv_po_author, "field 'mAuthorText'");
    target.mAuthorText = finder.castView(view, R.id.ftv_po_author, "field 'mAuthorText'");
    view = finder.findRequiredView(source, R.id.rv_po_tags, "field 'mTags'");
    target.mTags = finder.castView(view, R.id.rv_po_tags, "field 'mTags'");
    // Only five colors are resolved here, without ink600, matching the five color fields
    // TopViewHolder declares.
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    target.colorWhite = res.getColor(R.color.white);
    target.colorWhite30 = res.getColor(R.color.white30);
    target.colorWhite70 = res.getColor(R.color.white70);
    target.colorInk100 = res.getColor(R.color.ink100);
    target.colorInk200 = res.getColor(R.color.ink200);
  }

  /**
   * Color ints are left unchanged; only the view references are dropped.
   */
  @Override public void unbind(T target) {
    target.mDividerTop = null;
    target.mTitle = null;
    target.mAuthorGroup = null;
    target.mAuthorAvatar = null;
    target.mAuthorText = null;
    target.mTags = null;
  }
}
