/*
 * Wraps a Contact as an invitee-list row with a fixed suggested flag and checked, invalid and
 * removable states that the adapter sets after construction. equals and hashCode cover all five
 * values, so the diff treats a state change as changed content. addChanges reports which of those
 * values differ as a payload bundle, and ordering defers to the contact's own comparison.
 */
package unnamed;

import android.os.Bundle;
import android.support.annotation.NonNull;

public class InvitableContactItem extends ListItem implements Comparable<InvitableContactItem> {

    private final Contact contact;

    /**
     * True for rows built for the suggested section. It is final, so a contact's suggested row and
     * its plain row are always separate objects.
     */
    private final boolean suggested;

    private boolean removable;

    private boolean checked;

    private boolean invalid;

    public InvitableContactItem(Contact contact, boolean suggested) {
        this.contact = contact;
        this.suggested = suggested;
    }

    public Contact getContact() {
        return contact;
    }

    public boolean isRemovable() {
        return removable;
    }

    public void setRemovable(boolean removable) {
        this.removable = removable;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isInvalid() {
        return invalid;
    }

    public void setInvalid(boolean invalid) {
        this.invalid = invalid;
    }

    @Override
    public void addChanges(@NonNull Bundle bundle, @NonNull ListItem compareTo) {
        // Only another InvitableContactItem adds entries, and any other type leaves the bundle
        // untouched. Each of the five keys is true when that value differs, so if only checked
        // flipped, ici.checked is true and the other four are false.
        if (compareTo instanceof InvitableContactItem) {
            InvitableContactItem item = (InvitableContactItem) compareTo;
            bundle.putBoolean("ici.contact", !contact.equals(item.contact));
            bundle.putBoolean("ici.checked", checked != item.checked);
            bundle.putBoolean("ici.invalid", invalid != item.invalid);
            bundle.putBoolean("ici.removable", removable != item.removable);
            bundle.putBoolean("ici.suggested", suggested != item.suggested);
        }
    }

    public int compareContact(@NonNull InvitableContactItem another) {
        return contact.compareContacts(another.contact);
    }

    @Override
    public int compareTo(@NonNull InvitableContactItem another) {
        return compareContact(another);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        InvitableContactItem item = (InvitableContactItem) o;
        return suggested == item.suggested
            && removable == item.removable
            && checked == item.checked
            && invalid == item.invalid
            && contact.equals(item.contact);
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier hash over exactly the fields that equals compares, which keeps
        // the two consistent.
        int result = contact.hashCode();
        result = 31 * result + (suggested ? 1 : 0);
        result = 31 * result + (removable ? 1 : 0);
        result = 31 * result + (checked ? 1 : 0);
        result = 31 * result + (invalid ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "InvitableContactItem{"
            + "contact=" + contact
            + ", isRemovable=" + removable
            + ", isChecked=" + checked
            + ", isInvalid=" + invalid
            + '}';
    }
}
