/*
 * Tags a participation change with one of three kinds: change, removal or undo.
 */
package com.zenvonia.model.events;

public class ParticipationChangedEvent {

    public enum Type {
        CHANGE,
        REMOVAL,
        UNDO
    }

    public Type type;

    public ParticipationChangedEvent(Type type) {
        this.type = type;
    }
}
