/*
 * Carries a poll id and an admin key, both final and set once, alongside three integer priority
 * constants ranging from 10 to 40.
 */
package com.zenvonia.model.events;

public class DeletePollEvent {
    public final static int PRIO_OTHER = 10;
    public final static int PRIO_MAIN = 30;
    public final static int PRIO_POLL = 40;

    public final String pollId;
    public final String adminKey;

    public DeletePollEvent(String pollId, String adminKey) {
        this.pollId = pollId;
        this.adminKey = adminKey;
    }
}
