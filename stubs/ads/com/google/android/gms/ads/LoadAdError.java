/*
 * Stand-in for the ads SDK (not the real SDK): only the members the app calls. Nothing is fetched
 * and no ad unit is checked; every load answers "no fill" unless a test hands it an ad.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    /** The SDK's code for a request that got no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
