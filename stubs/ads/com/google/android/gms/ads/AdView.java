/*
 * Stand-in for the ads SDK (not the real SDK): only the members the app calls. Nothing is fetched
 * and no ad unit is checked; every load answers "no fill" unless a test hands it an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** A banner holder that keeps what it is handed and stays empty: no banner is ever served. */
public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void loadAd(AdRequest request) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        removeAllViews();
    }
}
