/*
 * Holds a wizard title string set at construction and returns it unchanged.
 */
package com.zenvonia.model.events;

public class WizardTitleEditedEvent {

    private String mTitle;

    public WizardTitleEditedEvent(String title){
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

}
