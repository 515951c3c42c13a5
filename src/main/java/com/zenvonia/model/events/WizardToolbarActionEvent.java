/*
 * Carries one toolbar button value, of the type nested in the base wizard activity, and returns it
 * through a getter.
 */
package com.zenvonia.model.events;

import com.zenvonia.activities.wizard.BaseWizardActivity;

public class WizardToolbarActionEvent {

    private BaseWizardActivity.ToolbarButton mAction;

    public WizardToolbarActionEvent(BaseWizardActivity.ToolbarButton action){
        mAction = action;
    }

    public BaseWizardActivity.ToolbarButton getAction(){
        return mAction;
    }
}
