/*
 * Robolectric tests of MainActivity against the shared test server. Each test signs in its own
 * address, seeds polls through the API, builds the activity and drives it through its views. The
 * static helpers find a view by its text with ApiTestSupport.findText, climb to the ancestor that
 * owns the listener, act on it and run the main looper so posted work finishes. In the delete
 * tests the order is long press, sheet row, then snackbar: the poll is hidden locally first and
 * reaches the server only when the snackbar's time runs out, and never when Undo is pressed.
 */
package com.zenvonia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zenvonia.TestAppApplication;
import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.android.R;
import com.zenvonia.fragments.about.AboutFragment;
import com.zenvonia.models.enums.LevelsType;

import java.io.FileNotFoundException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ApiTestSupport;
import unnamed.PollManager;

/** The dashboard host: polls from the server, the drawer, and deleting a poll through the sheet. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The application Robolectric created for this test, used as the Context for API calls.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** Clicks the clickable row that holds the shown text. */
    public static void clickRow(View root, String text) {
        View view = ApiTestSupport.findText(root, text);
        if (view == null) {
            // Rows below the fold: scroll the sheet's list to its end and lay it out again.
            scrollToEnd(root);
            // Only one retry: a row still missing after the scroll fails the assertion with its
            // text in the message.
            view = ApiTestSupport.findText(root, text);
        }
        assertNotNull("no row " + text, view);
        // The found view is usually a text view inside the row, so the climb stops at the first
        // ancestor with a click listener or long-click flag. The text must lie inside such a view,
        // since the climb has no other stop.
        while (!view.hasOnClickListeners() && !view.isLongClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Runs what the click posted to the main thread, such as fragment transactions, before the
        // test looks again.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Walks the whole view tree depth-first and scrolls every RecyclerView it meets, not only the
     * first.
     */
    public static void scrollToEnd(View view) {
        if (view instanceof android.support.v7.widget.RecyclerView) {
            android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) view;
            // Targets the last adapter position. No frame pass runs in the test, so the list is
            // measured and laid out by hand below.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            // EXACTLY specs keep the width and height the list already has, so only its children
            // change.
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                scrollToEnd(((android.view.ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Long-presses the dashboard card that shows the text. */
    public static void longPressCard(View root, String text) {
        View view = ApiTestSupport.findText(root, text);
        assertNotNull("no card " + text, view);
        // Climbs to the first long-clickable ancestor, the card; as in clickRow, the text must sit
        // inside one.
        while (!view.isLongClickable()) {
            view = (View) view.getParent();
        }
        view.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The root view of the shown bottom sheet. */
    public static View sheet(android.support.v4.app.FragmentActivity activity) {
        // The sheet lives in its own dialog window, so its rows are not under the activity's decor
        // view and are searched from the dialog's.
        Fragment sheet = activity.getSupportFragmentManager().findFragmentByTag("SimpleBottomSheet");
        assertNotNull("no bottom sheet", sheet);
        return ((android.support.v4.app.DialogFragment) sheet).getDialog().getWindow().getDecorView();
    }

    @Test
    public void dashboardListsThePollsTheServerHolds() throws Exception {
        String token = ApiTestSupport.signInAsApp(TestAppApplication.server(), "dash-list@example.com");
        ApiTestSupport.createPoll(ctx, token, LevelsType.YESNO, "Board meeting", "Monday", "Tuesday");
        // With the local store emptied, the card can only appear after the activity fetches the
        // polls from the server.
        PollManager.getInstance().clearPolls();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // Waits until a view showing the title exists anywhere in the window.
        ApiTestSupport.awaitTicking(() -> ApiTestSupport.findText(root, "Board meeting") != null);
    }

    @Test
    public void deleteFromTheSheetDeletesThePollOnTheServerWhenTheSnackbarGoes() throws Exception {
        String token = ApiTestSupport.signInAsApp(TestAppApplication.server(), "dash-delete@example.com");
        Poll poll = ApiTestSupport.createPoll(ctx, token, LevelsType.YESNO, "Old survey", "A", "B");

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // The dashboard must show the poll before anything is pressed.
        ApiTestSupport.await(() -> ApiTestSupport.findText(root, "Old survey") != null);

        // The long press opens the poll's bottom sheet, whose delete row is clicked next.
        longPressCard(root, "Old survey");
        clickRow(sheet(activity), activity.getString(R.string.poll_menu_delete));
        // Hidden at once, while the undo snackbar shows.
        assertTrue(PollManager.getInstance().getPolls(false).isEmpty());
        assertNotNull(ApiTestSupport.findText(root, activity.getString(R.string.your_poll_was_deleted)));

        // The snackbar times out: the delete goes to the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The local removal may finish after the looper idles, so it is awaited.
        ApiTestSupport.await(() -> !PollManager.getInstance().hasPoll(poll.id));
        try {
            // A normal answer means the server still returns the poll, which fails the test; an
            // IOException is the expected outcome.
            ApiTestSupport.httpGet("/v2.0/polls/" + poll.id);
            throw new AssertionError("poll still on the server");
        } catch (java.io.IOException expected) {
            // 410 poll deleted
        }
    }

    @Test
    public void drawerItemsOpenTheirScreens() throws Exception {
        ApiTestSupport.signInAsApp(TestAppApplication.server(), "dash-drawer@example.com");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = (NavigationView) activity.findViewById(R.id.nv_main);

        // performIdentifierAction returns true when the menu handled the item; the idle then lets
        // the fragment transaction it started commit before the container is checked.
        assertTrue(nav.getMenu().performIdentifierAction(R.id.nav_about, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof AboutFragment);

        // The header's drop-down switches to the back menu with Settings and Logout.
        activity.findViewById(R.id.iv_nd_dropDown_icon).performClick();
        // Its return value is not checked; the started activity below is the proof.
        nav.getMenu().performIdentifierAction(R.id.nav_settings, 0);
        // The shadow hands over the intent the activity asked to start, without starting anything.
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void drawerHeaderShowsTheUsersNameAndAvatar() throws Exception {
        String token = ApiTestSupport.signInAsApp(TestAppApplication.server(), "dash-avatar@example.com");
        java.util.concurrent.atomic.AtomicReference<Object> uploaded = new java.util.concurrent.atomic.AtomicReference<>();
        // Uploads a new 64 by 64 ARGB_8888 bitmap; await yields the callback's value, here the
        // updated User.
        unnamed.DoodleApi.getInstance().getUserService().uploadAvatar(ctx, token,
                android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888),
                ApiTestSupport.callback(uploaded));
        // Storing the updated user gives the header the avatar when the activity is built below.
        unnamed.UserManager.getInstance().updateAvatar((com.zenvonia.api.v2.model.User) ApiTestSupport.await(uploaded));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The header's email line shows the signed-in address.
        assertEquals("dash-avatar@example.com", ((android.widget.TextView) activity.findViewById(R.id.tv_nd_email)).getText().toString());
        // Picasso loads the avatar from the server; the initials then give way to it.
        ApiTestSupport.awaitTicking(() -> activity.findViewById(R.id.tv_nd_initials).getVisibility() == View.GONE);
        // Once the initials are hidden, the avatar view must hold a drawable.
        assertNotNull(((android.widget.ImageView) activity.findViewById(R.id.ri_nd_avatar)).getDrawable());
    }

    @Test
    public void undoOnTheDeleteSnackbarKeepsThePoll() throws Exception {
        String token = ApiTestSupport.signInAsApp(TestAppApplication.server(), "dash-undo@example.com");
        Poll poll = ApiTestSupport.createPoll(ctx, token, LevelsType.YESNO, "Keep me", "A", "B");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        ApiTestSupport.await(() -> ApiTestSupport.findText(root, "Keep me") != null);

        longPressCard(root, "Keep me");
        clickRow(sheet(activity), activity.getString(R.string.poll_menu_delete));
        // The snackbar's action view is found from the activity's root, and clicking it before the
        // timeout cancels the delete.
        root.findViewById(R.id.snackbar_action).performClick();
        // Runs past the snackbar's time, as the delete test does, so a delete that was not
        // cancelled would have gone out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        // The poll is back in the local list and still on the server.
        assertEquals(1, PollManager.getInstance().getPolls(false).size());
        assertTrue(ApiTestSupport.httpGet("/v2.0/polls/" + poll.id).contains("Keep me"));
    }
}
