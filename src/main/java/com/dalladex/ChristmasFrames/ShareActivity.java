/*
 * Shows the finished frame image with buttons to share it, save it to the gallery, go home or
 * leave. onCreate reads the category and image location from the launching Intent and decodes the
 * bitmap into a field. When ad consent is stored and the device is online, it also loads a native
 * ad, an adaptive banner and the rate dialog. Saving and sharing meet in saveBitmap, which writes
 * the PNG and leaves its Uri in savedImageUri for ShareImage to send; a null savedImageUri means
 * nothing was saved. A string in the private FirstTime preferences file records whether the user
 * has opened the rating page.
 */
package com.dalladex.ChristmasFrames;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.dalladex.ChristmasFrames.Ads.AdmobConsent;
import com.dalladex.ChristmasFrames.Ads.PopulateUnifiedNativeAdView;
import com.dalladex.ChristmasFrames.openadclasses.ConstantValues;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ShareActivity extends AppCompatActivity {
    /**
     * Banner view, created in onCreate only when consent and connectivity hold; loadBanner relies
     * on it already being set.
     */
    private AdView adView;
    Bitmap bitmap;
    String category;
    Context context = this;
    /**
     * Written to preferences when the user taps rate now; loadRateus compares the stored value
     * against it to stop showing the dialog.
     */
    String firstTimeKey = "IsFirstTime";
    /**
     * Created while the activity is constructed, so it is bound to the main thread; the save
     * button posts its delayed save here, and that save runs on the UI thread.
     */
    Handler handler = new Handler();
    String imagePath;
    Uri imageUri;
    RelativeLayout bannerAdLayout, dialogBoxLayout, lottieAdLayout;
    Boolean isLoading;
    /**
     * The chained assignment sets both isLoading and isRateShown to FALSE.
     */
    Boolean isRateShown = isLoading = Boolean.FALSE;
    Button noButton, yesButton;
    /**
     * The native ad currently on screen; it is destroyed before a newer one replaces it.
     */
    NativeAd nativeAd;
    ProgressDialog progressDialog;
    ImageButton multipleButton, saveButton, homeButton;
    /**
     * Set by saveBitmap: a MediaStore content Uri from Android Q on, a file Uri below it, and null
     * after a failed write.
     */
    Uri savedImageUri;
    AdLoader adLoader;
    RelativeLayout saveLayout;
    private FrameLayout adContainerView, adContainerView1;
    private AdView adView2;


    /**
     * Deletes the app cache directory together with everything in it; any exception is swallowed,
     * so the caller gets no sign of failure.
     */
    public static void deleteCache(Context context) {
        try {
            deleteDir(context.getCacheDir());
        } catch (Exception e) {
        }
    }

    /**
     * Works depth first, because File.delete fails on a non-empty directory. For a directory
     * holding a.png and sub/b.png, b.png goes before sub, and both a.png and sub go before the
     * directory itself. The first child that cannot be deleted makes it return false at once, and
     * the remaining entries are left in place.
     */
    public static boolean deleteDir(File file) {
        if (file != null && file.isDirectory()) {
            String[] list = file.list();
            for (int i = 0; i < list.length; i++) {
                if (!deleteDir(new File(file, list[i]))) {
                    return false;
                }
            }
            return file.delete();
        } else if (file == null || !file.isFile()) {
            return false;
        } else {
            return file.delete();
        }
    }

    /**
     * The anchored adaptive size expects a width in density-independent pixels. The pixel width is
     * therefore divided by density and truncated: 1080 px at density 2.75 gives 392 dp.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void loadBanner() {
        AdRequest adRequest =
                new AdRequest.Builder().build();

        AdSize adSize = getAdSize();
        // The size must be on the AdView before loadAd is called; it matches the orientation at
        // the time of the call.
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    /**
     * Builds a loader for the native ad unit named in resources and starts one request. The ad
     * arrives later on the listener, which swaps it into the fl_adplaceholder frame.
     */
    public void AdmobNativeAddLoad() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.share_native_ad));
        adLoader = builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {

                    @Override
                    public void onNativeAdLoaded(@NonNull final NativeAd unifiedNativeAd) {

                        // The ad is handled only once the loader reports that nothing is still
                        // loading. Any previous ad is destroyed before the field is replaced, so
                        // its resources are released.
                        if (!adLoader.isLoading()) {
                            if (nativeAd != null) {
                                nativeAd.destroy();
                            }

                            nativeAd = unifiedNativeAd;
                            FrameLayout frameLayout =
                                    findViewById(R.id.fl_adplaceholder);
                            // Inflated with no parent and attached by addView below;
                            // removeAllViews runs first, so the frame holds only one ad view.
                            NativeAdView adView = (NativeAdView) getLayoutInflater()
                                    .inflate(R.layout.ad_unified_layout, null);
                            if (nativeAd != null && frameLayout != null) {
                                // The helper object is not kept; it receives the ad and the
                                // inflated view through its constructor.
                                PopulateUnifiedNativeAdView populateUnifiedNativeAdView = new PopulateUnifiedNativeAdView(unifiedNativeAd, adView);
                                frameLayout.removeAllViews();
                                frameLayout.addView(adView);

                            }
                        }
                    }
                }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError error) {

            }
        })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .build())
                .build();
        AdRequest request = new AdRequest.Builder().build();
        adLoader.loadAd(request);
    }

    /**
     * Shows the rate-us dialog with three actions. Close cancels it, suggestions opens a mail
     * chooser with a prefilled subject and body, and rate now records the preference and opens the
     * store page. The dialog is not shown if the activity is already finishing, but the listeners
     * are still attached.
     */
    public void DialogBoxClass_Back_2() {
        final Dialog dialog = new Dialog(context, R.style.Theme_DialogCustom);
        dialog.setContentView(R.layout.dialogbox_rateus);

        TextView suggestions = dialog.findViewById(R.id.suggestions);
        TextView rateNow = dialog.findViewById(R.id.rate_now);
        ImageButton close = dialog.findViewById(R.id.close_view);

        if (!isFinishing()) {
            dialog.show();
        }
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.cancel();
            }
        });

        suggestions.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent send = new Intent(android.content.Intent.ACTION_SEND);
                send.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                send.putExtra(Intent.EXTRA_SUBJECT, "Feedback" + " for " + "Christmas Frames" + " app");
                send.putExtra(Intent.EXTRA_TEXT, " Your suggestion here....");
                send.putExtra(android.content.Intent.EXTRA_CC, "cc@mail.example");
                send.setType("text/html");
                // setPackage limits the chooser to that single mail app package.
                send.setPackage("com.google.android.gm");

                startActivity(Intent.createChooser(send, "Send mail"));
                dialog.cancel();


            }
        });
        rateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storing firstTimeKey here is what makes loadRateus skip the dialog on later
                // visits.
                ShredPreferenceFirstTime(firstTimeKey);
                // The market scheme needs an installed store app to handle it. Without one,
                // ActivityNotFoundException is thrown and the web page is opened instead.
                try {
                    startActivity(new Intent(android.content.Intent.ACTION_VIEW,

                            Uri.parse("market://details?id=" + "com.dalladex.ChristmasFrames")));

                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(android.content.Intent.ACTION_VIEW,

                            Uri.parse("https://play.google.com/store/apps/details?id=" + "com.dalladex.ChristmasFrames")));
                }
                dialog.cancel();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });

    }

    /**
     * Returns the stored rate flag, or null when ShredPreferenceFirstTime has never run.
     */
    public String GetShareFreFerence() {
        SharedPreferences get = context.getSharedPreferences("FirstTime", Context.MODE_PRIVATE);

        return get.getString("isFirstTime", null);
    }

    /**
     * Sends the Uri left by saveBitmap through a chooser. A Bundle keeps one value per key, so the
     * second EXTRA_TEXT replaces the first and the store link is the text that goes out.
     */
    public void ShareImage() {
        Intent pictureIntent = new Intent(android.content.Intent.ACTION_SEND);
        pictureIntent.setType("image/png");
        pictureIntent.putExtra(Intent.EXTRA_STREAM, savedImageUri);
        pictureIntent.putExtra(Intent.EXTRA_TEXT, "Christmas Frames");
        pictureIntent.putExtra(Intent.EXTRA_SUBJECT, "Created by Christmas Frames App");
        pictureIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + "com.dalladex.ChristmasFrames");
        // setFlags replaces any earlier flags, so the read grant is set first and the write grant
        // is then added to it.
        pictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        pictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivity(Intent.createChooser(pictureIntent, "Christmas Frames"));
    }

    /**
     * Shares the Uri from the imageToShare-uri extra directly, since this screen never saves gif
     * images; it also overwrites the imageUri field.
     */
    public void ShareImageGif() {
        Intent pictureIntent = new Intent(android.content.Intent.ACTION_SEND);
        imageUri = Uri.parse(getIntent().getStringExtra("imageToShare-uri"));
        pictureIntent.setType("image/png");
        pictureIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        pictureIntent.putExtra(Intent.EXTRA_TEXT, "Christmas Frames");
        pictureIntent.putExtra(Intent.EXTRA_SUBJECT, "Created by Christmas Frames App");
        pictureIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + "com.dalladex.ChristmasFrames");
        pictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        pictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivity(Intent.createChooser(pictureIntent, "Christmas Frames"));
    }

    /**
     * Stores the given string under isFirstTime in the private FirstTime preferences file.
     */
    public void ShredPreferenceFirstTime(String isFirstTime) {
        SharedPreferences.Editor edit = context.getSharedPreferences("FirstTime", Context.MODE_PRIVATE).edit();
        edit.putString("isFirstTime", isFirstTime);
        edit.apply();
        edit.commit();
    }

    /**
     * Looks only at the top running task and returns true when its top activity belongs to another
     * package. An empty list or any exception gives false, which callers treat as the app being on
     * top.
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

    /**
     * Returns true as soon as any network reports CONNECTED. A null manager, a null array or no
     * connected network gives false.
     */
    public Boolean isConnectingToInternet() {


        ConnectivityManager connectivity =
                (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);


        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (NetworkInfo s : info) {
                    if (s.getState() == NetworkInfo.State.CONNECTED) {


                        return true;


                    }
                }
                return false;
            }

        }
        return false;
    }

    /**
     * The dialog appears only when the device is online and the stored flag differs from
     * firstTimeKey. A flag that was never written reads as null, so first visits see the dialog.
     */
    public void loadRateus() {
        if (isConnectingToInternet()) {
            if (!firstTimeKey.equals(GetShareFreFerence())) {
                DialogBoxClass_Back_2();
            }
        }
    }

    /**
     * Back does not leave the screen; it reveals the confirmation panel in the layout. That
     * panel's yes button finishes the activity, and its no button hides the panel again.
     */
    @Override
    public void onBackPressed() {
        dialogBoxLayout.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Installs a VM policy with no detections. This lets ShareImage pass the file Uri that
        // saveBitmap builds below Android Q without the platform's file-Uri exposure check
        // stopping it.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        bannerAdLayout = findViewById(R.id.rel_bannerAd);
        bannerAdLayout.setVisibility(View.VISIBLE);
        lottieAdLayout = findViewById(R.id.rel_lottie_ad);

        // Ads and the rate dialog start only when the shared consent preferences exist, hold
        // consent as true and the device is online. If the preferences are missing, an
        // AdmobConsent is constructed instead and nothing is loaded on this visit.
        SharedPreferences sharedPreferences_consent = AdmobConsent.sharedPreferences_consent;
        if (sharedPreferences_consent != null){


            if (sharedPreferences_consent.getBoolean("consent",false)){
                if (isConnectingToInternet()) {

                    // These are static flags shared with other classes; homeButton later resets
                    // entered_share_activity to main_activity.
                    ConstantValues.mIntersterialAd_showing = true;
                    MyApplicationClass.entered_share_activity = "share_screen";
                    //native ad
                    AdmobNativeAddLoad();

                    // load rate us
                    loadRateus();
                    //load banner
                    adContainerView = findViewById(R.id.banner_ad_adapting);
                    // The AdView is added to its container before loadBanner sets its size and
                    // requests the ad.
                    adView = new AdView(this);
                    adView.setAdUnitId(getResources().getString(R.string.adaptive_banner));
                    adContainerView.addView(adView);
                    loadBanner();
                    bannerAdLayout.setVisibility(View.VISIBLE);

                }
            }

        }else {

            AdmobConsent admobConsent = new AdmobConsent(ShareActivity.this);
        }

        yesButton = findViewById(R.id.yes);
        noButton = findViewById(R.id.no);
        dialogBoxLayout = findViewById(R.id.DialogBoxLayout);
        homeButton = findViewById(R.id.home);
        saveButton = findViewById(R.id.save_button);
        multipleButton = findViewById(R.id.multiple);
        saveLayout = findViewById(R.id.save_layout);

        category = getIntent().getStringExtra("category");

        // For gif the extra is a content Uri read through the ContentResolver; otherwise it is a
        // directory path, and the image is the temp_img.png file inside it. A failed read is only
        // logged, and bitmap stays null.
        if (category.equalsIgnoreCase("gif")) {
            imagePath = getIntent().getStringExtra("imageToShare-uri");
            imageUri = Uri.parse(imagePath);
            try (InputStream in = getContentResolver().openInputStream(imageUri)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            imagePath = getIntent().getStringExtra("imageToShare-uri");
            try (InputStream in = new FileInputStream(new File(imagePath, "temp_img.png"))) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The save option is offered only outside the gif category.
        if (category.equals("gif")) {
            saveLayout.setVisibility(View.GONE);
        } else {
            saveLayout.setVisibility(View.VISIBLE);
        }

        multipleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new single-thread executor runs the work off the UI thread. Calling shutdown
                // right after execute lets the queued task finish and then ends the thread.
                progressDialog = ProgressDialog.show(ShareActivity.this, "Please Wait", "Image is processing");
                ExecutorService taskExecutor2 = Executors.newSingleThreadExecutor();
                taskExecutor2.execute(new Runnable() {
                    public void run() {

                        if (category.equals("gif")) {

                            ShareImageGif();
                            progressDialog.dismiss();


                        } else {

                            // The save runs off the UI thread. The share is posted back to the UI
                            // thread afterwards, so savedImageUri is already set when ShareImage
                            // reads it; a failed save leaves it null and nothing is shared.
                            saveBitmap(bitmap);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (savedImageUri != null) {
                                        ShareImage();
                                    }
                                    progressDialog.dismiss();
                                }
                            });
                        }


                    }
                });
                taskExecutor2.shutdown();


            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The save is posted to the main-thread handler, so it runs on the UI thread 500
                // ms later. The progress dialog is dismissed only after saveBitmap returns.
                progressDialog = ProgressDialog.show(ShareActivity.this, "Please Wait", "Image is saving");

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        saveBitmap(bitmap);
                        progressDialog.dismiss();
                        saveButton.setClickable(true);

                    }
                }, 500);


            }
        });


        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // NEW_TASK with CLEAR_TOP brings an existing SecondActivity forward and removes
                // the activities above it, and finish ends this one.
                Intent intent = new Intent(ShareActivity.this, SecondActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                MyApplicationClass.entered_share_activity = "main_activity";

            }
        });

        // Confirms leaving from the back panel: finish ends the activity and the panel is hidden.
        yesButton.setOnClickListener(v -> {
            finish();
            dialogBoxLayout.setVisibility(View.INVISIBLE);

        });
        noButton.setOnClickListener(v -> {
            dialogBoxLayout.setVisibility(View.INVISIBLE);

        });

    }

    @Override
    protected void onDestroy() {
        Runtime.getRuntime().gc();
        deleteCache(this);
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();

        super.onDestroy();
    }

    /**
     * Opens the developer page only while the app is on top and online. When offline it shows a
     * toast instead, and when another app is on top it does nothing.
     */
    public void onMoreApps(View view) {
        if (!isApplicationSentToBackground(ShareActivity.this)) {
            if (isConnectingToInternet()){
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/developer?id=Dalladex+Technologies")));
            } else{
                Toast.makeText(this, "Please Connect To Internet", Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Coming back to this screen sets the shared flag again. If the consent preferences were never
     * loaded and the device is online, it also constructs AdmobConsent.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        ConstantValues.mIntersterialAd_showing = true;
        if (isConnectingToInternet() && AdmobConsent.sharedPreferences_consent == null){
            AdmobConsent admobConsent = new AdmobConsent(ShareActivity.this);
        }

    }

    /**
     * Re-enables both action buttons each time the screen returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        multipleButton.setClickable(true);
        saveButton.setClickable(true);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each focus change posts a separate check that runs 5 seconds later on a new Handler.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AdmobConsent.consentInformation == null && isConnectingToInternet()) {
                    ExecutorService taskExecutor = Executors.newSingleThreadExecutor();
                    taskExecutor.execute(new Runnable() {
                        public void run() {
                        }
                    });
                    taskExecutor.shutdown();

                }
            }
        }, 5000);

    }

    /**
     * Scales by the smaller of the two ratios, so the result fits inside destWidth by destHeight
     * and keeps its aspect ratio; it enlarges when both ratios exceed one. For 1000x500 into
     * 400x400 the ratios are 0.4 and 0.8, so 0.4 is used and the result is 400x200. The int casts
     * truncate, so a side can come out a pixel short.
     */
    public Bitmap resizeImageToNewSize(Bitmap sourceBitmap, int destWidth, int destHeight) {
        int orignalWidth = sourceBitmap.getWidth();
        int originalHeight = sourceBitmap.getHeight();

        int scaleWidth, scaleHeight;
        if (originalHeight == destHeight && orignalWidth == destWidth) {
            scaleWidth = destWidth;
            scaleHeight = destHeight;
        } else {
            // keep the aspect ratio, fitting inside the destination size
            float widthReduction = (destWidth / (float) orignalWidth);
            float heightReduction = (destHeight / (float) originalHeight);
            if (widthReduction < heightReduction) {
                scaleHeight = (int) (originalHeight * widthReduction);
                scaleWidth = (int) (orignalWidth * widthReduction);
            } else {
                scaleHeight = (int) (originalHeight * heightReduction);
                scaleWidth = (int) (orignalWidth * heightReduction);
            }
        }
        return Bitmap.createScaledBitmap(sourceBitmap, scaleWidth, scaleHeight, true);
    }

    /**
     * Writes the bitmap as a PNG and records where it went in savedImageUri. From Android Q a
     * MediaStore row is inserted first and a stream is opened on it; below Q the file is written
     * under external storage and then registered in MediaStore. File names carry a random number
     * from 0 to 999, for example Christmas Frames_42.png below Q.
     */
    public void saveBitmap(Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            ContentResolver resolver = getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "Christmas Frames" + new Random().nextInt(1000) + ".png");
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "Christmas Frames");
            Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            // Set before the write; the catch below clears it again if the write fails.
            savedImageUri = imageUri;
            try {
                // If insert returned null, requireNonNull throws a NullPointerException, which the
                // IOException handler does not catch.
                FileOutputStream fos = (FileOutputStream) resolver.openOutputStream(Objects.requireNonNull(imageUri));
                // PNG is lossless, so the quality value of 100 does not change the output.
                boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                Objects.requireNonNull(fos);
                fos.close();
                if (!written) {
                    throw new IOException("PNG not written");
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A row that could not be written is removed and not shared.
                resolver.delete(imageUri, null, null);
                savedImageUri = null;
            }

            System.out.println("#### savedImageUri >Q " + savedImageUri);

        } else {
            OutputStream fos = null;

            // Below Q the folder sits at the root of external storage and is created if it is
            // absent.
            String path = Environment.getExternalStorageDirectory() + "/" + "Christmas Frames";
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }

            // Create a name for the saved image
            String name = String.format("%s_%d.png", "Christmas Frames", new Random().nextInt(1000));

            File output = new File(file, name);
            try {
                fos = new FileOutputStream(output);
                boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
                if (!written) {
                    throw new IOException("PNG not written");
                }
            } catch (Exception e) {
                // A file that could not be written is neither registered nor shared.
                savedImageUri = null;
                return;
            }

            ContentValues values = new ContentValues(3);
            values.put(MediaStore.Images.Media.TITLE, "Christmas Frames");
            // Registers the file in MediaStore by its absolute path, while savedImageUri keeps the
            // plain file Uri for ShareImage.
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
            values.put(MediaStore.Images.ImageColumns.DATA, output.getAbsolutePath());
            savedImageUri = Uri.fromFile(output.getAbsoluteFile());
            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            System.out.println("#### savedImageUri <Q " + savedImageUri);

        }

    }


}
