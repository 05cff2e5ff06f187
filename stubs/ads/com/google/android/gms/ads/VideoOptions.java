/*
 * Stand-in for the ads SDK (not the real SDK): only the members the app calls. Nothing is fetched
 * and no ad unit is checked; every load answers "no fill" unless a test hands it an ad.
 */
package com.google.android.gms.ads;

public class VideoOptions {
    private final boolean startMuted;

    private VideoOptions(boolean startMuted) {
        this.startMuted = startMuted;
    }

    public static class Builder {
        private boolean startMuted = true;

        public Builder setStartMuted(boolean startMuted) {
            this.startMuted = startMuted;
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions(startMuted);
        }
    }
}
