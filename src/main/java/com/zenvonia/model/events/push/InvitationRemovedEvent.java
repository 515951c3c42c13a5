/*
 * Formats invitation-removal push messages from the resource named after the key type. It fills in
 * the poll title and the user name, which come from the first and third alert arguments. The small
 * text equals the big text, and the poll name is the third argument or a dash.
 */
package com.zenvonia.model.events.push;

import android.content.Context;
import android.util.Log;

import com.zenvonia.models.push.Alert;
import com.zenvonia.models.push.PushMessage;

import java.util.Locale;

public class InvitationRemovedEvent extends PushEvent {

    public PushMessage pushMessage;

    public InvitationRemovedEvent(PushMessage pushMessage) {
        this.pushMessage = pushMessage;
    }

    @Override
    public String getSmallText(Context context) {
        return getBigText(context);
    }

    @Override
    public String getBigText(Context context) {
        Alert.KeyType type = pushMessage.aps.alert.locKey;

        String invitationString = getStringFromRes(context, type);
        if (invitationString == null) {
            Log.e(TAG, "Participated String is null. Type:" + type);
            invitationString = "-";
        } else {
            String title = "-";
            String emailSender = "-";
            String userName = "-";

            // Two arguments fill the title and sender; the user name still needs a third.
            if (pushMessage.aps.alert.locArgs != null && pushMessage.aps.alert.locArgs.size() >= 2) {
                title = pushMessage.aps.alert.locArgs.get(0);
                emailSender = pushMessage.aps.alert.locArgs.get(1);
                userName = pushMessage.aps.alert.locArgs.size() > 2 ? pushMessage.aps.alert.locArgs.get(2) : "-";
            }

            if (type == Alert.KeyType.PUSH_MSG_INVITATION_REMOVED) {
                // Only the title and user name reach the format; for example, arguments [title,
                // sender] give the title and a dash.
                invitationString = String.format(Locale.getDefault(), invitationString, title, userName);
            }
        }
        return invitationString;
    }

    @Override
    public String getPollName() {
        String title = "-";
        // Requires three arguments, so a two-element list yields a dash as the poll name.
        if (pushMessage.aps.alert.locArgs != null && pushMessage.aps.alert.locArgs.size() >= 3) {
            title = pushMessage.aps.alert.locArgs.get(2);
        }
        return title;
    }

    @Override
    public PushMessage getPushMessage() {
        return pushMessage;
    }
}
