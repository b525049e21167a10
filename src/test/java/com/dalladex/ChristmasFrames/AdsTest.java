/*
 * Starts the screens that use ads under Robolectric and checks the results through the public
 * statics of the ad classes: the consent flag in preferences, the loaded interstitials, the native
 * ad in its placeholder, the banner, and the overlay that covers a screen until its interstitial
 * shows. Screens hand ad work to worker threads and delayed tasks, so the tests drive the main
 * looper by hand, by draining it, polling it or moving its clock forward.
 */
package com.dalladex.ChristmasFrames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalladex.ChristmasFrames.Ads.AdmobConsent;
import com.dalladex.ChristmasFrames.Ads.AdmobFullScreenAd;
import com.dalladex.ChristmasFrames.Ads.AdmobFullScreenAd2;
import com.dalladex.ChristmasFrames.openadclasses.ConstantValues;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Consent and ads, on the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    // The statics outlive a test in Robolectric's sandbox; each test starts as a new process would.
    @Before
    public void newProcess() {
        AdmobConsent.consentInformation = null;
        AdmobConsent.sharedPreferences_consent = null;
        AdmobFullScreenAd.interstitialAd_admob = null;
        AdmobFullScreenAd2.interstitialAd_admob_share = null;
        MyApplicationClass.nativeAppInstallAd2 = null;
        MyApplicationClass.entered_share_activity = "";
        ConstantValues.mIntersterialAd_showing = false;
    }

    /**
     * Runs only the main-looper tasks already due; tasks posted with a delay stay queued until the
     * clock is moved with idleFor.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Waits for work that a screen's worker thread hands to the main thread.
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls at most 500 times with 10 ms sleeps, about 5 s, and returns quietly on timeout, so
        // the assertions after the call are what report a screen that never finished.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    @Test
    public void splashRecordsConsentAndLoadsInterstitial() {
        Robolectric.buildActivity(SplashActivity2.class).setup();
        idle();
        // The flag is written only inside the form-dismissed callback and only when ads may be
        // requested, so true here proves that whole callback chain ran during idle().
        assertTrue(AdmobConsent.sharedPreferences_consent.getBoolean("consent", false));
        assertNotNull(AdmobFullScreenAd.interstitialAd_admob);
    }

    @Test
    public void secondActivityShowsInterstitialBehindOverlayAndNativeAd() throws Exception {
        SecondActivity activity = Robolectric.buildActivity(SecondActivity.class).setup().get();
        View overlay = activity.findViewById(R.id.rel_lottie_ad);
        ViewGroup slot = activity.findViewById(R.id.fl_adplaceholder);
        // Overlay and native ad both arrive from a worker thread, so the wait covers both before
        // anything is checked.
        idleUntil(() -> overlay.getVisibility() == View.VISIBLE && slot.getChildCount() > 0);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.privacy_consent).getVisibility());
        assertTrue(slot.getChildAt(0) instanceof NativeAdView);
        assertNotNull(MyApplicationClass.nativeAppInstallAd2);
        // Moves the clock 2.5 s so the screen's delayed task runs; the overlay is expected to be
        // hidden by then and the showing flag left set while the interstitial is up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        assertTrue(ConstantValues.mIntersterialAd_showing);
    }

    @Test
    public void mainActivityShowsNativeAdInPlaceholder() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ViewGroup slot = activity.findViewById(R.id.fl_adplaceholder);
        TextView headline = slot.getChildAt(0).findViewById(R.id.ad_headline);
        // Matching the text against the screen's own ad shows the placeholder was filled from that
        // ad.
        assertEquals(activity.nativeAd.getHeadline(), headline.getText().toString());
    }

    @Test
    public void chooseOptionAsksConsentFirstThenLoadsBannerAndNativeAd() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseOption.class).putExtra("category", "frames");
        // The first instance has no stored consent yet, so it is expected to create AdmobConsent
        // and leave both ad slots empty.
        ChooseOption first = Robolectric.buildActivity(ChooseOption.class, intent).setup().get();
        idle();
        assertNotNull(AdmobConsent.sharedPreferences_consent);
        assertEquals(0, ((ViewGroup) first.findViewById(R.id.bannerAd)).getChildCount());
        assertEquals(0, ((ViewGroup) first.findViewById(R.id.fl_adplaceholder)).getChildCount());

        // The consent flag written during the first idle() stays in preferences, so a second
        // instance of the same screen loads the banner and the native ad.
        ChooseOption second = Robolectric.buildActivity(ChooseOption.class, intent).setup().get();
        idle();
        assertEquals(1, ((ViewGroup) second.findViewById(R.id.bannerAd)).getChildCount());
        assertEquals(View.VISIBLE, second.findViewById(R.id.card_view).getVisibility());
        assertEquals(1, ((ViewGroup) second.findViewById(R.id.fl_adplaceholder)).getChildCount());
    }

    @Test
    public void greetingShowsShareInterstitialAndReloadsItAfterDismissal() {
        Robolectric.buildActivity(SplashActivity2.class).setup();
        new AdmobFullScreenAd2(RuntimeEnvironment.getApplication()); // as SecondActivity preloads it
        idle();
        // Kept to prove after dismissal that a new ad replaced this one in the static.
        InterstitialAd shown = AdmobFullScreenAd2.interstitialAd_admob_share;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GreetingsActivity2.class)
                .putExtra("value", 1).putExtra("category", "gif");
        GreetingsActivity2 activity = Robolectric.buildActivity(GreetingsActivity2.class, intent).setup().get();
        View overlay = activity.findViewById(R.id.rel_lottie_ad);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // Before the clock moves only the overlay is up; the flag turns true once the delayed show
        // runs.
        assertFalse(ConstantValues.mIntersterialAd_showing);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        assertTrue(ConstantValues.mIntersterialAd_showing);
        assertNotSame(shown, AdmobFullScreenAd2.interstitialAd_admob_share);
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.banner_ad_adapting)).getChildCount());
    }
}
