// Stand-in for Google Mobile Ads doubleclick.AppEventListener (play-services-ads 11.0.4, not served).
package com.google.android.gms.ads.doubleclick;

public interface AppEventListener {
    void onAppEvent(String name, String info);
}
