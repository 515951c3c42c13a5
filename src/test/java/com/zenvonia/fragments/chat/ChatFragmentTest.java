/*
 * Drives the chat screen end to end against the test server. In the first test, a comment typed
 * and sent from the screen must appear in the server's poll JSON and in the view tree, and the
 * admin's delete from the long-press sheet must then remove it from both. The second test posts a
 * comment straight to the server, lets the app fetch the poll, and checks that the author's
 * initial is drawn even when the name begins with a space. Server state is read back with the
 * poll's admin key, so both tests sign in and create a poll first.
 */
package com.zenvonia.fragments.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.zenvonia.TestAppApplication;
import com.zenvonia.activities.ChatActivity;
import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.fragments.dialog.bottomsheet.SimpleBottomSheet;
import com.zenvonia.models.enums.LevelsType;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.ApiTestSupport;

/** Comments on the chat screen reach the server; the poll's admin deletes them there. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class ChatFragmentTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Reads the poll as its admin so the returned JSON carries the comments array. Each call is a
     * fresh HTTP request, which is why the waits below call it again on every check.
     */
    private static JSONArray serverComments(Poll poll) throws Exception {
        return new JSONObject(ApiTestSupport.httpGet("/v2.0/polls/" + poll.id + "?adminKey=" + poll.adminKey))
                .getJSONArray("comments");
    }

    @Test
    public void sentCommentReachesTheServerAndShowsThenDeleteRemovesIt() throws Exception {
        String token = ApiTestSupport.signInAsApp(TestAppApplication.server(), "chat@example.com");
        Poll poll = ApiTestSupport.createPoll(ctx, token, LevelsType.YESNO, "Picnic", "Park", "Lake");
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, ChatActivity.createIntent(ctx, poll.id))
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        final View root = activity.getWindow().getDecorView();

        ((EditText) root.findViewById(R.id.et_ch_text)).setText("I bring the cake");
        root.findViewById(R.id.iv_ch_send).performClick();
        // Sending is asynchronous, so the test polls the server until exactly one comment exists
        // before reading its fields.
        ApiTestSupport.await(() -> serverComments(poll).length() == 1);
        JSONObject comment = serverComments(poll).getJSONObject(0);
        assertEquals("I bring the cake", comment.getString("text"));
        assertEquals("Ann", comment.getString("author"));
        ApiTestSupport.await(() -> ApiTestSupport.findText(root, "I bring the cake") != null);

        // A long press on the comment offers Delete; the admin's delete removes it on the server.
        View text = ApiTestSupport.findText(root, "I bring the cake");
        while (!text.isLongClickable()) text = (View) text.getParent();
        // The text view itself may not take long clicks, so the loop above climbs to the nearest
        // ancestor that does.
        text.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        SimpleBottomSheet sheet = null;
        // The bottom sheet is found by type rather than by tag; if several were listed, the last
        // one in the manager's list would win.
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SimpleBottomSheet) sheet = (SimpleBottomSheet) f;
        }
        assertNotNull(sheet);
        // The Delete row is found by its localized label, and the loop below climbs to the
        // ancestor that carries the click listener.
        View delete = ApiTestSupport.findText(sheet.getView(), ctx.getString(R.string.delete));
        while (!delete.hasOnClickListeners()) delete = (View) delete.getParent();
        delete.performClick();
        // Both updates arrive asynchronously, so the server deletion and the view-tree removal
        // each get their own wait.
        ApiTestSupport.await(() -> serverComments(poll).length() == 0);
        ApiTestSupport.await(() -> ApiTestSupport.findText(root, "I bring the cake") == null);
    }

    @Test
    public void commentByANameStartingWithASpaceShowsWithItsInitial() throws Exception {
        String token = ApiTestSupport.signInAsApp(TestAppApplication.server(), "chat-space@example.com");
        Poll poll = ApiTestSupport.createPoll(ctx, token, LevelsType.YESNO, "Picnic", "Park", "Lake");
        // The comment is posted directly over HTTP with an author whose first character is a
        // space, bypassing the app's own input field.
        assertEquals(200, ApiTestSupport.httpSend("POST", "/v2.0/polls/" + poll.id + "/comments",
                "{\"author\":\" Bob\",\"text\":\"Count me in\"}"));
        // The poll screen fetches the poll, comments included, before its chat opens.
        ApiTestSupport.fetchPoll(ctx, poll);

        // Unlike the first test, no looper idle follows setup here; the await below gives the chat
        // time to bind the comments fetched beforehand.
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, ChatActivity.createIntent(ctx, poll.id))
                .setup().get();
        final View root = activity.getWindow().getDecorView();
        ApiTestSupport.await(() -> ApiTestSupport.findText(root, "Count me in") != null);
        // A text view holding just B shows that the initial was taken from the first letter after
        // the leading space.
        assertNotNull(ApiTestSupport.findText(root, "B"));
    }
}
