/*
 * Shows invitable contacts under one label per initial letter, optionally preceded by a header and
 * a capped number of suggested recent invitees, and serves as both a Filter source and a
 * SectionIndexer. reloadInvitees loads contacts and invitees from the manager and calls setItems,
 * whose updateDisplayItems hook runs rebuildItems. The filter reads the same unfiltered lists and
 * passes its results straight to rebuildItems, so items never changes. rebuildItems records the
 * label rows as sections and diffs the old and new display lists, while refreshInvitee updates
 * single rows in place.
 */
package unnamed;

import android.support.v7.util.DiffUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SectionIndexer;

import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.Invitee;

import java.util.ArrayList;
import java.util.List;

/**
 * Special adapter for handling invitee items and labels for sections.
 */
public class InviteeListAdapter
    extends DelegateAdapter<InvitableContactItem, ListItem, InviteeDelegatesManager>
    implements Filterable, SectionIndexer {

    /**
     * Recent invitees from the last reloadInvitees. The filter holds this same list, so it always
     * filters the current contents.
     */
    private final List<Invitee> invitees = new ArrayList<>();

    /**
     * Built with the adapter's own items and invitees lists rather than copies, and its callback
     * rebuilds the display directly.
     */
    private final InviteeFilter filter;

    /**
     * Label rows in display order, replaced on every rebuild and empty until the first one.
     */
    private LabelItem[] sections = new LabelItem[0];

    public InviteeListAdapter(@NonNull InviteeDelegatesManager manager) {
        super(manager);
        filter = new InviteeFilter(items, invitees, new InviteeFilter.ResultCallback2() {
            @Override
            public void onFiltered(@NonNull List<InvitableContactItem> items,
                @NonNull List<Invitee> invitees) {
                rebuildItems(items, invitees);
            }
        });
        setManager(getManager());
    }

    @Override
    protected void setManager(@NonNull InviteeDelegatesManager manager) {
        manager.addDelegate(new LabeledDividerDelegate())
            .addDelegate(new InvitableContactDelegate(manager.getCallback()));
    }

    @Override
    protected final void updateDisplayItems(@NonNull List<InvitableContactItem> items) {
        // Rebuilds that come from setItems always use the full invitee list, and only filtering
        // passes a reduced one. setItems then calls notifyDataSetChanged after the diff updates
        // dispatched here.
        rebuildItems(items, invitees);
    }

    protected void rebuildItems(
        @NonNull List<InvitableContactItem> contacts,
        @NonNull List<Invitee> filteredInvitees) {
        // The old list is copied before clearing so that the final diff has something to compare
        // against.
        List<ListItem> oldItems = new ArrayList<>(displayItems);
        displayItems.clear();
        displayItems.addAll(contacts);

        char indexChar = '\0';
        List<LabelItem> localSections = new ArrayList<>();
        LabelItem label = null;
        int itemsSize = contacts.size();
        // A new label starts whenever a contact's first character differs, ignoring case, from the
        // current label, so sections are only contiguous if contacts arrive sorted by name. For
        // Anna, bob, Ben the result is A before Anna and B before bob. Each display name must be
        // non-empty, since its first character is read.
        for (int i = 0; i < itemsSize; i++) {
            InvitableContactItem contact = contacts.get(i);
            indexChar = contact.getContact().getDisplayName().charAt(0);
            String letter = String.valueOf(indexChar);
            if (label == null || !label.getLabel().equalsIgnoreCase(letter)) {
                label = new LabelItem(letter.toUpperCase(), R.color.primaryColor, true);
                // Inserts label before the first item with the letter
                final int position = displayItems.indexOf(contact);
                displayItems.add(position, label);
                localSections.add(label);
            }
        }

        if (!filteredInvitees.isEmpty()) {
            int maxSuggestions = manager.getMaxSuggestions();
            List<InvitableContactItem>
                newInvitees =
                new ArrayList<>(maxSuggestions);

            // Invitees are walked from last to first. One whose email matches a contact, ignoring
            // case, becomes a suggested copy of that contact placed at the front; one without a
            // match gets a new Contact and is placed at the end. For invitees a, b, c where only b
            // has no match, the result is a, c, b.
            for (int i = filteredInvitees.size() - 1; i >= 0; i--) {
                Invitee invitee = filteredInvitees.get(i);
                boolean isInvitee = true;
                for (InvitableContactItem contact : contacts) {
                    Contact contactItem = contact.getContact();
                    // invitee.emailAddress must be non-null here, and only contacts that survived
                    // the current filter can match.
                    if (invitee.emailAddress.equalsIgnoreCase(contactItem.getEmail())) {
                        InvitableContactItem item = new InvitableContactItem(contactItem, true);
                        item.setChecked(manager.getCheckedContacts().contains(contactItem));
                        item.setInvalid(manager.getInvalidContacts().contains(contactItem));
                        item.setRemovable(!manager.getNonRemovableContacts().contains(contactItem));
                        newInvitees.add(0, item);
                        isInvitee = false;
                        break;
                    }
                    if (newInvitees.size() >= maxSuggestions) {
                        isInvitee = false;
                        break;
                    }
                }

                // Each pass adds exactly one row, so this stops at exactly maxSuggestions rows.
                // With 8 invitees and the default cap of 5, only the last five in list order are
                // used.
                if (newInvitees.size() >= maxSuggestions) {
                    break;
                }
                if (isInvitee) {
                    Contact contacty =
                        new Contact(null, null, invitee.name, invitee.emailAddress, null);
                    InvitableContactItem item = new InvitableContactItem(contacty, true);
                    item.setChecked(manager.getCheckedContacts().contains(contacty));
                    item.setInvalid(manager.getInvalidContacts().contains(contacty));
                    item.setRemovable(!manager.getNonRemovableContacts().contains(contacty));
                    newInvitees.add(item);
                }
            }

            // The header is inserted at index 0 after the suggestions, so it sits above them and
            // comes first among the sections, ahead of the letter labels.
            if (!newInvitees.isEmpty()) {
                displayItems.addAll(0, newInvitees);
                String title = manager.getString(R.string.suggested_contacts);
                LabelItem header = new LabelItem(title.toUpperCase(), R.color.ink400, false);
                localSections.add(0, header);
                displayItems.add(0, header);
            }
        }
        sections = localSections.toArray(new LabelItem[localSections.size()]);
        DiffUtil.calculateDiff(new InviteeDiffCallback(oldItems, displayItems))
            .dispatchUpdatesTo(this);
    }

    public InviteeFilter getInviteeFilter() {
        return filter;
    }

    @Override
    public Object[] getSections() {
        return getSectionArray();
    }

    @Override
    public Filter getFilter() {
        return getInviteeFilter();
    }

    public ListItem[] getSectionArray() {
        return sections;
    }

    @Override
    public int getPositionForSection(int section) {
        // A negative section maps to position 0, and section must be below sections.length. The
        // result is the position of the first display item equal to that label.
        return section < 0 ? 0 : displayItems.indexOf(sections[section]);
    }

    @Override
    public int getSectionForPosition(int position) {
        // Walks back from position to the nearest label row and returns that label's index in
        // sections, matched by identity. With rows header, s1, A, anna, position 3 gives 1 and
        // position 1 gives 0. A position past the end gives the last index, and finding no label
        // gives 0.
        int selection = 0;
        if (position >= getDisplayItems().size()) {
            return sections.length - 1;
        }
        while (position >= 0) {
            ListItem item = getDisplayItems().get(position);
            if (item instanceof LabelItem) {
                for (int index = 0; index < sections.length; index++) {
                    if (sections[index] == item) {
                        return index;
                    }
                }
            }
            position--;
        }
        return selection;
    }

    /**
     * Refresh list of invitable contacts and update corresponding states.
     */
    public void reloadInvitees() {
        List<Contact>
            contacts =
            manager.getContacts();
        List<InvitableContactItem> items = new ArrayList<>(contacts.size());
        for (Contact contact : contacts) {
            InvitableContactItem item = new InvitableContactItem(contact, false);
            item.setChecked(manager.getCheckedContacts().contains(contact));
            item.setInvalid(manager.getInvalidContacts().contains(contact));
            item.setRemovable(!manager.getNonRemovableContacts().contains(contact));
            items.add(item);
        }
        // Invitees must be replaced before setItems, because setItems rebuilds through
        // rebuildItems, which reads this list.
        invitees.clear();
        invitees.addAll(manager.getInvitees());
        setItems(items);
    }

    /**
     * Refresh state of a specific contact.
     *
     * @param contact Contact to be refreshed
     */
    public void refreshInvitee(@NonNull Contact contact) {
        // Letter-section rows are the same objects as in items, so their new state also persists
        // in the unfiltered list. Suggested rows exist only in displayItems.
        for (ListItem item : displayItems) {
            if (item instanceof InvitableContactItem) {
                InvitableContactItem contactItem = (InvitableContactItem) item;
                if (contactItem.getContact().equals(contact)) {
                    contactItem.setChecked(manager.getCheckedContacts().contains(contact));
                    contactItem.setInvalid(manager.getInvalidContacts().contains(contact));
                    contactItem.setRemovable(!manager.getNonRemovableContacts().contains(contact));
                    notifyItemChanged(displayItems.indexOf(contactItem));
                }
            }
        }
    }

    /**
     * Filters invitable contacts by partial String matches. If the search string is empty, all
     * contacts are retained.
     */
    public static class InviteeFilter extends Filter {

        private final List<InvitableContactItem> items;
        private final List<Invitee> invitees;
        private final ResultCallback2 callback;

        public InviteeFilter(List<InvitableContactItem> items, List<Invitee> invitees,
            ResultCallback2 callback) {
            this.items = items;
            this.invitees = invitees;
            this.callback = callback;
        }

        @Override
        protected FilterResults performFiltering(CharSequence itemChars) {
            FilterResults resultList = new FilterResults();

            // performFiltering runs on the Filter's worker thread and publishResults on the UI
            // thread. A null or empty query returns the adapter's own lists rather than copies;
            // any other query is lowercased and trimmed first.
            if (itemChars != null && itemChars.length() != 0) {
                final String charString = itemChars.toString().toLowerCase().trim();

                List<InvitableContactItem> contacts = new ArrayList<>(items);
                // Removal runs backwards over a copy, so the shared list stays untouched and the
                // loop index stays valid.
                for (int i = contacts.size() - 1; i >= 0; i--) {
                    InvitableContactItem contactItem = contacts.get(i);
                    if (!contactItem.getContact().matchesQuery(charString)) {
                        contacts.remove(contactItem);
                    }
                }

                List<Invitee> newInvitees = new ArrayList<>(invitees);
                for (int i = newInvitees.size() - 1; i >= 0; i--) {
                    Invitee invitee = newInvitees.get(i);
                    if (!matchesInvitee(invitee, charString)) {
                        newInvitees.remove(invitee);
                    }
                }

                // The two lists travel as a two-element array, and publishResults reads them back
                // by index, so the order here must match the order there.
                resultList.values = new Object[] { contacts, newInvitees };
                resultList.count = contacts.size() + newInvitees.size();
            } else {
                resultList.values = new Object[] { items, invitees };
                resultList.count = items.size() + invitees.size();
            }
            return resultList;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            @SuppressWarnings("unchecked")
            List<InvitableContactItem>
                filteredList =
                (List<InvitableContactItem>) ((Object[]) results.values)[0];
            @SuppressWarnings("unchecked")
            List<Invitee> filteredInvitees = (List<Invitee>) ((Object[]) results.values)[1];
            callback.onFiltered(filteredList, filteredInvitees);
        }

        private boolean matchesInvitee(@NonNull Invitee invitee, @NonNull String charSequence) {
            // Matches when a non-empty name or email contains the query, ignoring case; for the
            // query ann, a name of Joanna matches.
            return !TextUtils.isEmpty(invitee.name) && invitee.name.toLowerCase()
                .contains(charSequence)
                || !TextUtils.isEmpty(invitee.emailAddress) && invitee.emailAddress.toLowerCase()
                .contains(charSequence);
        }

        interface ResultCallback2 {

            void onFiltered(@NonNull List<InvitableContactItem> items,
                @NonNull List<Invitee> invitees);
        }
    }

    /**
     * Diff callback for computing the difference of two item lists.
     */
    static class InviteeDiffCallback extends DiffUtil.Callback {

        private final List<ListItem> oldItems;
        private final List<ListItem> newItems;

        InviteeDiffCallback(List<ListItem> oldItems, List<ListItem> newItems) {
            this.oldItems = oldItems;
            this.newItems = newItems;
        }

        @Override
        public int getOldListSize() {
            return oldItems.size();
        }

        @Override
        public int getNewListSize() {
            return newItems.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Rows count as the same item whenever their classes match, so DiffUtil relies on
            // areContentsTheSame to separate changed rows from unchanged ones.
            return oldItems.get(oldItemPosition).getClass()
                .equals(newItems.get(newItemPosition).getClass());
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return oldItems.get(oldItemPosition).equals(newItems.get(newItemPosition));
        }

        @Nullable
        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            // A null payload, returned when addChanges adds nothing, causes a full rebind; a
            // non-empty bundle reaches bindViewHolder as the payload.
            Bundle diff = new Bundle();
            oldItems.get(oldItemPosition)
                .addChanges(diff, newItems.get(newItemPosition));
            return diff.size() == 0 ? null : diff;
        }
    }
}
