/*
 * Wires a ToolbarPollHelper to its layout through ButterKnife. bind looks up each view by resource
 * id, casts it to the field's declared type and stores it on the target. It also attaches
 * debounced click listeners that forward to the helper's handlers, and copies colours, dimensions
 * and a drawable from the source's resources. unbind clears only the view fields, so the resource
 * values stay on the target. The target's fields and handlers are assigned and called directly, so
 * they must stay visible within this package.
 */
package com.zenvonia.helper;

import android.content.res.Resources;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvonia.android.R;

/**
 * Generic over subclasses of ToolbarPollHelper, so the same binder also fills the fields those
 * subclasses inherit.
 */
public class ToolbarPollHelper$$ViewBinder<T extends ToolbarPollHelper>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent from source, and the quoted text names the
        // field in that error, so every id here must exist in the poll layout.
        view = finder.findRequiredView(source, R.id.abl_po_appbar, "field 'mAppBar'");
        target.mAppBar = finder.castView(view, R.id.abl_po_appbar, "field 'mAppBar'");
        view = finder.findRequiredView(source, R.id.tb_po_toolbar, "field 'mToolbar'");
        target.mToolbar = finder.castView(view, R.id.tb_po_toolbar, "field 'mToolbar'");
        view = finder.findRequiredView(source, R.id.ftv_po_tb_title, "field 'mToolbarTitle'");
        target.mToolbarTitle = finder.castView(view, R.id.ftv_po_tb_title, "field 'mToolbarTitle'");
        view = finder.findRequiredView(source, R.id.vg_po_tb_icon_box, "field 'mIconBox'");
        target.mIconBox = finder.castView(view, R.id.vg_po_tb_icon_box, "field 'mIconBox'");
        view = finder.findRequiredView(source, R.id.ib_po_tb_chat, "field 'mChatIcon'");
        target.mChatIcon = finder.castView(view, R.id.ib_po_tb_chat, "field 'mChatIcon'");
        view = finder.findRequiredView(source, R.id.tv_po_tb_chat_count, "field 'mChatCounter'");
        target.mChatCounter = finder.castView(view, R.id.tv_po_tb_chat_count, "field 'mChatCounter'");
        // This view backs both a field and a click handler, so its description names both.
        view =
                finder.findRequiredView(source,
                        R.id.ttib_si_tb_invite,
                        "field 'mInviteParticipants' and method 'onInviteParticipantsClicked'");
        target.mInviteParticipants =
                finder.castView(view, R.id.ttib_si_tb_invite, "field 'mInviteParticipants'");
        // The debouncing listener drops rapid repeat taps before calling the handler, so a quick
        // double tap does not start the invite flow twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onInviteParticipantsClicked();
            }
        });
        view =
                finder.findRequiredView(source,
                        R.id.ttib_si_tb_share,
                        "field 'mShareResultsIcon' and method 'onShareResultsClick'");
        target.mShareResultsIcon =
                finder.castView(view, R.id.ttib_si_tb_share, "field 'mShareResultsIcon'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onShareResultsClick();
            }
        });
        view = finder.findRequiredView(source, R.id.pb_po_toolbar_progress, "field 'mProgress'");
        target.mProgress = finder.castView(view, R.id.pb_po_toolbar_progress, "field 'mProgress'");
        view =
                finder.findRequiredView(source,
                        R.id.ib_po_tb_back,
                        "field 'backArrow' and method 'onBackArrowClicked'");
        target.backArrow = finder.castView(view, R.id.ib_po_tb_back, "field 'backArrow'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackArrowClicked();
            }
        });
        // Resources come from the source's context and are read once here; unbind never clears
        // these values.
        Resources res = finder.getContext(source).getResources();
        target.whiteColor = res.getColor(R.color.white);
        target.blueColor = res.getColor(R.color.blue);
        target.darkBlueColor = res.getColor(R.color.darkBlue);
        target.ink100Color = res.getColor(R.color.ink100);
        target.mToolbarElevation = res.getDimension(R.dimen.toolbar_elevation);
        target.mStickyMonthDividerHeight = res.getDimension(R.dimen.sticky_month_divider_height);
        target.whiteOverflowDrawable = res.getDrawable(R.drawable.ic_more_vert_white_24dp);
    }

    @Override
    public void unbind(T target) {
        // Nulling the views lets the target let go of the layout; the click listeners set in bind
        // stay attached to the views themselves.
        target.mAppBar = null;
        target.mToolbar = null;
        target.mToolbarTitle = null;
        target.mIconBox = null;
        target.mChatIcon = null;
        target.mChatCounter = null;
        target.mInviteParticipants = null;
        target.mShareResultsIcon = null;
        target.mProgress = null;
        target.backArrow = null;
    }
}
