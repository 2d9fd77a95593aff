// Stand-in for the ads library's com.google.android.gms.ads.AdRequest and its Builder (own code):
// a plain stand-in; a request carries nothing, since nothing loads.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
