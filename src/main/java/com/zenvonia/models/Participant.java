/*
 * Gson-mapped poll participant with identity, name parts, contact details, avatar URLs and MIME
 * types, target calendar and a list of integer preferences. It extends IdentifiableDoodleModel and
 * supplies the required string id by converting its numeric id.
 */
package com.zenvonia.models;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;
import com.zenvonia.api.v2.model.IdentifiableDoodleModel;

public class Participant extends IdentifiableDoodleModel implements Serializable {

    @SerializedName("id")
    public long id;

    @SerializedName("name")
    public String name;

    @SerializedName("firstName")
    public String firstName;

    @SerializedName("lastName")
    public String lastName;

    @SerializedName("email")
    public String email;

    @SerializedName("phoneNumber")
    public String phoneNumber;

    @SerializedName("postalAddress")
    public String postalAddress;

    @SerializedName("preferences")
    public List<Integer> preferences;

    @SerializedName("userId")
    public String userId;

    @SerializedName("optionsHash")
    public String optionsHash;

    @SerializedName("smallAvatarUrl")
    public String smallAvatarUrl;

    @SerializedName("largeAvatarUrl")
    public String largeAvatarUrl;

    @SerializedName("smallAvatarMime")
    public String smallAvatarMime;

    @SerializedName("largeAvatarMime")
    public String largeAvatarMime;

    @SerializedName("targetCalendarId")
    public String targetCalendarId;

    @SerializedName("participantKey")
    public String participantKey;

    /**
     * Returns the stored list itself, so callers share it with this object; it is null when the
     * JSON had no preferences.
     */
    public List<Integer> getPreferences() {
        return preferences;
    }

    @Override
    public String getId() {
        // Converts the numeric id with String.valueOf, so 42 yields "42"; an id absent from the
        // JSON leaves the primitive at 0 and yields "0".
        return String.valueOf(id);
    }
}
