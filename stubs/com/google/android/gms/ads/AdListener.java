// Stand-in for Google Mobile Ads: ad callbacks that callers override.
package com.google.android.gms.ads;

public class AdListener {

    // the ad was closed
    public void a() {
    }

    // the ad failed to load
    public void a(int errorCode) {
    }

    // the ad was loaded
    public void b() {
    }
}
