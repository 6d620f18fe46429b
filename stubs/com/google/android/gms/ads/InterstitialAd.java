// Stand-in for Google Mobile Ads: an interstitial that never has an ad, so its listener is
// never called.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    // loads nothing
    public void loadAd(AdRequest request) {
    }

    public void show() {
    }

    // isLoaded: always false
    public boolean a() {
        return false;
    }
}
