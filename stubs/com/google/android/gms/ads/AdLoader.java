// Stand-in for Google Mobile Ads AdLoader (play-services-ads 11.0.4, not served): no ad is ever filled, so no loaded-listener is called.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

public class AdLoader {
    private AdLoader() {
    }

    public void loadAd(PublisherAdRequest request) {
        // No fill: the loaded-listeners are never called.
    }

    public static class Builder {
        public Builder(Context context, String adUnitID) {
        }

        /**
         * The listener is dropped here, unlike the SDK, which keeps it and calls it once an ad
         * loads.
         */
        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener onAppInstallAdLoadedListener) {
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener onContentAdLoadedListener) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader();
        }
    }
}
