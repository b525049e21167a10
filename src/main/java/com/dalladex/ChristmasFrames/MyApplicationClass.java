/*
 * Application subclass with no behaviour of its own: it only declares public static ad objects and
 * a string, which last for the whole process and can be read or set from any class.
 */
package com.dalladex.ChristmasFrames;

import android.app.Application;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardedAd;

public class MyApplicationClass extends Application {

    public static String entered_share_activity="";
    public static NativeAd nativeAppInstallAd2;
    public static AdLoader.Builder builder2;
    public static InterstitialAd interstitialAd_admob;

    public static RewardedAd rewardedAd;
    public static RewardedAd rewardedAdShare;

    public static RewardedAd rewardedAdSave;


}
