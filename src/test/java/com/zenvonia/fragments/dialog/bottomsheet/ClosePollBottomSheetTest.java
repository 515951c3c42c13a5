/*
 * Closes a two-option poll from the poll screen's menu and checks that the chosen option is stored
 * as final on the server and that the local poll state follows. The close bottom sheet runs
 * through its intro, the option list, the option pick and the confirm button, with the looper
 * idled between steps so each page is built before it is touched. The test first waits for the
 * activity's loading flag to drop, so the menu acts on the fetched poll.
 */
package com.zenvonia.fragments.dialog.bottomsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.zenvonia.TestAppApplication;
import com.zenvonia.activities.PollActivity;
import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.Poll;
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
import unnamed.PollManager;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class ClosePollBottomSheetTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void closingWithAChosenOptionClosesThePollOnTheServerWithThatOptionFinal() throws Exception {
        // The rate prompt after closing was already answered: its header pulses forever, which the
        // looper idling here cannot run past.
        unnamed.PrefsHelper.getEditor(ctx).putBoolean("com.zenvonia.prefs.first.start.ask.rate.close", false).commit();
        String token = ApiTestSupport.signInAsApp(TestAppApplication.server(), "close@example.com");
        final Poll poll = ApiTestSupport.createPoll(ctx, token, LevelsType.YESNO, "Offsite", "Zurich", "Geneva");
        final PollActivity activity = Robolectric.buildActivity(PollActivity.class,
                PollActivity.createIntent(ctx, poll.id, PollActivity.PollSource.DASHBOARD)).setup().get();
        // The private loading flag is read by reflection on every check, so the field name must
        // match the activity's.
        java.lang.reflect.Field loading = PollActivity.class.getDeclaredField("loading");
        loading.setAccessible(true);
        ApiTestSupport.await(() -> !loading.getBoolean(activity));

        // Clicking the menu item shows the sheet, which is then found by its tag once the looper
        // has run.
        shadowOf(activity).clickMenuItem(R.id.menu_po_close);
        shadowOf(Looper.getMainLooper()).idle();
        ClosePollBottomSheet sheet = (ClosePollBottomSheet) activity.getSupportFragmentManager()
                .findFragmentByTag(ClosePollBottomSheet.TAG);
        assertNotNull(sheet);
        View view = sheet.getView();
        // First the intro, then the list of options to pick the final one from.
        view.findViewById(R.id.rl_cp_continue).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The options lie side by side; the second one is scrolled into view.
        android.support.v7.widget.RecyclerView list = view.findViewById(R.id.rv_cp);
        // After the scroll, the list is measured and laid out again at its current bounds so the
        // second item is bound and its text can be found.
        list.scrollToPosition(1);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        View geneva = ApiTestSupport.findText(view, "Geneva");
        assertNotNull(geneva);
        while (((View) geneva.getParent()).getId() != R.id.rv_cp) geneva = (View) geneva.getParent();
        // The loop above climbs to the recycler's direct child, the item root that takes the
        // click.
        geneva.performClick();
        // The blue button confirms the close with Geneva selected.
        view.findViewById(R.id.rl_cp_blue_btn).performClick();

        // The server's state turns to CLOSED asynchronously, so the options are read only after
        // this wait.
        ApiTestSupport.await(() -> "CLOSED".equals(new JSONObject(ApiTestSupport.httpGet("/v2.0/polls/" + poll.id
                + "?adminKey=" + poll.adminKey)).getString("state")));
        JSONArray options = new JSONObject(ApiTestSupport.httpGet("/v2.0/polls/" + poll.id + "?adminKey=" + poll.adminKey))
                .getJSONArray("options");
        // Index 0 is Zurich and index 1 is Geneva, as created, so only the picked second option
        // may be final.
        assertFalse(options.getJSONObject(0).getBoolean("final"));
        assertTrue(options.getJSONObject(1).getBoolean("final"));
        // The app's poll manager must also hold the closed state, and the sheet must remove itself
        // after success.
        ApiTestSupport.await(() -> "CLOSED".equals(String.valueOf(PollManager.getInstance().getPoll(poll.id).state)));
        ApiTestSupport.await(() -> !sheet.isAdded());
    }
}
