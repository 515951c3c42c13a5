/*
 * Carries a message string, set by its constructor, in a public field.
 */
package com.zenvonia.models.events;

public class RequestErrorEvent {
    public String msg;

    public RequestErrorEvent(String msg) {
        this.msg = msg;
    }
}
