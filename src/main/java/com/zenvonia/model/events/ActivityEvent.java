/*
 * Carries a single finish-activities flag, which the constructor sets to false.
 */
package com.zenvonia.model.events;

public class ActivityEvent {

    public boolean finishActivities;

    public ActivityEvent(){
        finishActivities = false;
    }
}
