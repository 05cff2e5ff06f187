/*
 * Stand-in for the ads SDK (not the real SDK): only the members the app calls. Nothing is fetched
 * and no ad unit is checked; every load answers "no fill" unless a test hands it an ad.
 */
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
