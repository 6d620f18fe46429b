// Stand-in for Google Mobile Ads: an ad request, which carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        // adds a test device id
        public Builder b(String testDevice) {
            // The id is dropped, whereas the real builder records it.
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
