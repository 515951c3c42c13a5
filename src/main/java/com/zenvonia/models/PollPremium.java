package com.zenvonia.models;

import java.io.Serializable;

import unnamed.ApiField;

public class PollPremium implements Serializable {
    @ApiField("id")
    public String id;

    @ApiField("domain")
    public String domain;

    @Override
    public String toString() {
        // Unset fields print as "null".
        return "PollPremium{" +
                "id='" + id + '\'' +
                ", domain='" + domain + '\'' +
                '}';
    }
}
