/*
 * Checks when ads are shown. A signed-in user without premium gets ads, but the ad network never
 * fills, so nothing is delivered for the poll even after the looper runs. Setting premiumEndDate
 * in the future turns ads off, and a value already past turns them back on.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zenvonia.TestAppApplication;
import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.models.enums.LevelsType;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Ads: premium users see none; the stand-in ad network never fills, so no ad reaches a screen. */
@RunWith(RobolectricTestRunner.class)
public class PollAdsTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void onlyUsersWithoutPremiumGetAdsAndAnUnfilledAdLeavesNothingToShow() throws Exception {
        String token = ApiTestSupport.signInAsApp(TestAppApplication.server(), "ads@example.com");
        // A freshly signed-in user has no premium end date in the future.
        assertTrue(PollAds.getInstance().shouldShowAds());

        Poll poll = ApiTestSupport.createPoll(ctx, token, LevelsType.YESNO, "Quiz night", "Tuesday", "Wednesday");
        final AtomicReference<Object> delivered = new AtomicReference<>();
        PollAds.getInstance().loadAd(ctx, poll);
        // Nothing is ready right after loadAd, so null comes back. After idling, the callback
        // still has received nothing.
        assertNull(PollAds.getInstance().getAdForPoll(poll, delivered::set));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertNull(delivered.get());

        // One day ahead means premium is active. One millisecond in the past already counts as
        // expired.
        UserManager.getInstance().getUser().premiumEndDate = System.currentTimeMillis() + 86400000L;
        assertFalse(PollAds.getInstance().shouldShowAds());
        UserManager.getInstance().getUser().premiumEndDate = System.currentTimeMillis() - 1;
        assertTrue(PollAds.getInstance().shouldShowAds());
    }
}
