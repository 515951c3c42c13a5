/*
 * Generic Gson-mapped poll whose option, invitee and participant element types are type
 * parameters, so callers can bind subclasses of Option, Invitee and Participant while sharing one
 * field layout. It carries type, state, answer levels, location, timestamps, text, settings flags,
 * initiator, the participant, option, invitee and comment lists, and premium details. Boxed
 * Boolean, Integer and Long fields stay null when the JSON omits them, which distinguishes absent
 * from false or zero.
 */
package com.zenvonia.models;

import com.zenvonia.models.enums.LevelsType;
import com.zenvonia.models.enums.PollType;
import com.zenvonia.models.enums.StatesType;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Poll<Opt extends Option, Inv extends Invitee, Par extends Participant>
        implements Serializable {

    @SerializedName(value = "type")
    public PollType type;

    @SerializedName(value = "state")
    public StatesType state;

    @SerializedName(value = "levels")
    public LevelsType levels;

    @SerializedName(value = "location")
    public DoodleLocation location;

    /**
     * initiated and latestChange are boxed, so null means no value was sent.
     */
    @SerializedName(value = "initiated")
    protected Long initiated;

    @SerializedName(value = "latestChange")
    protected Long latestChange;

    @SerializedName(value = "optionsHash")
    public String optionsHash;

    @SerializedName(value = "language")
    public String language;

    @SerializedName(value = "title")
    public String title;

    @SerializedName(value = "description")
    public String description;

    /**
     * closed is a primitive long, so it reads 0 when the JSON has no such key.
     */
    @SerializedName(value = "closed")
    public long closed;

    @SerializedName(value = "hidden")
    protected Boolean hidden;

    @SerializedName(value = "dateText")
    protected Boolean dateText;

    @SerializedName(value = "multiDay")
    protected Boolean multiDay;

    @SerializedName(value = "timeZone")
    protected Boolean timeZone;

    @SerializedName(value = "askAddress")
    protected Boolean askAddress;

    @SerializedName(value = "askEmail")
    protected Boolean askEmail;

    @SerializedName(value = "askPhone")
    protected Boolean askPhone;

    /**
     * Boxed, so a missing constraint stays null rather than 0.
     */
    @SerializedName(value = "columnConstraint")
    protected Integer columnConstraint;

    @SerializedName(value = "rowConstraint")
    protected Integer rowConstraint;

    @SerializedName(value = "initiator")
    public Initiator initiator;

    @SerializedName(value = "participants")
    public List<Par> participants;

    @SerializedName(value = "options")
    public List<Opt> options;

    @SerializedName(value = "invitees")
    public List<Inv> invitees;

    @SerializedName(value = "comments")
    public List<Comment> comments;

    @SerializedName(value = "locale")
    public String locale;

    @SerializedName(value = "id")
    public String id;

    @SerializedName(value = "adminKey")
    public String adminKey;

    @SerializedName(value = "participantsCount")
    protected Integer participantsCount;

    @SerializedName(value = "premium")
    public PollPremium premium;

    @SerializedName(value = "amINotified")
    protected Boolean amINotified;

    @SerializedName(value = "byInvitationOnly")
    protected Boolean byInvitationOnly;

    @SerializedName(value = "inviteesCount")
    protected Integer inviteesCount;

    /**
     * This field and the four booleans below have no SerializedName, so Gson maps them by field
     * name; the primitive booleans default to false when absent.
     */
    public String participantKey;

    public boolean isDeleted;

    public boolean isArchived;

    public boolean isMyPoll;

    public boolean initiatorParticipates;
}
