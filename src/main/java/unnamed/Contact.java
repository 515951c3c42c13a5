/*
 * Contact record whose fields are final, deriving a display name and initials at construction. It
 * orders contacts by name, then email, filters them by a text query, and treats two contacts as
 * equal by email alone. The avatar Uri is transient, so Java serialization does not keep it and it
 * reads as null after deserialization.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import java.io.Serializable;

public class Contact
    implements Serializable, Comparable {

    @Override
    public int compareTo(Object another) {
        return compareContacts((Contact) another);
    }

    private final String firstName;
    private final String lastName;
    private final transient Uri avatarUri;
    private final String email;
    private final String displayName;
    private final String initials;

    public Contact(String firstName, String lastName, String displayName, String email, Uri avatarUri) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.avatarUri = avatarUri;
        this.email = email;

        // Display name falls back in order: the given displayName, then "first last", then
        // whichever name is present, then the email; for example first "ada" with an empty last
        // name and no displayName gives "ada".
        if (!TextUtils.isEmpty(displayName)) {
            this.displayName = displayName;
        } else if (TextUtils.isEmpty(this.firstName)) {
            if (TextUtils.isEmpty(this.lastName)) {
                this.displayName = this.email;
            } else {
                this.displayName = this.lastName;
            }
        } else {
            if (TextUtils.isEmpty(this.lastName)) {
                this.displayName = this.firstName;
            } else {
                this.displayName = this.firstName + " " + this.lastName;
            }
        }

        // Initials take the upper-cased first character of each non-empty name, so "ada" and
        // "lovelace" give "AL", and a contact with only an email gets an empty string.
        final StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(this.firstName)) {
            builder.append(Character.toUpperCase(this.firstName.charAt(0)));
        }
        if (!TextUtils.isEmpty(this.lastName)) {
            builder.append(Character.toUpperCase(this.lastName.charAt(0)));
        }
        this.initials = builder.toString();
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public Uri getAvatarUri() {
        return avatarUri;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * A null argument returns 1, so null sorts first. Otherwise the first non-null of displayName,
     * firstName and lastName is compared case-insensitively, and ties fall through to first-name
     * presence, then last name, then email.
     */
    public int compareContacts(Contact otherContact) {
        if (otherContact == null) {
            return 1;
        }

        int result = 0;
        String thisNameToCompare = this.displayName != null ? this.displayName : (this.firstName != null ? this.firstName : this.lastName);
        String otherNameToCompoare = otherContact.displayName != null ? otherContact.displayName : (otherContact.firstName != null ? otherContact.firstName : otherContact.lastName);
        result = compareStrings(thisNameToCompare, otherNameToCompoare);
        if (result != 0) {
            return result;
        }

        // When the names tie, a contact without a first name sorts before one that has a first
        // name.
        if (otherContact.firstName == null && this.firstName != null) {
            return 1;
        } else if (otherContact.firstName != null && this.firstName == null) {
            return -1;
        }

        if (otherContact.firstName != null && this.firstName != null) {
            result = compareStrings(this.lastName, otherContact.lastName);
            if (result != 0) {
                return result;
            }
        }

        // Email is compared case-sensitively here, unlike the names.
        return this.email.compareTo(otherContact.email);
    }

    /**
     * Empty or null strings sort after non-empty ones, e.g. ("", "bob") returns 1, while two empty
     * values tie.
     */
    private int compareStrings(String s1, String s2) {

        // ensure null strings aren't first.
        final boolean s1Empty = TextUtils.isEmpty(s1);
        final boolean s2Empty = TextUtils.isEmpty(s2);
        if (s1Empty && s2Empty) {
            return 0;
        }
        if (s1Empty) {
            return 1;
        }
        if (s2Empty) {
            return -1;
        }

        return s1.toLowerCase().compareTo(s2.toLowerCase());
    }

    /**
     * Case-insensitive substring match on first name, last name or email; the display name is not
     * searched.
     */
    public boolean matchesQuery(CharSequence query) {
        final String caseInsensitiveQuery = query.toString().toLowerCase();

        return (firstName != null && firstName.toLowerCase().contains(caseInsensitiveQuery)) ||
                (lastName != null && lastName.toLowerCase().contains(caseInsensitiveQuery)) ||
                email.toLowerCase().contains(caseInsensitiveQuery);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final Contact contact = (Contact) o;

        // Only the email decides equality, matching hashCode, so contacts with different names but
        // the same email are equal.
        if (!email.equals(contact.email)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return email.hashCode();
    }

    @Override
    public String toString() {
        return "Contact{" +
                "mFirstName='" + firstName + '\'' +
                ", mLastName='" + lastName + '\'' +
                ", mEmailAddress='" + email + '\'' +
                ", mAvatarUri=" + avatarUri +
                ", mDisplayName='" + displayName + '\'' +
                ", mInitials='" + initials + '\'' +
                '}';
    }
}
