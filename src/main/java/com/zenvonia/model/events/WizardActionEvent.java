/*
 * Carries one wizard command, of the command type nested in the base wizard activity, and returns
 * it through a getter.
 */
package com.zenvonia.model.events;

import com.zenvonia.activities.wizard.BaseWizardActivity;

public class WizardActionEvent {

    private BaseWizardActivity.WizardCommand mAction;

    public WizardActionEvent(BaseWizardActivity.WizardCommand action){
        mAction = action;
    }

    public BaseWizardActivity.WizardCommand getAction(){
        return mAction;
    }
}
