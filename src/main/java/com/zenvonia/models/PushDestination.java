package com.zenvonia.models;

import java.io.Serializable;

/**
 * Serializable pair of device token and device type; the fields are private with no setters or
 * constructor here, and toString prints both.
 */
public class PushDestination implements Serializable {
    private String deviceToken;
    private String deviceType;

    @Override
    public String toString() {
        return "PushDestination{" +
                "deviceToken='" + deviceToken + '\'' +
                ", deviceType='" + deviceType + '\'' +
                '}';
    }
}
