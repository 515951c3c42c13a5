/*
 * Wraps the list of invitee strings given at construction; the getter returns that same list
 * reference.
 */
package com.zenvonia.model.events;

import java.util.ArrayList;
import java.util.List;

public class InvalidInviteesEvent {

    /**
     * The constructor always replaces this empty initial list, so a null argument leaves the field
     * null.
     */
    private List<String> mInvalidInvitees = new ArrayList<>();

    public InvalidInviteesEvent(List<String> invalidInvitees) {
        mInvalidInvitees = invalidInvitees;
    }

    public List<String> getInvalidInvitees(){ return mInvalidInvitees;}
}
