// Stand-in for Google Mobile Ads' RewardedAd: only held in fields by the app, never loaded or shown
// (no network).
package com.google.android.gms.ads.rewarded;

public class RewardedAd {
}
