// Stand-in for the ads library's full-screen ad, com.google.android.gms.ads.InterstitialAd (own
// code): a plain stand-in where nothing loads, so isLoaded() is false and show() shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    /** Nothing loads, so the unit and the listener are not used. */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    /** Nothing loads. */
    public void loadAd(AdRequest request) {
    }

    /**
     * Always false; the real class turns true after an ad loads.
     */
    public boolean isLoaded() {
        return false;
    }

    /** Nothing is loaded, so nothing shows. */
    public void show() {
    }
}
