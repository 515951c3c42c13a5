/*
 * Carries one integer status code, set at construction, in a public field.
 */
package com.zenvonia.models.events;

public class StatusCodeEvent {
    public int statusCode;

    public StatusCodeEvent(int statusCode) {
        this.statusCode = statusCode;
    }
}
