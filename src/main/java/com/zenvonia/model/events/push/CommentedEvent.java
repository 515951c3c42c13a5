/*
 * Turns a comment push message into notification text. It loads the string resource named after
 * the alert key type and fills it with the user name and the comment taken from the alert
 * arguments. The small text is the same as the big text, and the poll name is the second argument.
 * When the argument list is missing or short, each value falls back to a dash.
 */
package com.zenvonia.model.events.push;

import android.content.Context;
import android.util.Log;

import com.zenvonia.models.push.Alert;
import com.zenvonia.models.push.PushMessage;

import java.util.Locale;

public class CommentedEvent extends PushEvent {

    public PushMessage pushMessage;

    public CommentedEvent(PushMessage pushMessage) {
        this.pushMessage = pushMessage;
    }

    @Override
    public String getSmallText(Context context) {
        return getBigText(context);
    }

    @Override
    public String getBigText(Context context) {
        Alert.KeyType type = pushMessage.aps.alert.locKey;

        String commentString = getStringFromRes(context, type);
        // Null means no string resource matches the key name; it is logged and a dash is returned
        // as the text.
        if (commentString == null) {
            Log.e(TAG, "Comment String is null. Type:" + type);
            commentString = "-";
        } else {
            String title = "-";
            String userName = "-";
            String comment = "-";
            // args[0] = user name, args[1] = poll title, args[2] = comment
            if (pushMessage.aps.alert.locArgs != null && pushMessage.aps.alert.locArgs.size() >= 3) {
                userName = pushMessage.aps.alert.locArgs.get(0);
                title = pushMessage.aps.alert.locArgs.get(1);
                comment = pushMessage.aps.alert.locArgs.get(2);
            }

            // Only PUSH_MSG_COMMENT is formatted, with user name then comment; any other key type
            // returns the resource text as it is.
            if (type == Alert.KeyType.PUSH_MSG_COMMENT) {
                commentString = String.format(Locale.getDefault(), commentString, userName, comment);
            }
        }
        return commentString;
    }

    @Override
    public String getPollName() {
        String title = "-";
        // This needs all three arguments even though only the second is read, so a two-element
        // list yields a dash.
        if (pushMessage.aps.alert.locArgs != null && pushMessage.aps.alert.locArgs.size() >= 3) {
            title = pushMessage.aps.alert.locArgs.get(1);
        }
        return title;
    }

    @Override
    public PushMessage getPushMessage() {
        return pushMessage;
    }
}
