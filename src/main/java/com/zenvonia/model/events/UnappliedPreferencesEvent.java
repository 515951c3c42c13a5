/*
 * Reports a change to preferences that are not yet applied. It is either a bulk select-all or
 * select-none type, or a selection change that carries the chosen integer preferences as a list.
 */
package com.zenvonia.model.events;

import java.util.ArrayList;
import java.util.List;

public class UnappliedPreferencesEvent {

    public enum Type{
        SELECT_ALL,
        SELECT_NONE,
        SELECTION_CHANGED
    }

    public Type type;
    public List<Integer> preferences;

    /**
     * Here preferences stays null, so only SELECTION_CHANGED events carry a list.
     */
    public UnappliedPreferencesEvent(Type eventType){
        this.type = eventType;
    }

    public UnappliedPreferencesEvent(List<Integer> preferences){
        this.type = Type.SELECTION_CHANGED;
        this.preferences = preferences;
    }

    public UnappliedPreferencesEvent(int[] preferences){
        this.type = Type.SELECTION_CHANGED;
        // Boxes each int into a new list sized to the array; an empty array gives an empty list.
        this.preferences = new ArrayList<>(preferences.length);
        for (int preference : preferences) {
            this.preferences.add(preference);
        }
    }
}
