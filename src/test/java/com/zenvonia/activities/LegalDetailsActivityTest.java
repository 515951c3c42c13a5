/*
 * Builds LegalDetailsActivity with the title and URL extras and checks that both reach the screen.
 */
package com.zenvonia.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenvonia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The legal page shows its title and loads its URL in the WebView. */
@RunWith(RobolectricTestRunner.class)
public class LegalDetailsActivityTest {

    @Test
    public void loadsThePrivacyPolicy() {
        Context ctx = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(ctx, LegalDetailsActivity.class)
                .putExtra("extra.title", ctx.getString(R.string.privacy_policy))
                .putExtra("extra.url", ctx.getString(R.string.url_privacy_policy));
        LegalDetailsActivity activity = Robolectric.buildActivity(LegalDetailsActivity.class, intent).setup().get();

        // The shadow WebView records the URL last passed to it, so no page is fetched.
        assertEquals(ctx.getString(R.string.url_privacy_policy),
                shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
        // The title shows in the action bar title view, not in the page.
        assertEquals(ctx.getString(R.string.privacy_policy), ((TextView) activity.findViewById(R.id.tv_ab_title)).getText().toString());
    }
}
