/*
 * Binds one TextOptionViewHolder row. It looks up the editable text, number label and drag handle
 * by id and stores them on the holder. It also attaches three listeners to the text field, each
 * forwarding to a holder method, so the holder never registers listeners itself. unbind nulls the
 * three fields but leaves the listeners attached to the views.
 */
package com.zenvonia.fragments.wizard;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvonia.android.R;

public class WizardTextOptionsFragment$TextOptionViewHolder$$ViewBinder<T extends WizardTextOptionsFragment.TextOptionViewHolder> implements ButterKnife.ViewBinder<T> {

    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // A single lookup of the editable text serves the field and all three listeners, so they
        // always share one view instance.
        view = finder.findRequiredView(source, R.id.et_wz_editable_text, "field 'mText', method 'onEditorAction', method 'onTextLongClicked', and method 'onTextChanged'");
        target.mText = finder.castView(view, R.id.et_wz_editable_text, "field 'mText'");
        ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // Only the action id is forwarded. The holder's boolean is returned unchanged, and
            // true marks the action as consumed.
            @Override public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                return target.onEditorAction(actionId);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override public boolean onLongClick(View v) {
                return target.onTextLongClicked();
            }
        });
        ((TextView) view).addTextChangedListener(new TextWatcher() {
            // Only onTextChanged is forwarded; the before and after callbacks are deliberately
            // empty.
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onTextChanged(s);
            }

            @Override public void afterTextChanged(Editable s) {
            }
        });
        // Both of these views are required, so a layout without either id fails here rather than
        // leaving a field null.
        view = finder.findRequiredView(source, R.id.tv_wz_number, "field 'mNumber'");
        target.mNumber = finder.castView(view, R.id.tv_wz_number, "field 'mNumber'");
        view = finder.findRequiredView(source, R.id.iv_wz_drag_handle, "field 'mDragHandle'");
        target.mDragHandle = finder.castView(view, R.id.iv_wz_drag_handle, "field 'mDragHandle'");
    }

    @Override public void unbind(T target) {
        target.mText = null;
        target.mNumber = null;
        target.mDragHandle = null;
    }
}
