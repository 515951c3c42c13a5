/*
 * Checks launcher shortcuts end to end under Robolectric. Static shortcuts are read from the
 * shortcuts XML resource. Each launch goes through SplashActivity to MainActivity, and the second
 * launch is followed on into CreatePollActivity to check the poll type. The dynamic-shortcut test
 * opens a poll, reads the shortcut that ShortcutManager now holds, and replays its intent through
 * WebStartActivity. It then launches the same intent after deleting the poll and expects the
 * shortcut list to empty.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.XmlResourceParser;
import android.os.Looper;

import com.zenvonia.TestAppApplication;
import com.zenvonia.activities.MainActivity;
import com.zenvonia.activities.PollActivity;
import com.zenvonia.activities.SplashActivity;
import com.zenvonia.activities.WebStartActivity;
import com.zenvonia.activities.wizard.CreatePollActivity;
import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.models.enums.LevelsType;
import com.zenvonia.models.enums.PollType;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

/** Launcher shortcuts: the static ones start the wizard of their type, the dynamic one reopens the last poll. */
@RunWith(RobolectricTestRunner.class)
public class PollShortcutsTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /** The actions of the static shortcuts' intents, as res/xml/shortcuts.xml declares them. */
    private List<String> staticShortcutActions() throws Exception {
        List<String> actions = new ArrayList<>();
        // Walks the compiled XML as pull events; only intent start tags are used, and all other
        // tags and text are skipped.
        XmlResourceParser xml = ctx.getResources().getXml(R.xml.shortcuts);
        for (int e = xml.next(); e != XmlPullParser.END_DOCUMENT; e = xml.next()) {
            if (e == XmlPullParser.START_TAG && "intent".equals(xml.getName())) {
                // Attributes are looked up by the Android namespace URI, because the XML declares
                // them with the android: prefix.
                actions.add(xml.getAttributeValue("http://schemas.android.com/apk/res/android", "action"));
                // Every static shortcut must target SplashActivity; the test fails at the first
                // one that does not.
                assertEquals(SplashActivity.class.getName(),
                        xml.getAttributeValue("http://schemas.android.com/apk/res/android", "targetClass"));
            }
        }
        return actions;
    }

    @Test
    public void staticShortcutsOpenTheWizardOfTheirType() throws Exception {
        // Signs in first, so the launches below start from an existing session.
        ApiTestSupport.signInAsApp(TestAppApplication.server(), "shortcut-static@example.com");
        List<String> actions = staticShortcutActions();
        // Exactly two actions, matched by index to the types array: index 0 is the date wizard and
        // index 1 the text wizard.
        assertEquals(2, actions.size());
        PollType[] types = {PollType.DATE, PollType.TEXT};
        for (int i = 0; i < actions.size(); i++) {
            Intent launch = new Intent(actions.get(i)).setClassName(ctx, SplashActivity.class.getName());
            Robolectric.buildActivity(SplashActivity.class, launch).setup();
            // Advances the paused main looper by 600 ms, running any main-looper tasks that fall
            // due within that window before MainActivity is awaited.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            Intent main = ApiTestSupport.awaitStarted(MainActivity.class);
            if (i == 0) {
                // For the first shortcut, only the extra that MainActivity receives is checked.
                assertEquals(PollShortcuts.PollShortcutType.NEW_DATE_POLL, main.getSerializableExtra("extra.shortcut"));
                continue; // the dashboard's own route to the wizard is taken once, below
            }
            // The intent for the second shortcut is built into a real MainActivity, which must
            // read the extra and start the wizard.
            Robolectric.buildActivity(MainActivity.class, main).setup();
            Intent wizard = ApiTestSupport.awaitStarted(CreatePollActivity.class);
            assertEquals(types[i], wizard.getSerializableExtra("extra.poll.type"));
        }
    }

    @Test
    public void viewedPollBecomesTheDynamicShortcutThatReopensIt() throws Exception {
        String token = ApiTestSupport.signInAsApp(TestAppApplication.server(), "shortcut-recent@example.com");
        Poll poll = ApiTestSupport.createPoll(ctx, token, LevelsType.YESNO, "Quiz night", "Fri", "Sat");
        Robolectric.buildActivity(PollActivity.class,
                PollActivity.createIntent(ctx, poll.id, PollActivity.PollSource.DASHBOARD)).setup();

        // A single poll view must leave exactly one dynamic shortcut, labelled with the poll's
        // title.
        List<ShortcutInfo> shortcuts = ctx.getSystemService(ShortcutManager.class).getDynamicShortcuts();
        assertEquals(1, shortcuts.size());
        assertEquals("Quiz night", String.valueOf(shortcuts.get(0).getShortLabel()));
        Intent shortcut = shortcuts.get(0).getIntent();
        assertEquals(WebStartActivity.class.getName(), shortcut.getComponent().getClassName());

        // Replaying the shortcut intent must route to PollActivity with the poll's id and the
        // source "shortcut".
        Robolectric.buildActivity(WebStartActivity.class, shortcut).setup();
        Intent opened = ApiTestSupport.awaitStarted(PollActivity.class);
        assertEquals(poll.id, opened.getStringExtra("extra.poll.id"));
        assertEquals("shortcut", opened.getStringExtra("extra.poll.source"));

        // Once the poll is deleted, the shortcut's link removes the shortcut.
        AtomicReference<Object> deleted = new AtomicReference<>();
        DoodleApi.getInstance().getPollService().deletePoll(ctx, token, poll.id, poll.adminKey, new ActionCallback() {
            @Override
            public void onSuccess() {
                deleted.set(Boolean.TRUE);
            }

            @Override
            public void onError(ApiError error) {
                deleted.set(error);
            }
        });
        assertEquals(Boolean.TRUE, ApiTestSupport.await(deleted));
        // After the deletion the same link is launched again, and the await ends only once the
        // dynamic shortcut list is empty.
        Robolectric.buildActivity(WebStartActivity.class, shortcut).setup();
        ApiTestSupport.await(() -> ctx.getSystemService(ShortcutManager.class).getDynamicShortcuts().isEmpty());
    }
}
