/*
 * Stand-in for the ads SDK (not the real SDK): only the members the app calls. Nothing is fetched
 * and no ad unit is checked; every load answers "no fill" unless a test hands it an ad.
 */
package com.google.android.gms.ads;

public class MediaContent {
    private final boolean hasVideo;
    private final float aspectRatio;

    public MediaContent(boolean hasVideo, float aspectRatio) {
        this.hasVideo = hasVideo;
        this.aspectRatio = aspectRatio;
    }

    public boolean hasVideoContent() {
        return hasVideo;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }
}
