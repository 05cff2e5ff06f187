/*
 * Stand-in for the ads SDK (not the real SDK): only the members the app calls. Nothing is fetched
 * and no ad unit is checked; every load answers "no fill" unless a test hands it an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class AdLoader {
    private static NativeAd nextAd;

    private final NativeAd.OnNativeAdLoadedListener nativeListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        nativeListener = builder.nativeListener;
        adListener = builder.adListener;
    }

    /** Test hook, never called by the app: the next native load answers with this ad. */
    public static void fillNextWith(NativeAd ad) {
        nextAd = ad;
    }

    /** Answers on the main thread after this call returns, as the SDK does. */
    public void loadAd(AdRequest request) {
        final NativeAd ad = nextAd;
        nextAd = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ad != null && nativeListener != null) {
                    nativeListener.onNativeAdLoaded(ad);
                } else if (adListener != null) {
                    adListener.onAdFailedToLoad(new LoadAdError(LoadAdError.ERROR_CODE_NO_FILL, "No fill."));
                }
            }
        });
    }

    public static class Builder {
        private NativeAd.OnNativeAdLoadedListener nativeListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            nativeListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
