/*
 * Empty marker type: its instances carry no data, only their type.
 */
package com.zenvonia.models.events;

public class AskRateDialogEvent {
}
