// Stand-in for Google Mobile Ads formats.NativeAd (play-services-ads 11.0.4, not served).
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
