/*
 * Wraps one Throwable in a final field, so it is set once at construction.
 */
package com.zenvonia.models.events;

public class PreventAppFromCrashEvent {
    public final Throwable throwable;

    public PreventAppFromCrashEvent(Throwable throwable) {
        this.throwable = throwable;
    }
}
