/*
 * Gson-mapped invitee extending DoodleModel; the boxed id and flag stay null when absent, and name
 * has no annotation, so it maps by field name.
 */
package com.zenvonia.models;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;
import com.zenvonia.api.v2.model.DoodleModel;

public class Invitee extends DoodleModel implements Serializable {
    @SerializedName("emailAddress")
    public String emailAddress;

    @SerializedName("participantId")
    public Long participantId;

    @SerializedName("participantKey")
    public String participantKey;

    @SerializedName("toBeRemoved")
    public Boolean toBeRemoved;

    public String name;
}
