/*
 * Participant for the v2 API whose JSON carries only email, first and last name and the numeric
 * id. Avatars, contact details, preferences and keys are left out. getId exposes the numeric id as
 * a string, and toString lists every field.
 */
package com.zenvonia.api.v2.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Participant extends com.zenvonia.models.Participant {
	private static final long serialVersionUID = 1L;

    // _______ Model overrides _______ //

    @Override
    public String toString() {
        return "Participant{" +
                "email='" + email + '\'' +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", name='" + name + '\'' +
                ", id=" + id +
                ", largeAvatarMime='" + largeAvatarMime + '\'' +
                ", smallAvatarMime='" + smallAvatarMime + '\'' +
                ", largeAvatarUrl='" + largeAvatarUrl + '\'' +
                ", smallAvatarUrl='" + smallAvatarUrl + '\'' +
                ", optionsHash='" + optionsHash + '\'' +
                ", participantKey='" + participantKey + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", postalAddress='" + postalAddress + '\'' +
                ", preferences=" + preferences +
                ", targetCalendarId='" + targetCalendarId + '\'' +
                ", userId='" + userId + '\'' +
                '}';
    }

    // _______ Serialization _______ //

    @Override
    protected JSONObject buildJson() throws JSONException {
        // putUnlessZero drops id when it is 0, so a participant without an id sends no id key,
        // while the three name and email fields are always passed to put.
        return new JsonBuilder()
                .put("email", email)
                .put("firstName", firstName)
                .put("lastName", lastName)
                .putUnlessZero("id", id)
                .build();
    }

    /**
     * The long id is turned into text with String.valueOf, so an unset id of 0 yields "0" and
     * never null.
     */
    @Override
    public String getId() {
        return String.valueOf(id);
    }
}
