/*
 * Base view holder for option-list rows. It binds annotated views with ButterKnife on
 * construction, keeps the current item, and turns an ItemBinder into click and long-click handlers
 * on the row view. Subclasses decide through isClickable and isLongClickable which handlers
 * setItemClickListener attaches, and those handlers pass the item and adapter position to the
 * binder.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import java.util.List;

public abstract class OptionViewHolder<T> extends RecyclerView.ViewHolder {
    protected T item;
    protected ItemBinder<T> clickListener;

    public OptionViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void setItem(T item) {
        this.item = item;
    }

    public void bind(T item, List payloads) {
        this.item = item;
    }

    public void onViewRecycled() {

    }

    public boolean isClickable() {
        return true;
    }

    public boolean isLongClickable() {
        return false;
    }


    public void onItemClick(View view, T item, int position) {
        if (clickListener != null) {
            clickListener.onItemClick(view, item, position);
        }
    }

    public boolean onItemLongClick(View view, T item, int position) {
        if (clickListener != null) {
            return clickListener.onItemLongClick(view, item, position);
        }

        return false;

    }

    public void setItemClickListener(ItemBinder<T> clickListener) {
        this.clickListener = clickListener;

        // A null binder removes both handlers. Otherwise isClickable and isLongClickable are read
        // once, here, so overriding them only affects handlers attached after that.
        if (this.clickListener == null) {
            this.itemView.setOnClickListener(null);
            this.itemView.setOnLongClickListener(null);
        } else {
            if (isClickable()) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the item field at click time, so the handler reports whichever
                        // item was last set or bound, not the one present when it was attached.
                        onItemClick(itemView, item, getAdapterPosition());
                    }
                });
            }

            if (isLongClickable()) {
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return onItemLongClick(itemView, item, getAdapterPosition());
                    }
                });
            }
        }

    }

}
