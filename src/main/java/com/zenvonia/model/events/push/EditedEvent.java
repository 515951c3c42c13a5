/*
 * Builds notification text for poll edited, closed and reopened push messages. The small text
 * formats fixed app strings with the poll title, which comes from the first alert argument. The
 * big text formats the resource named after the key type with the title, the poll id and, for
 * edits, the edit details. The poll name comes from the last expected argument. Any other key type
 * gives an empty small text, and its big text is the resource left unformatted.
 */
package com.zenvonia.model.events.push;

import android.content.Context;
import android.util.Log;

import com.zenvonia.android.R;
import com.zenvonia.models.push.Alert;
import com.zenvonia.models.push.PushMessage;

import java.util.Locale;

public class EditedEvent extends PushEvent {

    public PushMessage pushMessage;

    public EditedEvent(PushMessage pushMessage) {
        this.pushMessage = pushMessage;
    }

    @Override
    public String getSmallText(Context context) {
        Alert.KeyType type = pushMessage.aps.alert.locKey;

        String text = "";

        if (type == Alert.KeyType.PUSH_MSG_POLL_EDITED) {
            String title = "-";
            // Edits need only two arguments here; with fewer, the app string is formatted with a
            // dash as the title.
            if (pushMessage.aps.alert.locArgs != null && pushMessage.aps.alert.locArgs.size() >= 2) {
                title = pushMessage.aps.alert.locArgs.get(0);
                String editDetails = pushMessage.aps.alert.locArgs.get(1);
                String pollId = pushMessage.aps.alert.locArgs.size() >= 3 ? pushMessage.aps.alert.locArgs.get(2) : "-";
            }

            text += String.format(Locale.getDefault(), context.getString(R.string.push_edit_poll), title);
        } else if (type == Alert.KeyType.PUSH_MSG_POLL_CLOSED) {
            // Closed messages assume at least two alert arguments; a null or shorter list throws
            // here.
            String title = pushMessage.aps.alert.locArgs.get(0);
            String pollId = pushMessage.aps.alert.locArgs.get(1);
            text += String.format(Locale.getDefault(), context.getString(R.string.push_poll_closed), title);
        } else if (type == Alert.KeyType.PUSH_MSG_POLL_REOPENED) {
            // Reopened messages make the same assumption of at least two arguments, with no null
            // or size check.
            String title = pushMessage.aps.alert.locArgs.get(0);
            String pollId = pushMessage.aps.alert.locArgs.get(1);
            text += String.format(Locale.getDefault(), context.getString(R.string.push_poll_reopened), title);
        }
        return text;
    }

    @Override
    public String getBigText(Context context) {
        Alert.KeyType type = pushMessage.aps.alert.locKey;

        String editString = getStringFromRes(context, type);
        // The lookup returns null when no resource is named after the key; this is logged and a
        // dash is used instead.
        if (editString == null) {
            Log.e(TAG, "Participated String is null. Type:" + type);
            editString = "-";
        } else {
            String title = "-";
            String editDetails = "-";
            String pollId = "-";

            // The edit text takes three format arguments: title, details and poll id. A list
            // shorter than three formats all of them as dashes.
            if (type == Alert.KeyType.PUSH_MSG_POLL_EDITED) {
                if (pushMessage.aps.alert.locArgs != null && pushMessage.aps.alert.locArgs.size() >= 3) {
                    title = pushMessage.aps.alert.locArgs.get(0);
                    editDetails = pushMessage.aps.alert.locArgs.get(1);
                    pollId = pushMessage.aps.alert.locArgs.get(2);
                }
                editString = String.format(Locale.getDefault(), editString, title, editDetails, pollId);
            } else if (type == Alert.KeyType.PUSH_MSG_POLL_CLOSED) {
                // This indexes the list directly, so closed messages here also require at least
                // two arguments.
                title = pushMessage.aps.alert.locArgs.get(0);
                pollId = pushMessage.aps.alert.locArgs.get(1);
                editString = String.format(Locale.getDefault(), editString, title, pollId);
            } else if (type == Alert.KeyType.PUSH_MSG_POLL_REOPENED) {
                title = pushMessage.aps.alert.locArgs.get(0);
                pollId = pushMessage.aps.alert.locArgs.get(1);
                editString = String.format(Locale.getDefault(), editString, title, pollId);
            }
        }
        return editString;
    }

    @Override
    public String getPollName() {
        String title = "-";
        Alert.KeyType type = pushMessage.aps.alert.locKey;

        // Edit arguments such as [title, details, id] give the id as the poll name, and closed or
        // reopened arguments such as [title, id] also give the id; shorter lists give a dash.
        if (type == Alert.KeyType.PUSH_MSG_POLL_EDITED) {
            if (pushMessage.aps.alert.locArgs != null && pushMessage.aps.alert.locArgs.size() >= 3) {
                title = pushMessage.aps.alert.locArgs.get(2);
            }
        } else if (type == Alert.KeyType.PUSH_MSG_POLL_CLOSED || type == Alert.KeyType.PUSH_MSG_POLL_REOPENED) {
            if (pushMessage.aps.alert.locArgs != null && pushMessage.aps.alert.locArgs.size() >= 2) {
                title = pushMessage.aps.alert.locArgs.get(1);
            }
        }
        return title;
    }

    @Override
    public PushMessage getPushMessage() {
        return pushMessage;
    }
}
