/*
 * Shows one greeting, picked by the intent extras "value" and "category", and lets the user share
 * it through ShareActivity. The greeting is either a drawable image ("images") or a GIF asset
 * ("gif"). onCreate sets up ads first, depending on stored consent and connectivity. It then binds
 * the views, sizes the container R.id.rel to fit the content, and wires the back and share
 * buttons. Sharing an image captures R.id.rel as a bitmap on the UI thread and writes it to a
 * private directory on a worker thread; sharing a GIF copies the asset to shared pictures storage
 * through saveGIF. In both cases the share intent is started back on the UI thread, and onDestroy
 * recycles the held bitmaps and clears the cache directory.
 */
package com.dalladex.ChristmasFrames;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalladex.ChristmasFrames.Ads.AdmobConsent;
import com.dalladex.ChristmasFrames.Ads.AdmobFullScreenAd2;
import com.dalladex.ChristmasFrames.openadclasses.ConstantValues;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import pl.droidsonroids.gif.GifImageView;

public class GreetingsActivity2 extends AppCompatActivity {
    /**
     * Writes the bitmap as PNG to "temp_img.png" inside the app-private directory
     * "HappyDiwaliFrames" and returns the directory's path, not the file's. Every call overwrites
     * the same file, so a reader has to append the file name itself. A compression error is only
     * printed and the path is still returned.
     */
    private String saveToInternalStorage(Bitmap myBitmap) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("HappyDiwaliFrames", Context.MODE_PRIVATE);
        File mypath = new File(directory, "temp_img.png");
        FileOutputStream fos = null;
        // Use the compress method on the BitMap object to write image to the OutputStream
        try {
            fos = new FileOutputStream(mypath);
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            myBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return directory.getAbsolutePath();
    }

    /**
     * These are bound in onCreate only when consent and network allow, so bannerAd stays null
     * otherwise.
     */
    AdView bannerAd;
    RelativeLayout lottieAdLayout;
    ImageButton shareButton, backButton;
    TextView shareText, backText;
    ImageView greetingImage;
    GifImageView gifImageView;
    RelativeLayout imageContainer;
    /**
     * Captured on the UI thread in the share handler and read by the worker thread that saves it;
     * recycled in onDestroy.
     */
    Bitmap screenShot;
    /**
     * Only its width and height are used, to size the container; the ImageView itself shows the
     * resource by id.
     */
    Bitmap resizedBitmap;
    ProgressDialog progressDialog;
    int screenWidth, screenHeight, greetingResId;
    /**
     * Number from the "value" extra; it selects drawable greet_<n> or asset gif_<n>.gif, e.g. 4
     * gives greet_4 or gif_4.gif.
     */
    int selectedValue;
    /**
     * Expected to be "images" or "gif"; any other value matches neither switch case in onCreate or
     * in the share handler.
     */
    String category;
    /**
     * Deletes the app cache directory recursively and swallows any exception, so onDestroy carries
     * on regardless.
     */
    public void deleteCache(Context context)
    {
        try
        {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception ignored) {}
    }

    /**
     * Deletes depth first and stops at the first child that fails, returning false and leaving the
     * remaining entries. A null or nonexistent path also gives false. Example: a directory holding
     * files a and b deletes a, then b, then the now empty directory itself.
     */
    public boolean deleteDir(File dir)
    {
        if ((dir != null) && (dir.isDirectory()))
        {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++)
            {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            // A directory can only be removed once it is empty, which is why the children are
            // deleted before this call.
            return dir.delete();
        }
        if ((dir != null) && (dir.isFile())) {
            return dir.delete();
        }
        return false;
    }

    /**
     * These calls only request finalization and collection; the runtime decides whether and when
     * they happen.
     */
    public void freeMemory()
    {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Renders the container R.id.rel into a new ARGB_8888 bitmap of the same size as its drawing
     * cache. It touches views, so it must run on the UI thread; the share handler calls it before
     * starting the worker thread.
     */
    public Bitmap getScreenShot()
    {
        View view = findViewById(R.id.rel);
        view.setDrawingCacheEnabled(true);
        // Only the width and height of this bitmap are used below; the pixels come from drawing
        // the view afresh.
        Bitmap cacheCopy = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        Bitmap screenShot = Bitmap.createBitmap(cacheCopy.getWidth(), cacheCopy.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screenShot));
        return screenShot;
    }
    /**
     * Returns true only when the top activity of the first task reported belongs to another
     * package. An empty list, any exception, or this app's own package all give false. The share
     * flow uses it to skip opening ShareActivity after the user has left the app during
     * processing.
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
        } catch (Exception ignored) {}
        return false;
    }

    /**
     * Returns true as soon as any network reports CONNECTED, and false when the service or its
     * list is null.
     */
    public Boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView adds content, so this order
        // must be kept.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_greetings2);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);



        // code to show ads
        lottieAdLayout = findViewById(R.id.rel_lottie_ad);
        // banner ad
        if (AdmobConsent.sharedPreferences_consent != null) {
            // Ads load only when the stored "consent" flag is true and a network is connected; the
            // showing flag is reset to false before anything else.
            if (AdmobConsent.sharedPreferences_consent.getBoolean("consent", false) && isConnectingToInternet()) {
                ConstantValues.mIntersterialAd_showing = false;
                bannerAd = findViewById(R.id.banner_ad_adapting);
                AdRequest adRequest = new AdRequest.Builder().build();
                bannerAd.loadAd(adRequest);
                // full screen ad
                if (AdmobFullScreenAd2.interstitialAd_admob_share != null) {
                    lottieAdLayout.setVisibility(View.VISIBLE);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lottieAdLayout.setVisibility(View.INVISIBLE);
                            AdmobFullScreenAd2.interstitialAd_admob_share.show(GreetingsActivity2.this);
                        }
                    }, 2500);

                    // The callback is attached right after the delayed show is posted, so it is in
                    // place before show runs 2.5 s later.
                    AdmobFullScreenAd2.interstitialAd_admob_share.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdClicked() {
                            // Called when a click is recorded for an ad.
                            super.onAdClicked();
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // After a dismissal the flag becomes true and the overlay is hidden
                            // before a new AdmobFullScreenAd2 is built for this activity.
                            ConstantValues.mIntersterialAd_showing = true;
                            lottieAdLayout.setVisibility(View.INVISIBLE);
                            // Called when ad is dismissed.
                            new AdmobFullScreenAd2(GreetingsActivity2.this);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // On a failed show the flag goes back to false and the overlay is
                            // hidden, so the screen is not left covered.
                            ConstantValues.mIntersterialAd_showing = false;
                            lottieAdLayout.setVisibility(View.INVISIBLE);
                            new AdmobFullScreenAd2(GreetingsActivity2.this);
                        }
                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when fullscreen content is shown.
                            ConstantValues.mIntersterialAd_showing = true;
                        }
                    });
                } else {
                    // With no loaded interstitial, nothing is shown now; the flag is false and a
                    // new AdmobFullScreenAd2 is built.
                    ConstantValues.mIntersterialAd_showing = false;
                    new AdmobFullScreenAd2(GreetingsActivity2.this);
                }
            }
            // if no consent preferences found, request consent
        } else {
            // No stored consent preferences exist, so neither banner nor interstitial is loaded in
            // this run.
            new AdmobConsent(this);
        }


        greetingImage= findViewById(R.id.greeting);
        gifImageView= findViewById(R.id.gifImageview);
        shareButton=findViewById(R.id.share);
        backButton=findViewById(R.id.back);
        imageContainer= findViewById(R.id.rel);

        shareText=findViewById(R.id.share_text);
        backText=findViewById(R.id.back_text);

        // Example: a 1080x2340 screen at density 3.0 gives a height bound of 2340 - 120*3 = 1980
        // px for the image below.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight= dm.heightPixels;
        float density  = dm.density;
        // The intent must carry extras and a non-null "category": getExtras() and the switch on
        // category both fail on null. A missing "value" reads as 0.
        selectedValue= getIntent().getExtras().getInt("value");
        category = getIntent().getStringExtra("category");
        System.out.println(("click value "+selectedValue));

        switch(category){
            case "images":
                String imageName = "greet_"+selectedValue;
                // getIdentifier returns 0 when no drawable greet_<n> exists; the decode below
                // would then give no bitmap to resize.
                greetingResId = getResources().getIdentifier(imageName, "drawable", getPackageName());
                System.out.println("###### greeting image"+greetingResId);


                // The full bitmap is decoded only to work out the fitted size. Example: a
                // 2000x1000 image within 1080x1980 scales by 0.54 to 1080x540, and the container
                // takes that size.
                Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), greetingResId);
                resizedBitmap = resizeImageToNewSize (bitmap, screenWidth, (int) (screenHeight-(120*density)) );

                greetingImage.setImageResource(greetingResId);
                imageContainer.getLayoutParams().width = resizedBitmap.getWidth();
                imageContainer.getLayoutParams().height = resizedBitmap.getHeight();
            break;

            case "gif":
                // GIFs get a square container as wide as the screen, whatever the GIF's own
                // proportions.
                imageContainer.getLayoutParams().width = screenWidth;
                imageContainer.getLayoutParams().height = screenWidth;
                String gifName = "gif_"+selectedValue;
                System.out.println("###### gif "+gifName);



                Glide.with(this)
                        .load(Uri.parse("file:///android_asset/"+gifName+".gif"))
                        .into(gifImageView);
                break;
        }

        // The button and label are tinted as selected, then after 100 ms the activity finishes and
        // the colors are restored. This reassigns the shared handler field.
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                backButton.setColorFilter(getResources().getColor(R.color.selected_color), PorterDuff.Mode.MULTIPLY);
                backText.setTextColor(getResources().getColor(R.color.selected_color));
                handler = new Handler();
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run ()
                    {
                        GreetingsActivity2.this.finish();
                        backButton.setColorFilter(getResources().getColor(R.color.defalut_color), PorterDuff.Mode.MULTIPLY);
                        backText.setTextColor(getResources().getColor(R.color.defalut_color));
                    }
                }, 100);
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The dialog stays up until the UI-thread runnable of the chosen branch dismisses
                // it.
                progressDialog = ProgressDialog.show(GreetingsActivity2.this, "Please Wait", "Image is processing");
                shareButton.setColorFilter(getResources().getColor(R.color.selected_color), PorterDuff.Mode.MULTIPLY);
                shareText.setTextColor(getResources().getColor(R.color.selected_color));
                switch(category){
                    case "images":
                        // Captured before the thread starts, because view drawing cannot happen on
                        // the worker thread.
                        screenShot = getScreenShot();

                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // This is the directory path from saveToInternalStorage;
                                // ShareActivity receives it under "imageToShare-uri" together with
                                // the category.
                                String path = saveToInternalStorage(screenShot);
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        // Even when the intent is skipped, the colors are restored
                                        // and the dialog is dismissed below.
                                        if(!isApplicationSentToBackground(getApplicationContext())) {
                                            Intent myIntent = new Intent(GreetingsActivity2.this, ShareActivity.class);
                                            myIntent.putExtra("imageToShare-uri", path.toString());
                                            myIntent.putExtra("category",category);
                                            startActivity(myIntent);
                                        }
                                        shareButton.setColorFilter(getResources().getColor(R.color.defalut_color), PorterDuff.Mode.MULTIPLY);
                                        shareText.setTextColor(getResources().getColor(R.color.defalut_color));
                                        progressDialog.dismiss();
                                    }
                                });
                            }
                        });
                        thread.start();
                        break;
                    case "gif":
                        Thread thread2 = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The asset copy and MediaStore write run off the UI thread; a
                                // null result means nothing is shared.
                                final Uri gifUri = saveGIF(selectedValue);
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        // A GIF that could not be saved (null Uri) is not shared.
                                        if(gifUri != null && !isApplicationSentToBackground(getApplicationContext())) {
                                            Intent myIntent = new Intent(GreetingsActivity2.this, ShareActivity.class);
                                            myIntent.putExtra("imageToShare-uri", gifUri.toString());
                                            // Only the GIF branch passes "val", the number of the
                                            // GIF asset.
                                            myIntent.putExtra("val",selectedValue);
                                            myIntent.putExtra("category",category);
                                            startActivity(myIntent);
                                        }
                                        shareButton.setColorFilter(getResources().getColor(R.color.defalut_color), PorterDuff.Mode.MULTIPLY);
                                        shareText.setTextColor(getResources().getColor(R.color.defalut_color));
                                        progressDialog.dismiss();
                                    }
                                });
                            }
                        });
                        thread2.start();
                        break;
                }

            }
        });


    }

    /**
     * Created during field initialization on the main thread, so its posted Runnables run on the
     * main looper.
     */
    Handler handler = new Handler();

    /**
     * logTag is the tag for saveGIF's debug logs; gifPath records the absolute file path written
     * in the pre-Q branch.
     */
    String gifPath,logTag="GIF";
    @Override
    protected void onDestroy() {
        // Recycling frees the pixel memory, and nulling the fields keeps later code from touching
        // a recycled bitmap.
        if(screenShot!=null){
            screenShot.recycle();
            screenShot=null;
        }
        if(resizedBitmap!=null){
            resizedBitmap.recycle();
            resizedBitmap=null;
        }
        freeMemory();
        // Only getCacheDir() is cleared; temp_img.png sits in the getDir directory and stays on
        // disk.
        deleteCache(this);
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Fits the bitmap inside newWidth x newHeight while keeping its aspect ratio, using the
     * smaller of the two scale factors so both sides fit; it can also scale up. Example: 500x1000
     * into 1080x1980 gives factors 2.16 and 1.98, so 1.98 is used and the result is 990x1980.
     * Sizes are cut down to whole pixels by the int casts.
     */
    public Bitmap resizeImageToNewSize(Bitmap orignalBmp, int newWidth, int newHeight ){
        int orignalWidth = orignalBmp.getWidth();
        int orignalHeight = orignalBmp.getHeight();

        float width = orignalWidth;
        float height = orignalHeight;

        float newWidthF = newWidth;
        float newHeightF = newHeight;

        float widthToScale = 1;
        float heightToScale = 1;
        // When the bitmap already has exactly the target size, both factors stay 1 and it is
        // copied unscaled.
        if(!(height==newHeight && width == newWidth)) {

            widthToScale = newWidthF / width;
            heightToScale = newHeightF / height;

            if (widthToScale < heightToScale) {
                heightToScale = widthToScale;
            } else {
                widthToScale = heightToScale;

            }

            height = height * heightToScale;
            width = width * widthToScale;

        }
        return Bitmap.createScaledBitmap(orignalBmp, (int) width, (int)height, true);
    }

    /**
     * Saves the bitmap as PNG "HappyDiwaliFrames_<r>.png" in shared Pictures/HappyDiwaliFrames,
     * with r from 0 to 999, so two saves can draw the same name. From Q onward it returns the
     * inserted content Uri, before Q a file Uri, and null on any failure.
     */
    public Uri saveBitmap(Bitmap bitmap) {
        int r = new Random().nextInt(1000);

        Uri savedImageURI=null;
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                ContentResolver resolver = getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "HappyDiwaliFrames_" + r + ".png");
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "HappyDiwaliFrames");

                savedImageURI = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

                try {
                    // A null insert result throws NullPointerException, which is not an
                    // IOException, so the outer catch handles it and returns null.
                    Objects.requireNonNull(savedImageURI);
                    // The cast expects a FileOutputStream; any other stream type raises
                    // ClassCastException, which also ends in the outer catch and null.
                    FileOutputStream fos = (FileOutputStream) resolver.openOutputStream(savedImageURI);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    Objects.requireNonNull(fos);
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    savedImageURI = null;
                }
            } else {
                if (bitmap != null) {
                    if (!bitmap.isRecycled()) {
                        // Before Q the file goes straight to external storage and is then
                        // registered in MediaStore through its DATA path.
                        File folder = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "HappyDiwaliFrames");
                        if (!folder.exists()) {
                            folder.mkdirs();
                        }
                        String filename = String.format("%s_%d.png", "HappyDiwaliFrames", r);
                        File file = new File(folder, filename);
                        // An existing file with the same name is deleted and recreated empty, so
                        // the write below replaces it.
                        if (file.exists() && file.delete()) {
                            try {
                                file.createNewFile();
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        }

                        try {
                            FileOutputStream fos = new FileOutputStream(file);
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            fos.close();
                        } catch (Exception e) {
                            // A failed write returns null before any MediaStore row is added.
                            return null;
                        }
                        ContentValues values = new ContentValues(3);
                        values.put(MediaStore.Images.ImageColumns.TITLE, "HappyDiwaliFrames");
                        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
                        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());

                        // The caller gets the file Uri; the Uri returned by insert on the next
                        // line is not kept.
                        savedImageURI = Uri.fromFile(file.getAbsoluteFile());
                        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                }
            }
        } catch (Exception e) {
            savedImageURI = null;
        }

        return savedImageURI;
    }


    /**
     * Copies the asset "gif_<val>.gif" into memory and then writes it out as a shared image named
     * "HappyDiwaliFrames_<r>.gif". It returns a content Uri from Q onward, a file Uri before Q,
     * and null if the copy or the write fails.
     */
    public Uri saveGIF(int val){
        // Gives a name suffix from 0 to 999; a repeated value can match an earlier saved file's
        // name.
        int r = new Random().nextInt(1000);

        Uri savedImageURI=null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            InputStream assetStream;
            ByteArrayOutputStream baos;
            ContentResolver resolver = getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "HappyDiwaliFrames_" + r  +".gif" );
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/gif");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "HappyDiwaliFrames");
            try {
                String fileName = "gif_"+val;
                Log.d(logTag, "on do in background, url open connection");
                // The whole asset is read one byte at a time through the buffer into memory before
                // any output is opened.
                assetStream = getResources().getAssets().open(fileName + ".gif");
                Log.d(logTag, "on do in background, url get input stream");
                BufferedInputStream in = new BufferedInputStream(assetStream);
                Log.d(logTag, "on do in background, create buffered input stream");
                baos = new ByteArrayOutputStream();
                Log.d(logTag, "on do in background, create buffered array output stream");
                int n;
                Log.d(logTag, "on do in background, write byte to baos");
                while ((n = in.read()) != -1) {
                    baos.write(n);
                }
                // The row is inserted only after the asset was read fully, so a missing asset
                // throws first and leaves no row, with the Uri still null.
                savedImageURI = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                try {
                    Objects.requireNonNull(savedImageURI);
                    FileOutputStream fos = (FileOutputStream) resolver.openOutputStream(savedImageURI);
                    fos.write( baos.toByteArray());
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    System.out.println("@@@@@@@@@@@2 catch inside "+e.getMessage());
                    savedImageURI = null;
                }
                Log.d(logTag, "on do in background, write to fos");
                assetStream.close();
                Log.d(logTag, "on do in background, done write to fos");
            }catch (Exception e){
                System.out.println("############### cathed exc "+ e.getMessage());
            }
        }else{
            InputStream assetStream;
            ByteArrayOutputStream baos;
            try {
                // mkdirs creates any missing parent folders; an existing file with the chosen name
                // is removed before writing.
                File folder = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "HappyDiwaliFrames");
                folder.mkdirs();
                String filename = String.format("%s_%d.gif", "HappyDiwaliFrames", r);
                File file = new File(folder, filename);
                if (file.exists()) {
                    file.delete();
                }
                System.currentTimeMillis();

                String fileName = "gif_"+val;
                Log.d(logTag, "on do in background, url open connection");
                assetStream = getResources().getAssets().open(fileName + ".gif");
                Log.d(logTag, "on do in background, url get input stream");
                BufferedInputStream in = new BufferedInputStream(assetStream);
                Log.d(logTag, "on do in background, create buffered input stream");
                baos = new ByteArrayOutputStream();
                Log.d(logTag, "on do in background, create buffered array output stream");
                int n;
                Log.d(logTag, "on do in background, write byte to baos");
                while ((n = in.read()) != -1) {
                    baos.write(n);
                }
                Log.d(logTag, "on do in background, done write");
                Log.d(logTag, "on do in background, create fos");
                FileOutputStream fos = new FileOutputStream(file);
                fos.write( baos.toByteArray());
                gifPath = file.getAbsolutePath();
                Log.d(logTag, "on do in background, write to fos");
                fos.flush();
                fos.close();
                assetStream.close();
                Log.d(logTag, "on do in background, done write to fos");

                ContentValues values = new ContentValues(3);
                values.put(MediaStore.Images.ImageColumns.TITLE, "HappyDiwaliFrames");
                values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/gif");
                values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());

                // The returned Uri points at the file written above; the insert only registers
                // that file in MediaStore.
                savedImageURI = Uri.fromFile(file.getAbsoluteFile());
                getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }catch (Exception e){
                e.printStackTrace();
                System.out.println("############################ catch "+ e);
            }
        }
        progressDialog.dismiss();
        return savedImageURI;
    }

}
