/*
 * Separator view holder whose isClickable returns false, so setItemClickListener attaches no click
 * handler to it.
 */
package unnamed;

import android.view.View;

public class NonClickableOptionViewHolder extends OptionViewHolder<SeparatorItem> {
    public NonClickableOptionViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public boolean isClickable() {
        return false;
    }
}
