/*
 * Invitee for the v2 API that sends only email address and name, plus the removal flag when it is
 * set. Invitees are compared by email address alone.
 */
package com.zenvonia.api.v2.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Invitee extends com.zenvonia.models.Invitee {
    private static final long serialVersionUID = 1L;

    // _______ JSON stuff _______ //

    @Override
    protected JSONObject buildJson() throws JSONException {
        final JsonBuilder mJson = new JsonBuilder()
                .put("emailAddress", emailAddress)
                .put("name", name);

        // toBeRemoved is a Boolean, so null and false are both left out and only a true flag is
        // sent.
        if (toBeRemoved != null && toBeRemoved) mJson.put("toBeRemoved", toBeRemoved);

        return mJson.build();
    }

    // _______ Model overrides _______ //

    @Override
    public String toString() {
        return "Invitee{" +
                "emailAddress='" + emailAddress + '\'' +
                ", name='" + name + '\'' +
                ", participantKey='" + participantKey + '\'' +
                ", toBeRemoved= " + toBeRemoved +
                '}';
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof Invitee) {
            // Equality ignores case and every other field, so email addresses that differ only in
            // letter case match; anything that is not a v2 Invitee falls back to the superclass
            // equality.
            return emailAddress.equalsIgnoreCase(((Invitee)other).emailAddress);
        } else {
            return super.equals(other);
        }
    }
}
