/*
 * Launch screen that initializes the Mobile Ads SDK and constructs the full-screen ad and consent
 * helpers. After a six-second delay it opens SecondActivity and finishes itself. isActive gates
 * that navigation: onPause clears it so callbacks firing while paused do nothing, and onResume
 * sets it again and posts a new callback. startNextIntent clears it after navigating, so when
 * several callbacks are pending, only the first one that succeeds moves on. Navigation is also
 * skipped while another app's activity tops the running tasks.
 */
package com.dalladex.ChristmasFrames;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.dalladex.ChristmasFrames.Ads.AdmobConsent;
import com.dalladex.ChristmasFrames.Ads.AdmobFullScreenAd;
import com.dalladex.ChristmasFrames.openadclasses.ConstantValues;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.util.List;

public class SplashActivity2 extends AppCompatActivity {
    SharedPreferences preferences;
    InterstitialAd interstitialAd;
    boolean isActive = true;
    boolean wasStarted = false;
    boolean shouldShowAd = false;
    Handler handler;
    boolean hasNavigated = false;
    String firstTimeKey = "IsFirstTime1";

    /**
     * Posts one delayed check. Each call adds another, so several can be pending at once, and each
     * navigates only if isActive is still true when it runs.
     */
    public void callIntent() {

        this.handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (isActive) {
                    startNextIntent();

                    System.out.println("^^^^^^@@@@@   onCreate after calling handler " + isActive);

                }
            }
        }, 6000);
    }

    /**
     * Returns true only when the top task's top activity belongs to another package; errors and an
     * empty task list give false.
     */
    public boolean isApplicationSentToBackground(final Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (!tasks.isEmpty()) {
                ComponentName topActivity = tasks.get(0).topActivity;
                if (!topActivity.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // When the launcher starts the app while its task already holds other activities, this
        // splash finishes at once rather than restarting the flow over the existing screens.
        if (!isTaskRoot() && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_splash2);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        this.handler = new Handler();
        System.out.println("^^^^^^@@@@@   onCreate before intent" + this.isActive);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
            }
        });
        // Resets the shared static flag that ShareActivity sets to true.
        ConstantValues.mIntersterialAd_showing = false;
        AdmobFullScreenAd admobFullScreenAd = new AdmobFullScreenAd(SplashActivity2.this);

        AdmobConsent admobConsent = new AdmobConsent(SplashActivity2.this);
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this);

        callIntent();


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared first, so callbacks that fire while the screen is paused skip navigation.
        this.isActive = false;
        if (this.handler != null) {
            this.handler.removeMessages(0);
        }
        System.out.println("^^^^^^@@@@@   onPause " + this.isActive);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        System.out.println("^^^^^^@@@@@   onRestart is handler " + this.isActive);
        if (shouldShowAd && interstitialAd != null && !isApplicationSentToBackground(this)) {
            interstitialAd.show(this);
        }
        callIntent();
    }

    @Override
    protected void onResume() {

        // Set before posting, so the callback posted here can navigate. onResume also follows
        // onCreate and onRestart, which post callbacks of their own.
        this.isActive = true;
        System.out.println("^^^^^^@@@@@   onResume  " + isActive);
        callIntent();
        super.onResume();
    }

    /**
     * Navigates only while the app is on top. Clearing isActive makes any other pending callback
     * skip, and finish removes the splash from the back stack.
     */
    public void startNextIntent() {
        if (!isApplicationSentToBackground(this)) {
            isActive = false;
            startActivity(new Intent(this, SecondActivity.class));
            finish();
        }
    }


}
