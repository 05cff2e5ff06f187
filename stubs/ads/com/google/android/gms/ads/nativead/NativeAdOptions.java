/*
 * Stand-in for the ads SDK (not the real SDK): only the members the app calls. Nothing is fetched
 * and no ad unit is checked; every load answers "no fill" unless a test hands it an ad.
 */
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.VideoOptions;

public class NativeAdOptions {
    private final VideoOptions videoOptions;

    private NativeAdOptions(VideoOptions videoOptions) {
        this.videoOptions = videoOptions;
    }

    public static class Builder {
        private VideoOptions videoOptions;

        public Builder setVideoOptions(VideoOptions videoOptions) {
            this.videoOptions = videoOptions;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(videoOptions);
        }
    }
}
