/*
 * Holds two public flags, exit and revert; the one-argument constructor delegates with revert set
 * to false.
 */
package com.zenvonia.model.events;

public class OneLinerEvent {

    public boolean exitOneLiner;
    public boolean revertChanges;

    public OneLinerEvent(boolean exitOneLiner){
        this(exitOneLiner, false);
    }

    public OneLinerEvent(boolean exitOneLiner, boolean revertChanges) {
        this.exitOneLiner = exitOneLiner;
        this.revertChanges = revertChanges;
    }
}
