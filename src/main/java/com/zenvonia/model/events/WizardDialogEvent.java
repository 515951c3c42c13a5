/*
 * Carries one wizard dialog value, of the dialog type nested in the base wizard activity, and
 * returns it through a getter.
 */
package com.zenvonia.model.events;

import com.zenvonia.activities.wizard.BaseWizardActivity;

public class WizardDialogEvent {

    private BaseWizardActivity.WizardDialog mDialog;

    public WizardDialogEvent(BaseWizardActivity.WizardDialog dialog) {
        mDialog = dialog;
    }

    public BaseWizardActivity.WizardDialog getDialog(){
        return mDialog;
    }

}
