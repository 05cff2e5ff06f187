/*
 * Stand-in for the ads SDK (not the real SDK): only the members the app calls. Nothing is fetched
 * and no ad unit is checked; every load answers "no fill" unless a test hands it an ad.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {
    private static InterstitialAd nextAd;

    private FullScreenContentCallback callback;

    /** Test hook, never called by the app: the next interstitial load answers with this ad. */
    public static void fillNextWith(InterstitialAd ad) {
        nextAd = ad;
    }

    /** Answers on the main thread after this call returns. */
    public static void load(Context context, String adUnitId, AdRequest request, final InterstitialAdLoadCallback loadCallback) {
        final InterstitialAd ad = nextAd;
        nextAd = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ad != null) {
                    loadCallback.onAdLoaded(ad);
                } else {
                    loadCallback.onAdFailedToLoad(new LoadAdError(LoadAdError.ERROR_CODE_NO_FILL, "No fill."));
                }
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Reports the ad shown, then dismissed, on the main thread. */
    public void show(Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onAdShowedFullScreenContent();
                    callback.onAdDismissedFullScreenContent();
                }
            }
        });
    }
}
