/*
 * Builds the list of device contacts that have at least one email address, with one Contact for
 * each distinct email. The email table is read first into a map from lookup key to raw addresses.
 * The structured-name rows are then walked, and each name row whose lookup key has emails yields
 * contacts, merging fields when an email was already seen. The result is sorted by Contact's
 * natural order and returned as an unmodifiable list. A missing permission or a null cursor at
 * either query yields an empty list.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import roboguice.util.Ln;

public class ContactLoader extends AsyncLoader<List<Contact>> {

	private static final String[] EMAIL_PROJECTION = new String[] { //
	ContactsContract.CommonDataKinds.Email.LOOKUP_KEY, /* 0 */
	ContactsContract.CommonDataKinds.Email.DATA /* 1 */
	};

	private static final String[] CONTACT_PROJECTION = new String[] { //
	ContactsContract.Data.LOOKUP_KEY, /* 0 */
	ContactsContract.Data.PHOTO_THUMBNAIL_URI, /* 1 */
	ContactsContract.Data.DISPLAY_NAME, /* 2 */
	ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, /* 3 */
	ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME /* 4 */
	};

	@Override
	protected List<Contact> loadInBackground(final ContentResolver contentResolver) {
		return loadContacts(contentResolver);
	}

	public ContactLoader(Context context, LoadListener listListener) {
		super(context, listListener);
	}

	protected List<Contact> loadContacts(final ContentResolver contentResolver) {
		final long time = System.currentTimeMillis();
		final Map<String, List<String>> results = loadEmailsByContact(contentResolver);
		final List<Contact> contacts = buildContacts(results, contentResolver);

		// Sorting here makes the result independent of the order in which name rows arrive and of
		// merges moving contacts to the end.
		Collections.sort(contacts);

		Ln.v("loading and sorting %d contacts took %d millis", contacts.size(), (System.currentTimeMillis() - time));

		return Collections.unmodifiableList(contacts);
	}

	private List<Contact> buildContacts(final Map<String, List<String>> emailsAndLookupKeys,
			final ContentResolver contentResolver) {
		final Cursor namesCursor;
		try {
			// Only rows of the structured-name MIME type are returned, so each row carries a given
			// and family name for one raw contact.
			namesCursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, CONTACT_PROJECTION,
					ContactsContract.Data.MIMETYPE + " = ?",
					new String[] { ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE }, null);
		}
		catch (SecurityException e) {
			return new ArrayList<Contact>();
		}

		if (namesCursor == null) {
			return new ArrayList<Contact>();
		}

		final List<Contact> contacts;
		try {
			final int namesCount = namesCursor.getCount();
			contacts = new ArrayList<Contact>(namesCount);

			final int photoCol = namesCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.PHOTO_THUMBNAIL_URI);
			final int lookupCol = namesCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.LOOKUP_KEY);
			final int firstNameCol = namesCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME);
			final int lastNameCol = namesCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME);
			final int displayNameCol = namesCursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME);

			// Emails already added to the list, so each email yields only one contact.
			Collection<String> seenEmails = new HashSet<String>();

			while (namesCursor.moveToNext()) {
				final String firstName = namesCursor.getString(firstNameCol);
				final String lastName = namesCursor.getString(lastNameCol);
				final String displayName = namesCursor.getString(displayNameCol);
				final String lookupKey = namesCursor.getString(lookupCol);

				// Name rows are matched to emails by lookup key, and a contact with no stored
				// email is skipped entirely.
				final List<String> emails = emailsAndLookupKeys.get(lookupKey);

				if (emails == null || emails.isEmpty()) {
					continue;
				}

				final String photoUri = namesCursor.getString(photoCol);
				final Uri avatarUri;
				if (photoUri != null) {
					avatarUri = Uri.parse(photoUri);
				}
				else {
					avatarUri = null;
				}

				for (String email : emails) {
					email = email.trim().toLowerCase();
					if (seenEmails.contains(email)) {
						// Fill in the missing fields of the contact already added for this email.
						for (int i = 0; i < contacts.size(); i++) {
							Contact contact = contacts.get(i);
							if (contact.getEmail().equalsIgnoreCase(email)) {
								String fname = contact.getFirstName();
								String lname = contact.getLastName();
								String dname = contact.getDisplayName();
								String e = contact.getEmail();
								Uri uri = contact.getAvatarUri();

								boolean newNames = false;

								if (fname == null) {
									fname = firstName;
									newNames = true;
								}
								if (lname == null) {
									lname = lastName;
									newNames = true;
								}
								if (dname == null || newNames) {
									dname = displayName;
								}
								if (e == null) {
									e = email;
								}
								if (uri == null) {
									uri = avatarUri;
								}

								// The contact is rebuilt rather than changed in place, so the
								// merged one moves to the end of the list; the sort in
								// loadContacts restores the order.
								contacts.remove(i);
								contacts.add(new Contact(fname, lname, dname, e, uri));
								break;
							}
						}
					}
					else {
						contacts.add(new Contact(firstName, lastName, displayName, email, avatarUri));
						seenEmails.add(email);
					}
				}
			}
		}
		finally {
			// Closed in finally so the cursor is released even if reading a row throws.
			namesCursor.close();
		}
		return contacts;
	}

	private Map<String, List<String>> loadEmailsByContact(final ContentResolver contentResolver) {
		final Cursor emailsCursor;
		try {
			emailsCursor = contentResolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, EMAIL_PROJECTION, null, null, null);
		}
		catch (SecurityException e) {
			return new HashMap<String, List<String>>();
		}

		if (emailsCursor == null) {
			return new HashMap<String, List<String>>();
		}

		final Map<String, List<String>> emailsAndLookupKeys = new HashMap<String, List<String>>();

		try {
			// When moveToFirst returns false there are no email rows, and the result is an empty
			// map.
			if (emailsCursor.moveToFirst()) {
				final int emailCol = emailsCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
				final int lookupCol = emailsCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.LOOKUP_KEY);

				do {
					final String lookupKey = emailsCursor.getString(lookupCol);

					// Rows with a blank lookup key or address are dropped; inside a do-while,
					// continue still advances through moveToNext.
					if (StringUtils.isBlank(lookupKey)) {
						continue;
					}

					final String email = emailsCursor.getString(emailCol);

					if (StringUtils.isBlank(email)) {
						continue;
					}

					// Several addresses of one contact collect in insertion order under its lookup
					// key.
					List<String> emails = emailsAndLookupKeys.get(lookupKey);
					if (emails == null) {
						emails = new LinkedList<String>();
						emailsAndLookupKeys.put(lookupKey, emails);
					}
					emails.add(email);
				}
				while (emailsCursor.moveToNext());
			}
		}
		finally {
			emailsCursor.close();
		}
		return emailsAndLookupKeys;
	}

}
