/*
 * Turns system connectivity broadcasts into ConnectivityChangeEvent posts on one static EventBus,
 * which other code reaches through getEventBus() to register for them. Each broadcast is logged,
 * and an event is posted only while a subscriber for that event type is registered.
 */
package com.zenvonia.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.zenvonia.model.events.ConnectivityChangeEvent;

import roboguice.util.Ln;

import de.greenrobot.event.EventBus;

public class ConnectivityReceiver extends BroadcastReceiver {

    private static EventBus eventBus = new EventBus();

    public static EventBus getEventBus() {
        return eventBus;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra counts as connected.
        boolean connected = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
        Ln.v(String.format("Internet %s", connected ? "connected" : "disconnected"));

        if (eventBus.hasSubscriberForEvent(ConnectivityChangeEvent.class)) {

            eventBus.post(new ConnectivityChangeEvent(connected));

        }
    }
}
