/*
 * Runs the app's start screen. It sets up the layout, asks for storage permissions below API 33
 * and, when a stored "consent" flag is true, loads AdMob native and interstitial ads, showing an
 * interstitial after a 2.5 second overlay. Consent is checked on a short-lived background executor
 * in onCreate, and again five seconds after each window focus change while
 * AdmobConsent.consentInformation is still null; each pass switches the privacy-consent icon on
 * the UI thread. Back press opens an exit panel, the start button leads to MainActivity, and
 * onDestroy releases ads and bitmaps and deletes temporary files and the cache.
 */
package com.dalladex.ChristmasFrames;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.dalladex.ChristmasFrames.Ads.AdmobConsent;
import com.dalladex.ChristmasFrames.Ads.AdmobFullScreenAd;
import com.dalladex.ChristmasFrames.Ads.AdmobFullScreenAd2;
import com.dalladex.ChristmasFrames.Ads.AdmobNativeAdClass;
import com.dalladex.ChristmasFrames.Ads.PopulateUnifiedNativeAdView;
import com.dalladex.ChristmasFrames.openadclasses.ConstantValues;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SecondActivity extends AppCompatActivity {

    /**
     * Request code passed to the read-storage check; onRequestPermissionsResult has a case only
     * for CHECK_PERMISSION_REQUEST_WRITE_STORAGE, so a result for this code takes no action there.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 1;

    boolean adFlowActive=false;
    boolean returnedFromSettings=false;
    boolean firstResume=true;
    /**
     * Request code for the write-storage request, and the only code that
     * onRequestPermissionsResult reacts to.
     */
    private static final int CHECK_PERMISSION_REQUEST_WRITE_STORAGE = 51;
    /**
     * Set to true in onRequestPermissionsResult when the write-storage request is granted.
     */
    boolean permissionGranted=false;
    /**
     * Exit confirmation panel: onBackPressed makes it visible, and the yes button hides it again.
     */
    RelativeLayout exitLayout;
    Button yesButton;
    Button noButton;
    ImageButton startButton;
    int screenWidth;
    int screenHeight;
    float density;
    /**
     * Cleared to null in onDestroy together with secondInterstitialAd.
     */
    InterstitialAd interstitialAd;
    InterstitialAd secondInterstitialAd;
    /**
     * Recycled and cleared in onDestroy, as is secondCachedBitmap.
     */
    Bitmap cachedBitmap;
    Bitmap secondCachedBitmap;
    /**
     * Created with the activity on the main thread, so it posts to the main looper; onCreate uses
     * it to delay the interstitial show.
     */
    Handler handler=new Handler();
    AdLoader adLoader;
    NativeAd nativeAd;
    NativeAd secondNativeAd;
    RelativeLayout mainLayout;
    /**
     * 225 dp converted to pixels and rounded to the nearest pixel: at density 2.0 it is 225*2+0.5
     * = 450.5, truncated to 450.
     */
    int scaledPixelSize;
    /**
     * Native ad currently placed in the ad placeholder; it is destroyed when a newer ad replaces
     * it and again in onDestroy.
     */
    NativeAd loadedNativeAd;
    ImageView privacyPolicyView;
    ImageView privacyConsentView;
    RelativeLayout lottieAdLayout;
    /**
     * Permission-denied snackbar; it is kept here so that onBackPressed and a later grant can
     * dismiss it.
     */
    Snackbar snackbar;

    /**
     * Returns true at once below API 23, where storage permission is granted at install, or when
     * READ_EXTERNAL_STORAGE is already held. Otherwise it starts the request and returns false;
     * the answer arrives later in onRequestPermissionsResult, so the caller must act again. The
     * parameter is used as the request code.
     */
    private boolean checkPermissionReadExtStorage(int CHECK_PERMISSION_REQUEST_WRITE_STORAGE)
    {
        boolean permissionFlag = false;
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        CHECK_PERMISSION_REQUEST_WRITE_STORAGE);

            }
            else
            {
                permissionFlag = true;
            }
        }
        else
        {
            permissionFlag = true;
        }
        return permissionFlag;
    }
    /**
     * Same pattern for READ_MEDIA_IMAGES: on API 33 and up it checks and requests, and below 33 it
     * returns true without checking.
     */
    private boolean checkPermissionReadExtStorageForTiramisu(int CHECK_PERMISSION_REQUEST_WRITE_STORAGE)
    {
        boolean permissionFlag = false;
        if (Build.VERSION.SDK_INT >= 33) {
            if (checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES)
                    != PackageManager.PERMISSION_GRANTED) {

                requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                        CHECK_PERMISSION_REQUEST_WRITE_STORAGE);

            }
            else
            {
                permissionFlag = true;
            }
        }
        else
        {
            permissionFlag = true;
        }
        return permissionFlag;
    }
    /**
     * Same pattern for WRITE_EXTERNAL_STORAGE: true below API 23 or when already held, otherwise
     * it requests and returns false.
     */
    private boolean checkPermissionWriteExtStorage(int CHECK_PERMISSION_REQUEST_WRITE_STORAGE)
    {
        boolean permissionFlag = false;
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        CHECK_PERMISSION_REQUEST_WRITE_STORAGE);

            }
            else
            {
                permissionFlag = true;
            }
        }
        else
        {
            permissionFlag = true;
        }
        return permissionFlag;
    }

    /**
     * Builds an AdLoader for the native ad unit id in R.string.first_native_ad and requests one
     * ad. When the ad arrives it replaces loadedNativeAd and is inflated into fl_adplaceholder.
     * Called from the consented branch of onCreate.
     */
    public void AdmobNativeAddLoad()
    {
        // Each call creates its own single-thread executor to build the AdLoader and start loading
        // off the main thread; shut down at once, it still runs that task and then stops.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                SecondActivity.this.adLoader=new AdLoader.Builder(SecondActivity.this,getResources().getString(R.string.first_native_ad)).forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(@NonNull final NativeAd nativeAd) {
                        // The ad is placed only when the loader reports that no load is still in
                        // progress.
                        if(!SecondActivity.this.adLoader.isLoading()) {
                            if (SecondActivity.this.loadedNativeAd!=null)
                                SecondActivity.this.loadedNativeAd.destroy();
                            SecondActivity.this.loadedNativeAd=nativeAd;
                            // Views are touched only inside runOnUiThread, which runs at once on
                            // the UI thread and posts from any other thread.
                            SecondActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    FrameLayout frameLayout=findViewById(R.id.fl_adplaceholder);
                                    // Inflated with no parent, so the view gets its layout params
                                    // only when it is added to the placeholder below.
                                    NativeAdView nativeAdView=(NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified_layout,null);
                                    if(loadedNativeAd!=null && frameLayout!=null) {
                                        // Built with the new ad and the freshly inflated view
                                        // before that view is attached; the created object itself
                                        // is not kept.
                                        new PopulateUnifiedNativeAdView(nativeAd,nativeAdView);
                                        // Clearing the placeholder first keeps exactly one ad view
                                        // in it when ads arrive again.
                                        frameLayout.removeAllViews();
                                        frameLayout.addView(nativeAdView);
                                    }
                                }
                            });
                        }
                    }
                }).withAdListener(new AdListener() {
                    // Load failures are ignored, and the placeholder keeps whatever it showed
                    // before.
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                    }
                })
                        .withNativeAdOptions(new NativeAdOptions.Builder().build())
                        .build();
                SecondActivity.this.adLoader.loadAd(new AdRequest.Builder().build());
            }
        });
        // shutdown lets the queued task finish and then ends the thread; it does not cancel the
        // load.
        executor.shutdown();
    }
    /**
     * Deletes the files directly inside two fixed folders under the external storage root, then
     * the folders themselves. Subfolders are not walked, so a non-empty subfolder makes its delete
     * fail and leaves the parent in place. Every delete result is ignored.
     */
    public void Deletefolder() {
        File absolutefolder = new File(Environment.getExternalStorageDirectory() + "/Blurfoto/Temp");
        if (absolutefolder.isDirectory()) {
            String[] children = absolutefolder.list();
            for (int i = 0; i < children.length; i++) {
                new File(absolutefolder, children[i]).delete();
            }
        }
        absolutefolder.delete();
        File absolutefolder1 = new File(Environment.getExternalStorageDirectory() + "/CloneCropImages");
        if (absolutefolder1.isDirectory()) {
            String[] children = absolutefolder1.list();
            for (int i = 0; i < children.length; i++) {
                new File(absolutefolder1, children[i]).delete();
            }
        }
        absolutefolder1.delete();
    }


    /**
     * Recursively empties and removes the app's cache directory through deleteDir; any exception
     * is swallowed, so a partial delete goes unreported.
     */
    public void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) { }
    }
    /**
     * Deletes depth-first: children before their parent. Example: for a directory holding sub/x
     * and y, it removes x, then sub, then y, then the directory. The first failure returns false
     * at once and leaves the remaining entries. A null path, or one that is neither a file nor a
     * directory, returns false.
     */
    public boolean deleteDir(File dir) {

        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir!= null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }

    }

    /**
     * Only asks the runtime to run pending finalizers and collect garbage; the VM may ignore the
     * hint. Called from onCreate and onResume.
     */
    public void freeMemory() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Reads the top task from ActivityManager and returns true only when that task's top activity
     * belongs to another package. An empty list or any exception yields false, which callers treat
     * as being in the foreground.
     */
    public boolean isApplicationSentToBackground(final Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (!tasks.isEmpty()) {
                ComponentName topActivity = tasks.get(0).topActivity;
                if (!topActivity.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
        }catch (Exception e){

        }
        return false;
    }
    /**
     * Returns true as soon as any network reports CONNECTED. A missing ConnectivityManager or a
     * null list gives false.
     */
    public boolean isConnectingToInternet() {
        android.net.ConnectivityManager connectivityManager = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Reads the static AdmobConsent.consentInformation, so it needs that field to be set; the
     * callers check it for null before calling.
     */
    public boolean isPrivacyOptionsRequired() {
        return AdmobConsent.consentInformation.getPrivacyOptionsRequirementStatus() ==
                ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }
    /**
     * Start-button handler. On API 33 and up it opens MainActivity directly. Below 33 both checks
     * must return true. If the write check has to request, the read check is not reached in that
     * tap, so after granting the user taps again. REORDER_TO_FRONT brings an existing MainActivity
     * forward instead of stacking a new one.
     */
    public void nextActivity(View view){
        if(Build.VERSION.SDK_INT>=33){
            Intent intent=new Intent(this,MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);

        }
        else{
            if (checkPermissionWriteExtStorage(CHECK_PERMISSION_REQUEST_WRITE_STORAGE)) {
                if (checkPermissionReadExtStorage(MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE)) {
                    Intent intent=new Intent(this,MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                }
            }
        }
    }
    /**
     * super is not called, so back never finishes this screen; it only hides any permission
     * snackbar and shows the exit panel.
     */
    @Override
    public void onBackPressed() {

        if(snackbar!=null)
            snackbar.dismiss();
        exitLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The icon and its text label for each listed app share one case, so a tap on either opens the
     * same store page.
     */
    public void onClickApp(View view){
        switch (view.getId()){
            case  R.id.policephotosuit_text:
            case  R.id.policephotosuit:
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.example.policephotosuit&hl=en_IN&gl=US")));
                break;
            case  R.id.fight_text:
            case  R.id.fightphotoeditor:
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.example.fightphotoeditor&hl=en_IN&gl=US")));
                break;
            case  R.id.new_year_text:
            case  R.id.new_year:
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.example.NewYearFrames&hl=en_IN&gl=US")));
                break;
        }
    }
    /**
     * Sets up the screen and starts ad and consent work. Ad loading happens only when the stored
     * "consent" flag is true; the background pass below also decides whether the privacy-consent
     * icon is visible.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second);
        // Hides the status bar for this window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        freeMemory();
        lottieAdLayout = findViewById(R.id.rel_lottie_ad);
        privacyPolicyView = findViewById(R.id.privacy_policy);
        privacyConsentView=findViewById(R.id.privacy_consent);
        // Starts the Mobile Ads SDK early, with an empty completion callback, so that later loads
        // do not wait for it.
        MobileAds.initialize(SecondActivity.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        // When stored consent is true and a network is up, both interstitial loaders and the
        // native ad helper are constructed at once. If the consent preferences are null, a second
        // AdmobConsent is constructed.
        AdmobConsent admobConsent=new AdmobConsent(SecondActivity.this);
        if (admobConsent.sharedPreferences_consent!=null) {
            if (admobConsent.sharedPreferences_consent.getBoolean("consent", false) && isConnectingToInternet()) {
                ConstantValues.mIntersterialAd_showing=true;
                new AdmobFullScreenAd(SecondActivity.this);
                new AdmobFullScreenAd2(SecondActivity.this);
                new AdmobNativeAdClass(SecondActivity.this);
                admobConsent=new AdmobConsent(SecondActivity.this);
            }
        }
        else{
            admobConsent=new AdmobConsent(SecondActivity.this);
        }
        // Consent work runs on its own single-thread executor; every view change inside is posted
        // back with runOnUiThread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {

                AdmobConsent admobConsent=new AdmobConsent(SecondActivity.this);
                // Checked through the instance, but isPrivacyOptionsRequired reads the same field
                // statically.
                if(admobConsent.consentInformation!=null){
                    if (isPrivacyOptionsRequired()) {
                        invalidateOptionsMenu();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                privacyConsentView.setVisibility(View.VISIBLE);
                            }
                        });

                    }
                    else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                privacyConsentView.setVisibility(View.GONE);
                            }
                        });

                    }
                }
                // Read again after the AdmobConsent built on this thread, so this flag decides the
                // ad branch below.
                boolean consent= admobConsent.sharedPreferences_consent.getBoolean("consent",false);
                if(consent) {
                    MobileAds.initialize(SecondActivity.this, new OnInitializationCompleteListener() {
                        @Override
                        public void onInitializationComplete(InitializationStatus initializationStatus) {

                        }
                    });
                    // All ad setup runs on the UI thread. It hides the consent icon, marks an
                    // interstitial as showing and starts native and interstitial loading.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            privacyConsentView.setVisibility(View.GONE);
                            ConstantValues.mIntersterialAd_showing = true;
                            AdmobNativeAddLoad();
                            new AdmobFullScreenAd(SecondActivity.this);
                            new AdmobFullScreenAd2(SecondActivity.this);
                            new AdmobConsent(SecondActivity.this);
                            // The timed interstitial runs only while
                            // MyApplicationClass.entered_share_activity equals "".
                            if (MyApplicationClass.entered_share_activity.equals("")) {
                                if (AdmobFullScreenAd.interstitialAd_admob != null) {
                                    // The overlay stays up for 2500 ms, then it is hidden and the
                                    // interstitial shows. The callback below is attached at once,
                                    // so it is in place before show runs.
                                    lottieAdLayout.setVisibility(View.VISIBLE);
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            lottieAdLayout.setVisibility(View.INVISIBLE);
                                            AdmobFullScreenAd.interstitialAd_admob.show(SecondActivity.this);
                                        }
                                    }, 2500);
                                    AdmobFullScreenAd.interstitialAd_admob.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdClicked() {
                                            super.onAdClicked();

                                        }

                                        // After dismissal, a new AdmobFullScreenAd is constructed
                                        // so that a later show has a fresh interstitial.
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            ConstantValues.mIntersterialAd_showing = true;
                                            lottieAdLayout.setVisibility(View.INVISIBLE);
                                            new AdmobFullScreenAd(SecondActivity.this);
                                        }

                                        // A failed show clears the shared flag, hides the overlay
                                        // and constructs a new loader.
                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                            ConstantValues.mIntersterialAd_showing = false;
                                            lottieAdLayout.setVisibility(View.INVISIBLE);
                                            new AdmobFullScreenAd(SecondActivity.this);
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                            ConstantValues.mIntersterialAd_showing = true;
                                        }
                                    });
                                } else {
                                    // No interstitial loaded yet: the flag is cleared and a loader
                                    // is constructed instead of showing an overlay.
                                    ConstantValues.mIntersterialAd_showing = false;
                                    new AdmobFullScreenAd(SecondActivity.this);
                                }
                            }
                        }
                    });
                }
                else{
                    // Without stored consent, the icon stays visible so the user can open the
                    // privacy options form.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            privacyConsentView.setVisibility(View.VISIBLE);
                        }
                    });

                }
            }
        });
        executor.shutdown();

        // Installs a VM policy with no detections enabled, replacing any policy set earlier.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // Below API 33 both storage requests are started at launch; their results come back
        // through onRequestPermissionsResult.
        if(Build.VERSION.SDK_INT<33) {
            checkPermissionWriteExtStorage(CHECK_PERMISSION_REQUEST_WRITE_STORAGE);
            checkPermissionReadExtStorage(MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        }

        DisplayMetrics dMetrics = getResources().getDisplayMetrics();
        screenWidth=dMetrics.widthPixels;
        screenHeight=dMetrics.heightPixels;
        density=getResources().getDisplayMetrics().density;
        scaledPixelSize = (int) (225 * density+ 0.5f);

        float yInches, xInches, screenInches;
        // Screen diagonal in inches from pixels and dpi: 1080 px at 400 xdpi is 2.7 in, and 2340
        // px at 400 ydpi is 5.85 in, so the diagonal is sqrt(7.29+34.22), about 6.44.
        yInches= dMetrics.heightPixels/dMetrics.ydpi;
        xInches= dMetrics.widthPixels/dMetrics.xdpi;
        screenInches = (float) Math.sqrt(xInches*xInches+yInches*yInches);
        startButton=findViewById(R.id.start_button);
        Animation myAnimBlink = AnimationUtils.loadAnimation(this,
                R.anim.heartpulseanimation);
        // A pulse animation from resources runs on the start button.
        startButton.startAnimation(myAnimBlink);
        exitLayout=findViewById(R.id.exit_layout);
        noButton=findViewById(R.id.no);
        yesButton=findViewById(R.id.yes);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "No" ends this activity and every activity below it in the task that shares its
                // affinity.
                finishAffinity();
            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The store page opens only while the app is judged to be in the foreground;
                // otherwise the tap does nothing and the panel stays.
                if (!isApplicationSentToBackground(SecondActivity.this)) {
                    exitLayout.setVisibility(View.INVISIBLE);
                    if (isConnectingToInternet()){
                        startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")));}
                    else{
                        Toast.makeText(SecondActivity.this, "Please Connect To Internet", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
        privacyConsentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isConnectingToInternet()) {
                    // Opens the consent library's privacy options form; form errors are ignored.
                    UserMessagingPlatform.showPrivacyOptionsForm(SecondActivity.this, (FormError formError) -> {
                    });
                }
                else{
                    Toast.makeText(SecondActivity.this, "Please connect to the Internet", Toast.LENGTH_SHORT).show();
                }
            }
        });
        privacyPolicyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isConnectingToInternet()) {
                    // ActivityNotFoundException is caught for devices that have no app able to
                    // open the page.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://203.0.113.10/privacypolicynew.php")));
                    } catch (android.content.ActivityNotFoundException anfe) {

                    }
                }
                else {
                    Toast.makeText(SecondActivity.this, "Please connect to Internet", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
    /**
     * Releases the native ads, drops interstitial references, recycles the bitmaps and clears
     * mainact_lay, then deletes temporary folders and the cache.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    if(nativeAd != null)
        nativeAd.destroy();
        if(secondNativeAd != null)
            secondNativeAd.destroy();
        if(loadedNativeAd != null)
            loadedNativeAd.destroy();
    if(interstitialAd != null)
        interstitialAd =null;
        if(secondInterstitialAd != null)
            secondInterstitialAd =null;
        if(cachedBitmap!=null)
        {
            // recycle frees the pixel memory, and nulling the field keeps it from being used
            // afterwards.
            cachedBitmap.recycle();
            cachedBitmap = null;
        }
        if(secondCachedBitmap!=null)
        {
            secondCachedBitmap.recycle();
            secondCachedBitmap = null;
        }
        mainLayout=findViewById(R.id.mainact_lay);
        mainLayout.removeAllViews();
        // File deletion runs on the main thread during destroy, so large folders lengthen
        // shutdown.
        Deletefolder();
        deleteCache(SecondActivity.this);
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
    }

    /**
     * Same behaviour as the exit panel's yes button: it opens the developer page only in the
     * foreground and with a network, and otherwise shows a toast.
     */
    public void onMoreApps(View view) {
        if (!isApplicationSentToBackground(SecondActivity.this)) {
            if (isConnectingToInternet())
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")));
            else{
                Toast.makeText(SecondActivity.this, "Please Connect To Internet", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Only the write-storage request code is handled. A grant sets permissionGranted and dismisses
     * the snackbar; a denial shows a snackbar that links to the app's settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CHECK_PERMISSION_REQUEST_WRITE_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    File outputDir = Environment.getExternalStorageDirectory();
                    // The result of canWrite is discarded; the call has no effect on state.
                    outputDir.canWrite();
                    permissionGranted=true;
                    if(snackbar!=null)
                    snackbar.dismiss();
                } else {
                    final Handler handler = new Handler();
                    handler.removeMessages(0);
                    // Although LENGTH_INDEFINITE, the snackbar is dismissed by the delayed post
                    // after 2000 ms unless back or a grant dismisses it first.
                    snackbar=Snackbar.make(findViewById(android.R.id.content),"App Requires Storage Permissions Please Enable it", Snackbar.LENGTH_INDEFINITE)
                            .setAction("ENABLE", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Intent i = new Intent();
                                    i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    i.addCategory(Intent.CATEGORY_DEFAULT);
                                    i.setData(Uri.parse("package:" + getPackageName()));
                                    // The settings screen opens in its own task, kept out of
                                    // history and recents, so returning lands back here.
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                    startActivity(i);
                                }
                            });

                    snackbar.setActionTextColor(Color.RED);

                    View snackView = snackbar.getView();

                    // snackbar_text is the message view inside the Material snackbar, recoloured
                    // white against the red action text.
                    TextView tv= snackView.findViewById(R.id.snackbar_text);
                    tv.setTextColor(Color.WHITE);
                    snackbar.show();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            snackbar.dismiss();
                        }

                    }, 2000);

                }
            }
        }

    }

    /**
     * Marks an interstitial as showing and, when online, builds an AdmobConsent if its static
     * preferences are still null.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        ConstantValues.mIntersterialAd_showing=true;
        if(isConnectingToInternet()) {
            AdmobConsent admobConsent;
            if (AdmobConsent.sharedPreferences_consent == null) {
                admobConsent = new AdmobConsent(SecondActivity.this);
            }
        }
    }

    @Override
    protected void onResume() {
        // Cleared on every resume; onStop clears it too.
        adFlowActive=false;
        // returnedFromSettings is one-shot: it is reset here, and firstResume is set to false with
        // it.
        if (returnedFromSettings) {
           returnedFromSettings = false;
           firstResume=false;
        }
        freeMemory();
        super.onResume();
    }

    @Override
    protected void onStop() {
        adFlowActive=false;
        super.onStop();
    }

    /**
     * Each focus change, gained or lost, schedules a check 5000 ms later. It runs only while
     * AdmobConsent.consentInformation is still null and a network is up, and it repeats onCreate's
     * consent pass for the icon and MobileAds start-up but loads no ads.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Handler handler=new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(AdmobConsent.consentInformation==null&& isConnectingToInternet()){
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            AdmobConsent admobConsent=new AdmobConsent(SecondActivity.this);
                            if(admobConsent.consentInformation!=null){
                                if (isPrivacyOptionsRequired()) {
                                    invalidateOptionsMenu();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            privacyConsentView.setVisibility(View.VISIBLE);
                                        }
                                    });

                                }
                                else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            privacyConsentView.setVisibility(View.GONE);
                                        }
                                    });

                                }
                            }
                            // Reading the preferences needs sharedPreferences_consent to have been
                            // set by the AdmobConsent constructor above.
                            boolean consent= admobConsent.sharedPreferences_consent.getBoolean("consent",false);
                            if(consent) {
                                MobileAds.initialize(SecondActivity.this, new OnInitializationCompleteListener() {
                                    @Override
                                    public void onInitializationComplete(InitializationStatus initializationStatus) {

                                    }
                                });
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        privacyConsentView.setVisibility(View.GONE);
                                    }

                                });
                            }
                        }
                    });
                    executor.shutdown();
                }
            }
        },5000);

    }

    // Scales the bitmap to fit the target size while keeping its aspect ratio.
    public Bitmap resizeImageToNewSize(Bitmap myBitmap,int newWidth,int newHeigth){
        // Example: 400x200 into 100x100 gives scale 0.25 and heightScale 0.5; the smaller one
        // wins, so the result is 100x50. A null bitmap throws NullPointerException, which is
        // caught, and null is returned.
        try{
            int width = myBitmap.getWidth();
            int height = myBitmap.getHeight();
            float scaleWidth = ((float) newWidth);
            float scaleHeight = ((float) newHeigth);
            // When the size already matches, the targets are used unchanged, yet
            // createScaledBitmap is still called below.
            if(width != newWidth || height != newHeigth){
                float scale = ((float) newWidth) / width;
                float heightScale = ((float) newHeigth) / height;
                // Keeps the smaller of the two ratios so that neither side exceeds its target; on
                // a tie the height ratio is used, with the same value.
                if (!(scale < heightScale))
                {
                    scale = heightScale;
                }
                scaleHeight = height * scale;
                scaleWidth = width * scale;
            }
            // Dimensions are truncated by the int cast, for example 49.9 becomes 49; filtering
            // smooths the scaled pixels.
            myBitmap = Bitmap.createScaledBitmap(myBitmap, (int)scaleWidth, (int)scaleHeight, true);
        }
        catch (NullPointerException e){

        }
        return myBitmap;
    }
}
