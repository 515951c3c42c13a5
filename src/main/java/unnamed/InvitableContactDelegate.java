/*
 * Gives InvitableContactItem rows their own view type in the invitee list, inflating the invitee
 * entry layout into an InvitableContactViewHolder.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zenvonia.adapters.invitation.viewholders.InvitableContactViewHolder;
import com.zenvonia.android.R;

import java.util.List;

public class InvitableContactDelegate extends ViewTypeDelegate<InvitableContactItem, ListItem> {

    /**
     * The binder comes from the manager's callback and becomes each holder's click listener
     * whenever the base class binds it.
     */
    public InvitableContactDelegate(@NonNull ItemBinder<InvitableContactItem> binder) {
        super(binder);
    }

    @Override
    public boolean isForViewType(@NonNull List<ListItem> items, int position,
        @NonNull ListItem object) {

        return object instanceof InvitableContactItem;
    }

    @NonNull
    @Override
    public OptionViewHolder<InvitableContactItem> createViewHolder(@NonNull ViewGroup parent, @NonNull LayoutInflater inflater) {
        return new InvitableContactViewHolder(
            inflater.inflate(R.layout.item_invitee_entry, parent, false));
    }
}
