package com.zenvonia.models;

import java.io.Serializable;

import unnamed.ApiField;

public class Invitee implements Serializable {
    @ApiField("emailAddress")
    public String emailAddress;

    @ApiField("participantId")
    public Long participantId;

    @ApiField("participantKey")
    public String participantKey;

    @ApiField("toBeRemoved")
    public Boolean toBeRemoved;

    public String name;
}
