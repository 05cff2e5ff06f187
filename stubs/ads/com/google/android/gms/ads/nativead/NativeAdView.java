/*
 * Stand-in for the ads SDK (not the real SDK): only the members the app calls. Nothing is fetched
 * and no ad unit is checked; every load answers "no fill" unless a test hands it an ad.
 */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** Keeps the asset views and the ad that the app registers. */
public class NativeAdView extends FrameLayout {
    private MediaView mediaView;
    private View headlineView, bodyView, callToActionView, iconView, priceView, starRatingView, advertiserView;
    private NativeAd nativeAd;

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaView(MediaView view) { mediaView = view; }
    public MediaView getMediaView() { return mediaView; }
    public void setHeadlineView(View view) { headlineView = view; }
    public View getHeadlineView() { return headlineView; }
    public void setBodyView(View view) { bodyView = view; }
    public View getBodyView() { return bodyView; }
    public void setCallToActionView(View view) { callToActionView = view; }
    public View getCallToActionView() { return callToActionView; }
    public void setIconView(View view) { iconView = view; }
    public View getIconView() { return iconView; }
    public void setPriceView(View view) { priceView = view; }
    public View getPriceView() { return priceView; }
    public void setStarRatingView(View view) { starRatingView = view; }
    public View getStarRatingView() { return starRatingView; }
    public void setAdvertiserView(View view) { advertiserView = view; }
    public View getAdvertiserView() { return advertiserView; }
    public void setNativeAd(NativeAd ad) { nativeAd = ad; }
}
