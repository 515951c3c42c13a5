/*
 * Renders a text poll option: after the parent binds its part of the row, the single label shows
 * the option's text unchanged.
 */
package com.zenvonia.adapters.options.viewholders;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.Option;

import unnamed.OptionItem;
import unnamed.OptionsAdapter;

public class TextOptionViewHolder extends BaseOptionViewHolder {

    @Bind(R.id.tv_po_option_text_label)
    protected TextView mText;

    public TextOptionViewHolder(View itemView, OptionsAdapter.OptionClickListener optionClickListener) {
        super(itemView, optionClickListener);
    }

    @Override
    public void setItem(Object item) {
        // Casts the adapter's untyped item; anything other than an OptionItem throws
        // ClassCastException.
        bindOption((OptionItem) item);
    }

    @Override
    public void bindOption(OptionItem optionItem) {
        super.bindOption(optionItem);
        Option option = optionItem.getOption();
        mText.setText(option.text);
    }

}
