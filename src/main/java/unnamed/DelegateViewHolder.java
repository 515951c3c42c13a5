/*
 * Splits the holder's two bind entry points into hooks that, by default, call back to the parent
 * behaviour, so a subclass can add work around a full bind or a payload bind without losing the
 * parent call.
 */
package unnamed;

import android.view.View;

import java.util.List;

/**
 * Holder whose full bind goes through bindItem and whose payload bind goes through bindPartial.
 * Subclasses override either setItem or bindItem, and either bind or bindPartial, and call the
 * super method of the one they override.
 */
public abstract class DelegateViewHolder<T> extends OptionViewHolder<T> {

    public DelegateViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setItem(T item) {
        // Overriding setItem without calling super skips bindItem and therefore the parent's
        // setItem as well.
        bindItem(item);
    }

    public void bindItem(T item) {
        super.setItem(item);
    }

    @Override
    public void bind(T item, List payloads) {
        // A bindPartial override that skips super leaves the parent's payload bind undone.
        bindPartial(item, payloads);
    }

    public void bindPartial(T item, List payloads) {
        super.bind(item, payloads);
    }
}
