package com.zenvonia.models;

import com.zenvonia.models.enums.LevelsType;
import com.zenvonia.models.enums.PollType;
import com.zenvonia.models.enums.StatesType;

import java.io.Serializable;
import java.util.List;

import unnamed.ApiField;

/**
 * The bounds tie each list to an Option, Invitee or Participant subtype. Every element is
 * therefore Serializable.
 */
public class Poll<Opt extends Option, Inv extends Invitee, Par extends Participant>
        implements Serializable {

    @ApiField(value = "type")
    public PollType type;

    @ApiField(value = "state")
    public StatesType state;

    @ApiField(value = "levels")
    public LevelsType levels;

    @ApiField(value = "location")
    public DoodleLocation location;

    /**
     * Boxed fields are null when absent. Unboxing one that is null throws NullPointerException.
     */
    @ApiField(value = "initiated")
    protected Long initiated;

    @ApiField(value = "latestChange")
    protected Long latestChange;

    @ApiField(value = "optionsHash")
    public String optionsHash;

    @ApiField(value = "language")
    public String language;

    @ApiField(value = "title")
    public String title;

    @ApiField(value = "description")
    public String description;

    /**
     * Primitive, so an absent value reads as 0, not null.
     */
    @ApiField(value = "closed")
    public long closed;

    @ApiField(value = "hidden")
    protected Boolean hidden;

    @ApiField(value = "dateText")
    protected Boolean dateText;

    @ApiField(value = "multiDay")
    protected Boolean multiDay;

    @ApiField(value = "timeZone")
    protected Boolean timeZone;

    @ApiField(value = "askAddress")
    protected Boolean askAddress;

    @ApiField(value = "askEmail")
    protected Boolean askEmail;

    @ApiField(value = "askPhone")
    protected Boolean askPhone;

    /**
     * Boxed, so null means no constraint was given, which is distinct from 0.
     */
    @ApiField(value = "columnConstraint")
    protected Integer columnConstraint;

    @ApiField(value = "rowConstraint")
    protected Integer rowConstraint;

    @ApiField(value = "initiator")
    public Initiator initiator;

    @ApiField(value = "participants")
    public List<Par> participants;

    @ApiField(value = "options")
    public List<Opt> options;

    @ApiField(value = "invitees")
    public List<Inv> invitees;

    @ApiField(value = "comments")
    public List<Comment> comments;

    @ApiField(value = "locale")
    public String locale;

    @ApiField(value = "id")
    public String id;

    @ApiField(value = "adminKey")
    public String adminKey;

    @ApiField(value = "participantsCount")
    protected Integer participantsCount;

    @ApiField(value = "premium")
    public PollPremium premium;

    @ApiField(value = "amINotified")
    protected Boolean amINotified;

    @ApiField(value = "byInvitationOnly")
    protected Boolean byInvitationOnly;

    @ApiField(value = "inviteesCount")
    protected Integer inviteesCount;

    public String participantKey;

    public boolean isDeleted;

    public boolean isArchived;

    public boolean isMyPoll;

    public boolean initiatorParticipates;
}
