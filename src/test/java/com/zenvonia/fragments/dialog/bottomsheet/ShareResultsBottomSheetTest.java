/*
 * Registers a fake image-sharing app with the package manager, opens the share sheet for a fresh
 * poll, taps that app's row and checks the outgoing send intent. The intent must target the app's
 * package, carry a PNG content URI from the share provider with read permission granted, and point
 * at a non-empty file in the cache directory. The sheet is then shown again and its Email row
 * tapped, which must not start a chooser.
 */
package com.zenvonia.fragments.dialog.bottomsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.zenvonia.TestAppApplication;
import com.zenvonia.activities.PollActivity;
import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.models.enums.LevelsType;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.ApiTestSupport;

/** Sharing a poll's results: the card is written as a PNG and handed to the chosen app through the FileProvider. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class ShareResultsBottomSheetTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void sharingToAnAppSendsTheResultsImageThroughTheFileProvider() throws Exception {
        // A messenger that takes images is installed.
        ResolveInfo whatsApp = new ResolveInfo();
        whatsApp.activityInfo = new ActivityInfo();
        whatsApp.activityInfo.packageName = "com.whatsapp";
        whatsApp.activityInfo.name = "com.whatsapp.ContactPicker";
        whatsApp.nonLocalizedLabel = "WhatsApp";
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/png");
        // Only a lookup for a SEND intent with the image/png type returns the registered app.
        shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(send, whatsApp);

        String token = ApiTestSupport.signInAsApp(TestAppApplication.server(), "share@example.com");
        Poll poll = ApiTestSupport.createPoll(ctx, token, LevelsType.YESNO, "Summer party", "July", "August");
        PollActivity activity = Robolectric.buildActivity(PollActivity.class,
                PollActivity.createIntent(ctx, poll.id, PollActivity.PollSource.DASHBOARD)).setup().get();
        // Calling onPollReceived directly with the created poll is what shows the share sheet
        // here; the sheet is looked up by its tag after the looper runs.
        activity.onPollReceived(poll);
        shadowOf(Looper.getMainLooper()).idle();
        ShareResultsBottomSheet sheet = (ShareResultsBottomSheet) activity.getSupportFragmentManager()
                .findFragmentByTag(ShareResultsBottomSheet.TAG);
        assertNotNull(sheet);

        View item = ApiTestSupport.findText(sheet.getView(), "WhatsApp");
        assertNotNull(item);
        while (!item.hasOnClickListeners()) item = (View) item.getParent();
        // The click goes to the ancestor found by the loop above, the one holding the listener,
        // not to the label itself.
        item.performClick();

        Intent shared = shadowOf(activity).getNextStartedActivity();
        assertNotNull(shared);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("com.whatsapp", shared.getComponent().getPackageName());
        assertEquals("image/png", shared.getType());
        // The read-grant flag lets the receiving app open the content URI.
        assertTrue((shared.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri image = shared.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.zenvonia.android.ShareResultProvider", image.getAuthority());
        // The URI's last path segment names the file inside the cache's share_poll_images
        // directory, and a non-zero length shows the card image was actually written.
        File png = new File(new File(ctx.getCacheDir(), "share_poll_images"), image.getLastPathSegment());
        assertTrue(png.getName().endsWith(".png"));
        assertTrue(png.length() > 0);

        // With no mail app installed, Email opens nothing.
        activity.onPollReceived(poll);
        // The sheet is looked up again by tag rather than reusing the earlier reference.
        shadowOf(Looper.getMainLooper()).idle();
        sheet = (ShareResultsBottomSheet) activity.getSupportFragmentManager().findFragmentByTag(ShareResultsBottomSheet.TAG);
        item = ApiTestSupport.findText(sheet.getView(), ctx.getString(com.zenvonia.android.R.string.email));
        while (!item.hasOnClickListeners()) item = (View) item.getParent();
        item.performClick();
        // Drains every recorded activity start; none may be a chooser, and an empty queue also
        // passes.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertNotEquals(Intent.ACTION_CHOOSER, started.getAction());
        }
    }
}
