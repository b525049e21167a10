// Stand-in for Google Mobile Ads' AdListener: load and show events of banners, native loaders and the
// old interstitial, all empty by default (no network).
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    // Old interface: the error arrives as a bare code.
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
