// Stand-in for Google Mobile Ads doubleclick.PublisherAdRequest (play-services-ads 11.0.4, not served).
package com.google.android.gms.ads.doubleclick;

import java.util.List;

public final class PublisherAdRequest {
    private PublisherAdRequest() {
    }

    public static final class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public Builder addKeyword(String keyword) {
            return this;
        }

        public Builder addCustomTargeting(String key, String value) {
            return this;
        }

        public Builder addCustomTargeting(String key, List<String> values) {
            return this;
        }

        public Builder setContentUrl(String contentUrl) {
            return this;
        }

        /**
         * Every setting is dropped here, whereas the SDK's builder keeps them and sends them with
         * the ad request.
         */
        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
