/*
 * Produces notification text for participation push messages, covering four participation key
 * types plus participant deletion. Both texts read the poll title and the user name from the first
 * two alert arguments, and use dashes when fewer than two exist. For participation, the small text
 * appends a fixed app string to the title; for deletion, it uses the formatted resource. The big
 * text formats the resource for all five types.
 */
package com.zenvonia.model.events.push;

import android.content.Context;
import android.util.Log;

import com.zenvonia.android.R;
import com.zenvonia.models.push.Alert;
import com.zenvonia.models.push.PushMessage;

import java.util.Locale;

public class ParticipatedEvent extends PushEvent {

    public PushMessage pushMessage;

    public ParticipatedEvent(PushMessage pushMessage) {
        this.pushMessage = pushMessage;
    }

    @Override
    public String getSmallText(Context context) {
        Alert.KeyType type = pushMessage.aps.alert.locKey;

        String text = "";

        String title = "-";
        String userName = "-";

        if (pushMessage.aps.alert.locArgs != null && pushMessage.aps.alert.locArgs.size() >= 2) {
            title = pushMessage.aps.alert.locArgs.get(0);
            userName = pushMessage.aps.alert.locArgs.get(1);
        }

        // The four participation kinds share one fixed phrase after the title; for example, a
        // title of Lunch gives "Lunch " followed by that phrase.
        if (type == Alert.KeyType.PUSH_MSG_PARTICIPATED
                || type == Alert.KeyType.PUSH_MSG_PARTICIPATED_NO_OPTION_DATE
                || type == Alert.KeyType.PUSH_MSG_PARTICIPATED_NO_OPTION_TEXT
                || type == Alert.KeyType.PUSH_MSG_LAST_PARTICIPANT_FOR_ADMIN) {
            text = title + " " + context.getString(R.string.push_participated);
        } else if (type == Alert.KeyType.PUSH_MSG_PARTICIPANT_DELETED) {
            // Deletion requires its resource to exist, since the lookup result goes straight into
            // String.format without a null check.
            String participatedString = getStringFromRes(context, type);
            text = String.format(Locale.getDefault(), participatedString, title, userName);
        }
        // Any other key type returns the empty string.
        return text;
    }

    @Override
    public String getBigText(Context context) {
        Alert.KeyType type = pushMessage.aps.alert.locKey;

        String participatedString = getStringFromRes(context, type);
        // Null means no resource is named after the key; it is logged and replaced by a dash.
        if (participatedString == null) {
            Log.e(TAG, "Participated String is null. Type:" + type);
            participatedString = "-";
        } else {
            String title = "-";
            String userName = "-";

            if (pushMessage.aps.alert.locArgs != null && pushMessage.aps.alert.locArgs.size() >= 2) {
                title = pushMessage.aps.alert.locArgs.get(0);
                userName = pushMessage.aps.alert.locArgs.get(1);
            }

            // Key types outside these five return the resource text unformatted.
            if (type == Alert.KeyType.PUSH_MSG_PARTICIPATED
                    || type == Alert.KeyType.PUSH_MSG_PARTICIPATED_NO_OPTION_DATE
                    || type == Alert.KeyType.PUSH_MSG_PARTICIPATED_NO_OPTION_TEXT
                    || type == Alert.KeyType.PUSH_MSG_LAST_PARTICIPANT_FOR_ADMIN
                    || type == Alert.KeyType.PUSH_MSG_PARTICIPANT_DELETED) {
                participatedString = String.format(Locale.getDefault(), participatedString, title, userName);
            }
        }
        return participatedString;
    }

    @Override
    public String getPollName() {
        String title = "-";
        // The poll name is the second argument, the same position read as the user name for the
        // texts.
        if (pushMessage.aps.alert.locArgs != null && pushMessage.aps.alert.locArgs.size() >= 2) {
            title = pushMessage.aps.alert.locArgs.get(1);
        }
        return title;
    }

    @Override
    public PushMessage getPushMessage() {
        return pushMessage;
    }
}
