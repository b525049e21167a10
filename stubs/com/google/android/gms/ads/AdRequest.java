// Stand-in for Google Mobile Ads' AdRequest: the request a load is made with (no network).
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        // Test devices only matter to the real ad service; with no network there is nothing to tell.
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
