package com.zenvonia.models;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Serializable premium details for a poll, an id and a domain mapped from JSON keys of the same
 * names, with a toString printing both.
 */
public class PollPremium implements Serializable {
    @SerializedName("id")
    public String id;

    @SerializedName("domain")
    public String domain;

    @Override
    public String toString() {
        return "PollPremium{" +
                "id='" + id + '\'' +
                ", domain='" + domain + '\'' +
                '}';
    }
}
