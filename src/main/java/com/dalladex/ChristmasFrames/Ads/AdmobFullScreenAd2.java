package com.dalladex.ChristmasFrames.Ads;

import android.content.Context;

import com.dalladex.ChristmasFrames.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Loads the second interstitial (its own ad unit) and keeps it in interstitialAd_admob_share,
 * where DpActivity and GreetingsActivity2 show it. An ad can be shown once, so the screens
 * construct this again after each show to load the next one.
 */
public class AdmobFullScreenAd2 {

    public static InterstitialAd interstitialAd_admob_share;

    public AdmobFullScreenAd2(Context context) {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(context, context.getString(R.string.share_fullscreen_ad), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        interstitialAd_admob_share = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd_admob_share = null;
                    }
                });
    }
}
