/*
 * Carries one wizard step, of the step type nested in the base wizard activity, for reading
 * through a getter.
 */
package com.zenvonia.model.events;

import com.zenvonia.activities.wizard.BaseWizardActivity;

public class WizardNavigationEvent {

    private BaseWizardActivity.WizardStep mStep;

    public WizardNavigationEvent(BaseWizardActivity.WizardStep step) {
        mStep = step;
    }

    public BaseWizardActivity.WizardStep getStep(){
        return mStep;
    }

}
