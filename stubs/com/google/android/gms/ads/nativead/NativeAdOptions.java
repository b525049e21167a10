// Stand-in for Google Mobile Ads' NativeAdOptions: the app asks for the default options (no network).
package com.google.android.gms.ads.nativead;

public class NativeAdOptions {

    public static class Builder {

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
