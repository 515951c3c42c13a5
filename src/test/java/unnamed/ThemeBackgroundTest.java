/*
 * Opens a real PollActivity against the test server and waits until its private loading flag
 * clears. It then subscribes a callback to the activity's pollLoader, used as a ThemeBackground,
 * and records each style it receives. A null domain must give one default style at once. The
 * "demo" domain must end up fetched and stored in the theme database, after which its image style
 * is awaited.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.zenvonia.TestAppApplication;
import com.zenvonia.activities.PollActivity;
import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.logic.db.DbHelper;
import com.zenvonia.models.enums.LevelsType;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Premium themes: fetched from the server by their domain and cached in the user's database. (The
 * themed style itself arrives only after Picasso has loaded the theme image, which never calls back
 * under Robolectric here.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class ThemeBackgroundTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void themeOfADomainIsFetchedCachedAndAppliedAndNoDomainGivesTheDefault() throws Exception {
        String token = ApiTestSupport.signInAsApp(TestAppApplication.server(), "theme@example.com");
        Poll poll = ApiTestSupport.createPoll(ctx, token, LevelsType.YESNO, "Gala", "Friday", "Saturday");
        PollActivity activity = Robolectric.buildActivity(PollActivity.class,
                PollActivity.createIntent(ctx, poll.id, PollActivity.PollSource.DASHBOARD)).setup().get();
        // The loading field is private, so it is read through reflection; the await re-reads it
        // until it is false.
        java.lang.reflect.Field loading = PollActivity.class.getDeclaredField("loading");
        loading.setAccessible(true);
        ApiTestSupport.await(() -> !loading.getBoolean(activity));
        ThemeBackground background = activity.pollLoader;
        final List<ThemeBackground.BackgroundStyle> styles = new ArrayList<>();
        // isActive always returns true, so the callback counts as live for every delivery, and
        // each delivered style is appended to the list.
        background.subscribe(null, new ThemeBackground.ThemeCallback(activity) {
            @Override
            public boolean isActive() {
                return true;
            }

            @Override
            public void onStyleReady(ThemeBackground.BackgroundStyle style) {
                styles.add(style);
            }
        });

        // A user or poll without a premium domain gets the default style, and nothing is fetched.
        styles.clear();
        // The size check follows without waiting, so the default style must be delivered
        // synchronously.
        background.loadTheme(null);
        assertEquals(1, styles.size());
        // A null theme marks the default style.
        assertNull(styles.get(0).getTheme());

        styles.clear();
        background.loadTheme("demo");
        // Waits until the theme database holds an entry for the domain.
        ApiTestSupport.await(() -> DbHelper.getInstance().getThemeDb().get("demo") != null);
        // The colour and the image stored for the domain are checked on the cached entry.
        assertEquals("#2E7D32", DbHelper.getInstance().getThemeDb().get("demo").getTheme().backgroundColor);
        assertNotNull(DbHelper.getInstance().getThemeDb().get("demo").getTheme().backgroundImage);
        // The theme's image comes in a style of its own (Picasso batches it on a delay): wait for it, so its download ends in this test.
        ApiTestSupport.awaitTicking(() -> !styles.isEmpty());
    }
}
