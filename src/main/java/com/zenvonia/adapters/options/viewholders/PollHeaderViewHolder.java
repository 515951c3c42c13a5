/*
 * Shows a poll header row by delegating to a PollHeaderHelper that is built once per holder over
 * this row's background and header views. A full bind always applies the theme style. A partial
 * bind with payloads rebinds the poll data but reapplies the style only when a Bundle payload sets
 * the phi.theme flag.
 */
package com.zenvonia.adapters.options.viewholders;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;

import com.zenvonia.android.R;
import com.zenvonia.helper.poll.PollHeaderHelper;

import java.util.List;

import unnamed.DelegateViewHolder;
import unnamed.PollHeaderItem;
import unnamed.ThemeBackground;

public class PollHeaderViewHolder extends DelegateViewHolder {

    @Bind(R.id.iv_po_background)
    protected ImageView background;

    @Bind(R.id.ll_po_header)
    protected ViewGroup header;

    private final PollHeaderHelper headerHelper;

    public PollHeaderViewHolder(View itemView, PollHeaderHelper.HeaderCallbacks headerCallbacks) {
        super(itemView);
        // One helper is created per holder and reused by every later bind.
        this.headerHelper = new PollHeaderHelper(itemView, itemView, background, header, headerCallbacks);
    }

    @Override
    public void setItem(Object item) {
        bindPoll((PollHeaderItem) item);
    }

    @Override
    public void bind(Object item, List payloads) {
        bindPollWithPayloads((PollHeaderItem) item, payloads);
    }

    public void bindPoll(PollHeaderItem pollHeaderItem) {
        super.setItem(pollHeaderItem);
        applyHeader(pollHeaderItem, true);
    }

    public void bindPollWithPayloads(PollHeaderItem pollHeaderItem, List payloads) {
        super.bind(pollHeaderItem, payloads);
        boolean shouldApplyTheme = false;
        // Re-apply the theme only if a payload asks for it.
        for (Object payload : payloads) {
            // The flags are OR-ed together, so one Bundle with phi.theme true among many payloads
            // is enough, and an empty payload list leaves the flag false.
            shouldApplyTheme = (payload instanceof Bundle
                    && ((Bundle) payload).getBoolean("phi.theme", false))
                    || shouldApplyTheme;
        }
        applyHeader(pollHeaderItem, shouldApplyTheme);
    }

    private void applyHeader(PollHeaderItem pollHeaderItem, boolean shouldApplyTheme) {
        // Poll data is rebound on every call. The style is applied only when the item has one and
        // the caller asked for it, so a null theme source never reaches onStyleReady.
        headerHelper.bindPoll(pollHeaderItem.getPoll(), false);
        ThemeBackground.BackgroundStyle backgroundStyle = pollHeaderItem.getThemeSource();
        if (backgroundStyle != null && shouldApplyTheme) {
            headerHelper.onStyleReady(backgroundStyle);
        }
    }
}
