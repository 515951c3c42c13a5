/*
 * Tests reusing an existing poll as a template. reuse opens ReusePollActivity as called from the
 * dashboard button and gives its list a fixed size so rows bind. It then clicks the row with the
 * given title, presses next and returns the CreatePollActivity intent the chooser started. The
 * first test builds the wizard from that intent and checks that a new poll with the old title,
 * levels and options is created. The second checks that asking for e-mail carries over only for
 * premium users. Activities are built through ApiTestSupport.build, and destroyBuilt tears them
 * down after every test.
 */
package com.zenvonia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenvonia.TestAppApplication;
import com.zenvonia.activities.wizard.CreatePollActivity;
import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.models.enums.LevelsType;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ApiTestSupport;
import unnamed.UserManager;

@RunWith(RobolectricTestRunner.class)
public class ReusePollActivityTest {

    @After
    public void destroyActivities() {
        // JUnit runs @After methods even when a test fails, so built activities do not leak into
        // the next test.
        ApiTestSupport.destroyBuilt();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Poll poll(String email, String title) throws Exception {
        String token = ApiTestSupport.signInAsApp(TestAppApplication.server(), email);
        return ApiTestSupport.createPoll(RuntimeEnvironment.getApplication(), token, LevelsType.YESNOIFNEEDBE, title, "Sat", "Sun");
    }

    /** Chooses the poll by its title in the chooser list, then presses "next" in the editor; returns the wizard intent. */
    private static Intent reuse(String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReusePollActivity.class)
                .putExtra("extra.caller", ReusePollActivity.Caller.DASHBOARD_FAB);
        ReusePollActivity activity = ApiTestSupport.build(ReusePollActivity.class, intent, true);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_rp_polls);
        // A RecyclerView creates rows only when it is measured and laid out. Giving it an exact
        // 1080 by 1920 size lets it bind enough rows for findText to see the title.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        TextView row = ApiTestSupport.findText(list, title);
        assertNotNull("poll listed in the chooser", row);
        ((View) row.getParent()).performClick();
        idle();
        activity.findViewById(R.id.tlip_rp_next).performClick();
        idle();
        // Pressing next must finish the chooser and start the wizard.
        assertTrue(activity.isFinishing());
        Intent wizard = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreatePollActivity.class.getName(), wizard.getComponent().getClassName());
        return wizard;
    }

    /** The chosen poll's title, options and settings open a new wizard, which creates a new poll with them. */
    @Test
    public void chosenPollIsReusedForANewPoll() throws Exception {
        Poll old = poll("reuse@example.com", "Choir rehearsal");
        Intent wizardIntent = reuse("Choir rehearsal");

        final CreatePollActivity wizard = ApiTestSupport.build(CreatePollActivity.class, wizardIntent, true);
        assertEquals("Choir rehearsal", ((TextView) wizard.findViewById(R.id.et_wz_poll_title)).getText().toString());
        // The wizard's next button becomes enabled only after it has loaded, so the test waits
        // before clicking.
        ApiTestSupport.await(() -> wizard.findViewById(R.id.tv_wz_tb_next).isEnabled());
        wizard.findViewById(R.id.tv_wz_tb_next).performClick(); // create
        ApiTestSupport.await(wizard::isFinishing);

        // The started intent carries the new poll's id, which must differ from the template's id.
        String id = shadowOf(wizard).getNextStartedActivity().getStringExtra("extra.poll.id");
        assertNotEquals(old.id, id);
        // Read without an admin key, so the checks use only the public fields title, levels and
        // options.
        JSONObject created = new JSONObject(ApiTestSupport.httpGet("/v2.0/polls/" + id));
        assertEquals("Choir rehearsal", created.getString("title"));
        assertEquals("YESNOIFNEEDBE", created.getString("levels"));
        // Index 1 is the second option, so option order must be kept as well.
        assertEquals("Sun", created.getJSONArray("options").getJSONObject(1).getString("text"));
    }

    /** Premium gate: asking participants' e-mail is carried over only for premium users. */
    @Test
    public void askEmailIsReusedOnlyByPremiumUsers() throws Exception {
        Poll old = poll("reuse-premium@example.com", "Survey");
        // The flag is set only on the returned local object; nothing here sends it to the server.
        old.setAskEmail(true);

        // Without premium, the reused poll passed in the extra must have askEmail off.
        Poll free = (Poll) reuse("Survey").getSerializableExtra("extra.reusable.poll");
        assertFalse(free.isAskEmail());

        // An end date of now plus 86,400,000 ms, one day, makes the same user premium for the
        // second reuse.
        UserManager.getInstance().getUser().premiumEndDate = System.currentTimeMillis() + 86400000L;
        Poll premium = (Poll) reuse("Survey").getSerializableExtra("extra.reusable.poll");
        assertTrue(premium.isAskEmail());
        assertEquals("Survey", premium.title);
    }
}
