package com.zenvonia.models;

import java.io.Serializable;
import java.util.List;

import unnamed.ApiField;

/**
 * Has no equals or hashCode, so two participants compare by identity only.
 */
public class Participant implements Serializable {

    @ApiField("id")
    public long id;

    @ApiField("name")
    public String name;

    @ApiField("firstName")
    public String firstName;

    @ApiField("lastName")
    public String lastName;

    @ApiField("email")
    public String email;

    @ApiField("phoneNumber")
    public String phoneNumber;

    @ApiField("postalAddress")
    public String postalAddress;

    /**
     * The field is public, so callers can replace it directly as well as through getPreferences.
     */
    @ApiField("preferences")
    public List<Integer> preferences;

    @ApiField("userId")
    public String userId;

    @ApiField("optionsHash")
    public String optionsHash;

    @ApiField("smallAvatarUrl")
    public String smallAvatarUrl;

    @ApiField("largeAvatarUrl")
    public String largeAvatarUrl;

    @ApiField("smallAvatarMime")
    public String smallAvatarMime;

    @ApiField("largeAvatarMime")
    public String largeAvatarMime;

    @ApiField("targetCalendarId")
    public String targetCalendarId;

    @ApiField("participantKey")
    public String participantKey;

    /**
     * Returns the stored list itself, which may be null. Edits through it change this participant.
     */
    public List<Integer> getPreferences() {
        return preferences;
    }
}
