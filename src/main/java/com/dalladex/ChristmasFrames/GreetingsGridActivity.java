/*
 * Screen that shows either an image grid or a gif grid of greetings, picked by the "cat" intent
 * extra, and opens GreetingsActivity with the index of the tapped tile. On creation it tries to
 * show a full-screen interstitial ad kept in the static MyApplicationClass.interstitialAd_admob
 * field, starting a new load when that field is null. loadAdmobFullScreenAd publishes its ad into
 * that shared field at once; its listener reloads after a close, clears the field on failure and
 * republishes it on success. isApplicationSentToBackground gates showing the ad and opening the
 * image detail screen.
 */
package com.dalladex.ChristmasFrames;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class GreetingsGridActivity extends AppCompatActivity {
TextView titleText;
Bitmap bitmap;
String category;
/**
 * Set by openStore (0 to 39) or openStoreGif (0 to 9); a view id with no matching case keeps the
 * previous value, which starts at 0.
 */
int selectedIndex;
ScrollView imageScrollView;
ScrollView gifScrollView;
ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
InterstitialAd fullscreenAd;

/**
 * True when showFullscreenAd found a loaded ad, even if the background check then stopped it from
 * showing; it is only printed.
 */
boolean adShown = false;

    /**
     * Asks ActivityManager for the single most recent task and returns true only when that task's
     * top activity belongs to another package. An empty task list or any exception gives false, so
     * the caller treats the app as being in the foreground.
     */
    public boolean isApplicationSentToBackground(final Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (!tasks.isEmpty()) {
                ComponentName topActivity = tasks.get(0).topActivity;
                if (!topActivity.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }


    public void loadAdmobFullScreenAd(){
        // Each call creates a new ad bound to this activity, and the shared static field then
        // refers to it.
        fullscreenAd = new InterstitialAd(this);
        fullscreenAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("4c4095117cf70d2cc154e0feeee8f17b").build();
        fullscreenAd.loadAd(adRequest);

        // Loading is asynchronous, so attaching the listener right after loadAd still catches the
        // load result.
        fullscreenAd.setAdListener(new AdListener(){

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Reloads the same ad object after it closes, so the shared field, which still
                // points at it, has a fresh ad for the next showFullscreenAd.
                AdRequest adRequest = new AdRequest.Builder().addTestDevice("BE99979B6C5336F539DA947A478D815E").build();
                fullscreenAd.loadAd(adRequest);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // Clearing the shared ad lets the next showFullscreenAd start a new load.
                MyApplicationClass.interstitialAd_admob = null;
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                System.out.println("Ad loaded admob !!!!!!!!!!!!!!");

                // Restores the shared reference in case an earlier failed reload of this same ad
                // had cleared it in onAdFailedToLoad.
                MyApplicationClass.interstitialAd_admob = fullscreenAd;
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });



        // Published before loading finishes, so a later showFullscreenAd sees a non-null ad and
        // does not start a second load unless this one fails. The isLoaded check there keeps it
        // from being shown early.
        MyApplicationClass.interstitialAd_admob = fullscreenAd;


    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_greetings_grid);
        titleText = findViewById(R.id.img_text);
        imageScrollView = findViewById(R.id.img_scrollview);
        gifScrollView = findViewById(R.id.gif_scrollview);



        // Only tries the ad while the app is in front; showFullscreenAd repeats the check just
        // before show.
        if (!isApplicationSentToBackground(getApplicationContext())) {
            showFullscreenAd();
        }


        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        Intent in = getIntent();
        // The caller must supply "cat": a missing extra makes the switch below throw
        // NullPointerException, since switching on a null String does.
        category = in.getStringExtra("cat");

        // Any value other than "gif" or "greetings" leaves the title and both scroll views as the
        // layout defines them.
        switch(category){

            case "gif":
                titleText.setText("Gif Greetings");
                imageScrollView.setVisibility(View.GONE);
                gifScrollView.setVisibility(View.VISIBLE);
                break;
            case "greetings":
                titleText.setText("Greetings");
                imageScrollView.setVisibility(View.VISIBLE);
                gifScrollView.setVisibility(View.GONE);
                break;

        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the list's references and recycles the bitmap's pixel memory; the bitmap must not
        // be drawn after this.
        if (bitmaps.size() != 0) {
            bitmaps.clear();
        }
        if (bitmap != null) {
            bitmap.recycle();
        }
    }
    /**
     * Click handler for the image tiles: img0 to img39 map to the same number, so tapping img12
     * sends "value" 12 with "category" "images".
     */
    public void openStore(View v) {
        switch (v.getId()) {
            case R.id.img0:
                selectedIndex = 0;
                break;
            case R.id.img1:
                selectedIndex = 1;
                break;
            case R.id.img2:
                selectedIndex = 2;
                break;
            case R.id.img3:
                selectedIndex = 3;
                break;
            case R.id.img4:
                selectedIndex = 4;
                break;
            case R.id.img5:
                selectedIndex = 5;
                break;
            case R.id.img6:
                selectedIndex = 6;
                break;
            case R.id.img7:
                selectedIndex = 7;
                break;
            case R.id.img8:
                selectedIndex = 8;
                break;
            case R.id.img9:
                selectedIndex = 9;
                break;
            case R.id.img10:
                selectedIndex = 10;
                break;
            case R.id.img11:
                selectedIndex = 11;
                break;
            case R.id.img12:
                selectedIndex = 12;
                break;
            case R.id.img13:
                selectedIndex = 13;
                break;
            case R.id.img14:
                selectedIndex = 14;
                break;
            case R.id.img15:
                selectedIndex = 15;
                break;
            case R.id.img16:
                selectedIndex = 16;
                break;
            case R.id.img17:
                selectedIndex = 17;
                break;
            case R.id.img18:
                selectedIndex = 18;
                break;
            case R.id.img19:
                selectedIndex = 19;
                break;
            case R.id.img20:
                selectedIndex = 20;
                break;
            case R.id.img21:
                selectedIndex = 21;
                break;
            case R.id.img22:
                selectedIndex = 22;
                break;
            case R.id.img23:
                selectedIndex = 23;
                break;
            case R.id.img24:
                selectedIndex = 24;
                break;
            case R.id.img25:
                selectedIndex = 25;
                break;
            case R.id.img26:
                selectedIndex = 26;
                break;
            case R.id.img27:
                selectedIndex = 27;
                break;
            case R.id.img28:
                selectedIndex = 28;
                break;
            case R.id.img29:
                selectedIndex = 29;
                break;
            case R.id.img30:
                selectedIndex = 30;
                break;
            case R.id.img31:
                selectedIndex = 31;
                break;
            case R.id.img32:
                selectedIndex = 32;
                break;
            case R.id.img33:
                selectedIndex = 33;
                break;
            case R.id.img34:
                selectedIndex = 34;
                break;
            case R.id.img35:
                selectedIndex = 35;
                break;
            case R.id.img36:
                selectedIndex = 36;
                break;
            case R.id.img37:
                selectedIndex = 37;
                break;
            case R.id.img38:
                selectedIndex = 38;
                break;
            case R.id.img39:
                selectedIndex = 39;
                break;

        }

        // The detail screen opens only while the app is in the foreground; the category sent here
        // is "images", not the "greetings" value read from "cat".
        if (!isApplicationSentToBackground(getApplicationContext())) {
            Intent in = new Intent(this, GreetingsActivity.class);
            in.putExtra("value", selectedIndex);
            in.putExtra("category","images");
            startActivity(in);
        }

    }


    /**
     * Click handler for the gif tiles: gif0 to gif9 map to 0 to 9, so tapping gif3 sends "value" 3
     * with "category" "gif".
     */
    public void openStoreGif(View v) {
        switch (v.getId()) {
            case R.id.gif0:
                selectedIndex = 0;
                break;
            case R.id.gif1:
                selectedIndex = 1;
                break;
            case R.id.gif2:
                selectedIndex = 2;
                break;
            case R.id.gif3:
                selectedIndex = 3;
                break;
            case R.id.gif4:
                selectedIndex = 4;
                break;
            case R.id.gif5:
                selectedIndex = 5;
                break;
            case R.id.gif6:
                selectedIndex = 6;
                break;
            case R.id.gif7:
                selectedIndex = 7;
                break;
            case R.id.gif8:
                selectedIndex = 8;
                break;
            case R.id.gif9:
                selectedIndex = 9;
                break;


        }


            // Unlike openStore, this launches without checking whether the app is in the
            // background.
            Intent in = new Intent(this, GreetingsActivity.class);
            in.putExtra("value", selectedIndex);
            in.putExtra("category","gif");
            startActivity(in);


    }

    /**
     * Reads the shared ad into a local copy first. When it is null, a load starts, but the local
     * copy stays null, so nothing is shown on this call. For example, on the first visit the field
     * is null, a load begins and adShown becomes false; on a later visit after onAdLoaded,
     * isLoaded is true and the ad is shown.
     */
    public void showFullscreenAd(){

        System.out.println("isadshowvalue"+adShown);
        InterstitialAd interstitialAd_admob = MyApplicationClass.interstitialAd_admob;

        if(interstitialAd_admob==null){
            loadAdmobFullScreenAd();
        }

        // The isLoaded test matters because loadAdmobFullScreenAd publishes the ad before its load
        // completes.
        if (interstitialAd_admob != null && interstitialAd_admob.isLoaded() ) {


            adShown = true;

            // Checks the background state again with the activity context; the package comparison
            // gives the same result as with the application context.
            if (!isApplicationSentToBackground(GreetingsGridActivity.this)) {
                interstitialAd_admob.show();
            }


        }
        else{
            adShown = false;
            System.out.println("######################################");
        }


    }

}
