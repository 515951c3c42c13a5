/*
 * Holds one string id, set by the constructor, in a public mutable field.
 */
package com.zenvonia.models.events;

public class PollRefreshedEvent {
    public String id;

    public PollRefreshedEvent(String id) {
        this.id = id;
    }
}
