/*
 * Holds what the invitee list's adapter and delegates read: the contact store, the three
 * collections that decide each row's checked, invalid and removable state, the click callback and
 * the suggestion cap. The collections are kept and returned by reference, so changes made
 * elsewhere appear on the adapter's next rebuild or refresh.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;

import com.zenvonia.adapters.AdapterDelegatesManager;
import com.zenvonia.api.v2.model.Invitee;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class InviteeDelegatesManager extends AdapterDelegatesManager<ListItem> {

    private final Context context;

    private final RecentInvitees contactStore;

    private final Collection<Contact> checkedContacts;

    private final Collection<Contact> invalidContacts;

    private final Collection<Contact> nonRemovableContacts;

    private final ItemBinder<InvitableContactItem> callback;

    /**
     * Cap on suggested rows. Nothing in this class reassigns it, so it stays at 5.
     */
    private int maxSuggestions = 5;

    public InviteeDelegatesManager(
        @NonNull Context context,
        @NonNull RecentInvitees contactStore,
        @NonNull Collection<Contact> checkedContacts,
        @NonNull Collection<Contact> invalidContacts,
        @NonNull Collection<Contact> nonRemovableContacts,
        @NonNull ItemBinder<InvitableContactItem> callback) {
        this.context = context;
        this.contactStore = contactStore;
        this.checkedContacts = checkedContacts;
        this.invalidContacts = invalidContacts;
        this.nonRemovableContacts = nonRemovableContacts;
        this.callback = callback;
    }

    @NonNull
    public Collection<Contact> getCheckedContacts() {
        return checkedContacts;
    }

    @NonNull
    public Collection<Contact> getInvalidContacts() {
        return invalidContacts;
    }

    @NonNull
    public Collection<Contact> getNonRemovableContacts() {
        return nonRemovableContacts;
    }

    @NonNull
    public List<Contact> getContacts() {
        // Contacts are read from the store on every call, and reloadInvitees turns them into rows.
        return contactStore.getItems();
    }

    @NonNull
    public List<Invitee> getInvitees() {
        // Without the contacts permission no recent invitees are returned, so the adapter builds
        // no suggested section.
        if (!PermissionsHelper.getInstance()
            .getContactsHandler()
            .hasPermission(context, PermissionGroup.CONTACTS)) {
            return Collections.emptyList();
        }

        return contactStore.getRecentInvitees();
    }

    public int getMaxSuggestions() {
        return maxSuggestions;
    }

    @NonNull
    public ItemBinder<InvitableContactItem> getCallback() {
        return callback;
    }

    /**
     * Resolves a string resource through the stored context, as the adapter does for the suggested
     * header.
     */
    public String getString(int resId) {
        return context.getString(resId);
    }
}
