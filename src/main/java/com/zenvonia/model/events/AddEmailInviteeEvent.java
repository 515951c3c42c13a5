/*
 * Empty marker type that holds no data, so only its class carries meaning.
 */
package com.zenvonia.model.events;

public class AddEmailInviteeEvent {
}
