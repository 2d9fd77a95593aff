// Stand-in for the ads library's com.google.android.gms.ads.AdListener (own code): a plain stand-in;
// since no ad ever loads or shows, nothing calls it.
package com.google.android.gms.ads;

public abstract class AdListener {

    /** A shown ad was closed. */
    public void onAdClosed() {
    }
}
