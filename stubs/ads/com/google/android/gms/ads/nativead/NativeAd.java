/*
 * Stand-in for the ads SDK (not the real SDK): only the members the app calls. Nothing is fetched
 * and no ad unit is checked; every load answers "no fill" unless a test hands it an ad.
 */
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.MediaContent;

/** An ad's assets as a test hands them in; null where the ad has none. */
public class NativeAd {
    private final String headline;
    private final String body;
    private final String callToAction;
    private final String advertiser;
    private final Image icon;
    private final MediaContent mediaContent;
    private final Double starRating;

    public NativeAd(String headline, String body, String callToAction, String advertiser,
                    Image icon, MediaContent mediaContent, Double starRating) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.advertiser = advertiser;
        this.icon = icon;
        this.mediaContent = mediaContent;
        this.starRating = starRating;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public Image getIcon() {
        return icon;
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    public Double getStarRating() {
        return starRating;
    }

    /** Nothing is held, so nothing is released. */
    public void destroy() {
    }

    public static class Image {
        private final Drawable drawable;

        public Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }
}
