/*
 * Pairs a permission prompt with the status it produced, holding both in public mutable fields.
 */
package com.zenvonia.model.events;

import unnamed.PermissionPrompt;
import unnamed.PermissionStatus;

public class PermissionEvent {

    public PermissionPrompt source;
    public PermissionStatus result;

    public PermissionEvent(PermissionPrompt source, PermissionStatus result) {
        this.source = source;
        this.result = result;
    }
}
