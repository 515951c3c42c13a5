/*
 * Serializable record of a poll's initiator: avatar URLs, email, name, time zone, participant key,
 * a boxed notify flag that may be null and an optional push destination.
 */
package com.zenvonia.models;

import java.io.Serializable;

public class Initiator implements Serializable {
    private static final long serialVersionUID = 1L;

    public String avatarLargeUrl;
    public String avatarSmallUrl;
    public String email;
    public String name;
    public Boolean notify;
    public String participantKey;
    public PushDestination push;
    public String timeZone;

    @Override
    public String toString() {
        // push is printed through its own toString and shows as null when absent.
        return "Initiator{" +
                "avatarLargeUrl='" + avatarLargeUrl + '\'' +
                ", avatarSmallUrl='" + avatarSmallUrl + '\'' +
                ", email='" + email + '\'' +
                ", name='" + name + '\'' +
                ", notify=" + notify +
                ", participantKey='" + participantKey + '\'' +
                ", push=" + push +
                ", timeZone='" + timeZone + '\'' +
                '}';
    }
}
