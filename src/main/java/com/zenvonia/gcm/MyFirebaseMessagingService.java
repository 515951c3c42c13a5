/*
 * Receives Firebase push messages, reads a JSON string from the "apnsPayload" data entry, parses
 * it with Gson into a PushMessage, and turns each of five supported message types into a matching
 * PushEvent that is posted on the default EventBus. onMessageReceived extracts the entry and
 * catches any exception raised while handling it, so a malformed payload is logged and reported to
 * Crashlytics instead of propagating. handlePushPayload validates and dispatches the message, and
 * PushEventFactory maps each type to its event class.
 */
package com.zenvonia.gcm;

import com.crashlytics.android.Crashlytics;
import com.zenvonia.model.events.push.CommentedEvent;
import com.zenvonia.model.events.push.EditedEvent;
import com.zenvonia.model.events.push.InvitationEvent;
import com.zenvonia.model.events.push.InvitationRemovedEvent;
import com.zenvonia.model.events.push.ParticipatedEvent;
import com.zenvonia.model.events.push.PushEvent;
import com.zenvonia.models.push.PushMessage;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import roboguice.util.Ln;

import de.greenrobot.event.EventBus;
import com.google.gson.Gson;

/**
 * Listens for push messages.
 *
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage from) {
        super.onMessageReceived(from);

        // Each push message has a "data" field used to pass custom information to the app.
        Map<String, String> data = from.getData();
        if (data == null) {
            Ln.e("Received PUSH but no data");
            return;
        }

        // Only this entry is read; a message without it is dropped and nothing is logged.
        String payload = data.get("apnsPayload");
        if (payload != null) {
            // Gson parse errors and failures in event constructors arrive here as exceptions, and
            // they are logged and reported rather than thrown out of the service.
            try {
                handlePushPayload(payload);
            } catch (Exception e) {
                Ln.e(e);
                Crashlytics.logException(e);
            }
        }
    }

    /**
     * Handle the payload of the push message.
     *
     * @param payload A JSON-formatted payload. See the {@link PushMessage} definition.
     */
    private void handlePushPayload(String payload) {
        Ln.w("Push: %s", payload);

        if (payload == null || payload.length() <= 0) {
            Ln.e("Error Payload is null/empty");
            return;
        }

        // The type is checked after parsing because a JSON object such as {} parses to a message
        // with a null type, and switching on a null enum throws a NullPointerException.
        PushMessage message = new Gson().fromJson(payload, PushMessage.class);
        if (message == null || message.type == null) {
            Ln.e("Error PushMessage is null");
            return;
        }

        // The cases listed here must match the factory's cases; a type listed here but missing
        // there makes the factory return null, and nothing is posted.
        switch (message.type) {
            case POLL_EDITED:
            case PARTICIPATED:
            case COMMENTED:
            case INVITATION:
            case INVITATION_REMOVED:
                final PushEvent event = PushEventFactory.createEvent(message);
                if (event != null) {
                    // post event
                    EventBus.getDefault().post(event);
                }
                break;
            default:
                Ln.e("Error PushType not supported");
                break;
        }
    }

    /*
     * Factory to create the various push event types
     */
    static class PushEventFactory {
        static PushEvent createEvent(PushMessage message) {
            PushEvent event;
            switch (message.type) {
                case POLL_EDITED:
                    event = new EditedEvent(message);
                    break;
                case PARTICIPATED:
                    event = new ParticipatedEvent(message);
                    break;
                case COMMENTED:
                    event = new CommentedEvent(message);
                    break;
                case INVITATION:
                    event = new InvitationEvent(message);
                    break;
                case INVITATION_REMOVED:
                    event = new InvitationRemovedEvent(message);
                    break;
                default:
                    event = null;
            }
            return event;
        }
    }
}
