/*
 * Stand-in for the ads SDK (not the real SDK): only the members the app calls. Nothing is fetched
 * and no ad unit is checked; every load answers "no fill" unless a test hands it an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** An anchored banner as wide as asked, 50 dp high. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, 50);
    }
}
