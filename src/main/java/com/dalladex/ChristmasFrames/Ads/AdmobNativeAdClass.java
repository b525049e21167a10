/*
 * Builds a loader for the native ad unit named in the string resources and registers the callback
 * that swaps each new ad into the shared static. It then sends one request, and the constructor
 * returns before any ad arrives.
 */
package com.dalladex.ChristmasFrames.Ads;

import android.content.Context;

import com.dalladex.ChristmasFrames.MyApplicationClass;
import com.dalladex.ChristmasFrames.R;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

/**
 * Preloads a native ad into MyApplicationClass.nativeAppInstallAd2, through the builder kept in
 * MyApplicationClass.builder2. A new ad destroys the one held before it.
 */
public class AdmobNativeAdClass {

    public AdmobNativeAdClass(Context context) {
        MyApplicationClass.builder2 = new AdLoader.Builder(context, context.getString(R.string.first_native_ad));
        MyApplicationClass.builder2.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // Null until the first ad arrives; the old ad is destroyed before the reference to
                // it is dropped.
                if (MyApplicationClass.nativeAppInstallAd2 != null) {
                    MyApplicationClass.nativeAppInstallAd2.destroy();
                }
                MyApplicationClass.nativeAppInstallAd2 = nativeAd;
            }
        });
        // No failure listener is set, so a failed request leaves the earlier ad, or null, in
        // place.
        AdLoader adLoader = MyApplicationClass.builder2
                .withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }
}
