/*
 * Home screen where four pulsing buttons each map to a category string, and onClick starts
 * ChooseOption with that category. onCreate also starts a native ad load, whose callback puts the
 * newest ad into a placeholder and destroys the previous one held in the shared nativeAd field.
 * From API 27, each onResume starts a Timer that keeps requesting portrait orientation, and
 * onPause cancels it, so the timer runs only while the screen is in the foreground. onDestroy
 * releases the ad and bitmap, then clears the app cache.
 */
package com.dalladex.ChristmasFrames;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import com.dalladex.ChristmasFrames.Ads.PopulateUnifiedNativeAdView;
import com.dalladex.ChristmasFrames.openadclasses.ConstantValues;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.snackbar.Snackbar;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity
{

    String category;

    public static final String MY_PREFS_NAME = "MyPrefsFile";
    ImageButton landscapeButton, createButton, profileButton, portraitButton;

    int screenWidth;
    int screenHeight;

    float density;

    Snackbar snackbar;

    /**
     * Set to true once onClick has launched a category screen; nothing here resets it to false.
     */
    boolean hasLaunchedOption = false;
    private static final String TITLE_KEY = "countClicks_christmas";


    SharedPreferences prefs = null;

    boolean isActive = true;

    /**
     * On API 23 and later, returns true only if read access is already granted. Otherwise it
     * starts the runtime request with the given code and returns false at once, because the user's
     * answer arrives later through the permission result callback. Below API 23 permissions come
     * with the install, so it returns true.
     */
    private boolean checkPermissionReadExtStorage(int PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE) {

        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        final boolean[] flag = new boolean[1];
        if (currentapiVersion >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                requestPermissions(
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);

                flag[0] = false;
            } else {
                flag[0] = true;
            }
        } else {
            flag[0] = true;
        }

        return flag[0];
    }

    /**
     * Same pattern for write access: false means a request was just started, not that it was
     * refused.
     */
    private boolean checkPermissionWriteExtStorage(int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE) {

        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        final boolean[] flag = new boolean[1];
        if (currentapiVersion >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                flag[0] = false;
            } else {
                flag[0] = true;
            }
        } else {
            flag[0] = true;
        }


        return flag[0];
    }

    boolean isLoadingAd = false;


    Animation pulseAnimation;



    /**
     * Static version of the cache wipe: it removes the app's whole cache directory and swallows
     * any exception.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) { }
    }

    /**
     * Deletes children before their parent and returns false at the first failure; null or a path
     * that does not exist also gives false.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for(int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if(!success)
                    return false;
            }
            return dir.delete();
        } else if(dir!= null && dir.isFile())  {
            return dir.delete();
        } else {
            return false;
        }
    }


    /**
     * The listener reads the adLoader field, which is assigned from build() before loadAd runs, so
     * it is set by the time any ad arrives.
     */
    public void AdmobNativeAddLoad()
    {


        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.first_native_ad));
        adLoader = builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd ad) {
                        // While the loader is still busy the callback returns early and the
                        // delivered ad is not kept.
                        if (adLoader.isLoading())
                        {
                            // The AdLoader is still loading ads.
                            return;
                        }
                        // The old ad is destroyed before the field is overwritten, so only one
                        // native ad is held at a time.
                        if(nativeAd!=null)
                        {
                            nativeAd.destroy();
                        }
                        nativeAd = ad;
                        FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);
                        NativeAdView adView = (NativeAdView)
                                getLayoutInflater().inflate(R.layout.ad_unified_layout, null);
                        // The placeholder is looked up when the ad arrives; if the layout has no
                        // such view, the ad is kept in the field but not shown.
                        if (nativeAd != null && frameLayout!=null) {
                            new PopulateUnifiedNativeAdView(ad, adView);

                            // Clearing the placeholder first makes each new ad replace the last
                            // one instead of stacking beside it.
                            frameLayout.removeAllViews();
                            frameLayout.addView(adView);
                        }
                    }
                }).withAdListener(new AdListener()
                 {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load only prints the error message; no retry is scheduled.
                        System.out.println("@@@@@@@@@@@@@@@@@ failed admob main "+ loadAdError.getMessage());
                    }
                })

                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .build()).build();

        adLoader.loadAd(new AdRequest.Builder().build());

    }



    public void freeMemory() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * True only when the most recent task's top activity belongs to another package; an empty list
     * or any exception yields false.
     */
    public boolean isApplicationSentToBackground(final Context context) {
        boolean isInBackground = false;
        try
        {
            final ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            if (!taskInfo.isEmpty()) {
                final ComponentName componentName = taskInfo.get(0).topActivity;
                if (!componentName.getPackageName().equals(context.getPackageName())) {
                    isInBackground = true;
                }
            }}
        catch(Exception e) {}

        return isInBackground;
    }
    public Boolean isConnectingToInternet() {
        ConnectivityManager connectivity =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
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

    NativeAd nativeAd;
    AdLoader adLoader;

    @Override
    public void onBackPressed() {

        if(snackbar != null)
        {
            snackbar.dismiss();
        }
        finish();
    }



    public void onClick(View v) {

        // Ids outside the four cases leave category at its previous value (null before any match),
        // and ChooseOption is still started.
        switch (v.getId()) {

            case R.id.landscape_frames:
                category = "frames";
                break;

            case R.id.portrait:

                category = "portrait";
                break;

            case R.id.profile_frames:

                category = "frames1";

                break;

            case R.id.create_frames:
                category = "greetings";
                break;

        }

        final Intent intent = new Intent(MainActivity.this, ChooseOption.class);
        intent.putExtra("category", category);

        // With REORDER_TO_FRONT, an existing ChooseOption in this task is brought forward instead
        // of a new one being created; that instance gets this intent through onNewIntent, not
        // onCreate.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        isActive = false;

        hasLaunchedOption = true;

    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Resets the shared interstitial-showing flag each time this screen is created.
        ConstantValues.mIntersterialAd_showing = false;

        ShimmerLayout shimmerLayout = findViewById(R.id.shimmer_text);
        shimmerLayout.startShimmerAnimation();

        landscapeButton = findViewById(R.id.landscape_frames);
        createButton = findViewById(R.id.create_frames);
        profileButton = findViewById(R.id.profile_frames);
        portraitButton = findViewById(R.id.portrait);

        // A builder with nothing enabled installs a VM policy with no checks, replacing any policy
        // set before.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // One Animation object is started on all four buttons, so they share its timing and pulse
        // in step.
        pulseAnimation = AnimationUtils.loadAnimation(this, R.anim.heartpulseanimation);
        // Then add it to the view.
        landscapeButton.startAnimation(pulseAnimation);

        profileButton.startAnimation(pulseAnimation);

        createButton.startAnimation(pulseAnimation);

        portraitButton.startAnimation(pulseAnimation);


        // Only starts the request; the ad appears later from the loader callback.
        AdmobNativeAddLoad();

        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        density = getResources().getDisplayMetrics().density;


        prefs = getSharedPreferences("com.dalladex.christmasframes", Context.MODE_PRIVATE);



    }

    @Override
    protected void onDestroy() {

        if(snackbar != null)
        {
            snackbar.dismiss();
        }

        // The snackbar is dismissed before super.onDestroy; the ad and bitmap are released after
        // it.
        super.onDestroy();
        isActive = false;
        if(nativeAd != null)
        {
            nativeAd.destroy();
        }
        if(cachedBitmap != null)
        {
            // Recycled pixels cannot be drawn again, so the field is nulled to keep later code
            // from using the bitmap.
            cachedBitmap.recycle();
            cachedBitmap = null;
        }

        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();

        deleteCache(this);
        freeMemory();

    }

    @Override
    protected void onPause() {
        super.onPause();
        if(snackbar != null)
        {
            snackbar.dismiss();
        }
        // Cancelling stops the orientation task; onResume builds a new Timer each time, since a
        // cancelled Timer cannot schedule again.
        if(timer != null)
        {
            timer.cancel();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // From API 27 on, a timer thread requests portrait immediately and then every 200 ms,
        // until onPause cancels it.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's background thread, not the main thread.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            };
            timer.schedule(task, 0, 200);
        }


    }

    Bitmap cachedBitmap;
    Timer timer;

    /**
     * Scales by one factor to fit within maxWidth by maxHeight while keeping the aspect ratio,
     * enlarging as well as shrinking; when both sizes already match, the image is passed to
     * createScaledBitmap at its own size.
     */
    public Bitmap resizeImageToNewSize(Bitmap image, int maxWidth, int maxHeight) {
        int width = image.getWidth();
        int height = image.getHeight();
        float finalWidth = (float) maxWidth;
        float finalHeight = (float) maxHeight;
        if (height != maxHeight || width != maxWidth) {
            // scale by the smaller of the two ratios to fit within the bounds
            float ratio = finalWidth / (float) width;
            float ratioHeight = finalHeight / (float) height;
            if (!(ratio < ratioHeight)) {
                ratio = ratioHeight;
            }
            // For example, 400x200 into 100x100 gives ratios 0.25 and 0.5, the smaller wins, and
            // the result is 100x50; 50x50 into 100x200 uses 2.0 and gives 100x100. The int casts
            // truncate fractional results.
            finalHeight = (float) height * ratio;
            finalWidth = (float) width * ratio;
        }

        return Bitmap.createScaledBitmap(image, (int) finalWidth, (int) finalHeight, true);
    }



}
