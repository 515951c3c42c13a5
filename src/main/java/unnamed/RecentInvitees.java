/*
 * Keeps two lists: device contacts loaded asynchronously through a ContactLoader, and a saved
 * history of invitees stored as JSON under one preferences key. getRecentInvitees parses that
 * history and returns an empty list when it is missing or unreadable. addInvitees appends invitees
 * and moves any already present to the end, so the list runs from least to most recently added.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenvonia.api.v2.model.Invitee;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecentInvitees {

    /**
     * Created by the first loadContacts call and reused afterwards.
     */
    private ContactLoader loader;
    private List<Contact> invitees;

    private final SharedPreferences preferences;

    public RecentInvitees(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public List<Contact> getItems() {
        return invitees == null ? Collections.<Contact>emptyList() : invitees;
    }

    /**
     * The callback is called without a null check, so it must not be null.
     */
    public void loadContacts(Context context, final LoadCallback<List<Contact>> callback) {
        if (loader == null)
            loader = new ContactLoader(context, new AsyncLoader.LoadListener() {
                @Override
                public void onLoaded() {
                    invitees = loader.getResult();
                    callback.onResult(invitees);
                }
            });
        else
            loader.load(new AsyncLoader.LoadListener() {
                @Override
                public void onLoaded() {
                    invitees = loader.getResult();
                    callback.onResult(invitees);
                }
            });
    }

    public List<Invitee> getRecentInvitees() {
        String value = preferences.getString("com.zenvonia.prefs.user.recent.invitees", null);

        if (value == null)
            return Collections.emptyList();

        Invitee[] result;
        try {
            result = JsonUtils.fromJson(value, Invitee[].class);
        } catch (Exception e) {
            return Collections.emptyList();
        }

        List<Invitee> resultList = new ArrayList<>(result.length);
        Collections.addAll(resultList, result);

        return resultList;
    }

    public void addInvitees(List<Invitee> invitees) {
        if (invitees == null || invitees.isEmpty())
            return;

        List<Invitee> currentInvitees = new ArrayList<>(getRecentInvitees());

        // moves already known invitees to the end of the list
        for (Invitee invitee : invitees) {
            // Matching relies on Invitee's equals; for example, adding [B] to [A, B, C] gives [A,
            // C, B].
            currentInvitees.remove(invitee);
            currentInvitees.add(invitee);
        }

        String value;
        try {
            value = JsonUtils.toJson(currentInvitees);
        } catch (Exception e) {
            // If serialization fails, the stored history is left unchanged.
            return;
        }

        preferences.edit().putString("com.zenvonia.prefs.user.recent.invitees", value).apply();
    }
}
