/*
 * Holds one error object, given at construction, and hands the same reference back from its
 * getter.
 */
package com.zenvonia.model.events;

public class SimpleErrorEvent {

    private final com.zenvonia.model.errors.Error mError;

    public SimpleErrorEvent(com.zenvonia.model.errors.Error error) {
        mError = error;
    }

    public com.zenvonia.model.errors.Error getError() {
        return mError;
    }
}
