/*
 * Shows one greeting picked by the intent extras "value" and "category", then lets the user share
 * it. For "images" it decodes drawable greet_<value> and scales it to fit the screen above a
 * bottom strip. Sharing an image renders the rel layout into a PNG in a private app folder. For
 * "gif" it shows asset gif_<value>.gif with Glide, and sharing copies the asset's bytes into the
 * public Pictures/Christmas Frames media location. Either share waits one second, starts
 * ShareActivity with where the file went unless another app is on top, then dismisses the progress
 * dialog and restores the button colors.
 */
package com.dalladex.ChristmasFrames;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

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

public class GreetingsActivity extends AppCompatActivity {
    ImageView greetingImage;
    GifImageView gifImageView;
    RelativeLayout rootLayout;
    String category;
    String logTag = "GIF";

    /**
     * Number appended to the greet_ and gif_ resource names. For GIFs it is also passed on to
     * ShareActivity as "val".
     */
    int value;
    int screenWidth, screenHeight;
    int imageResId;
    /**
     * screenShot holds the last render made for sharing. resizedBitmap holds the scaled image
     * shown on screen.
     */
    Bitmap screenShot, resizedBitmap;

    ImageButton shareButton, backButton;
    TextView shareText, backText;
    Uri sharedUri;
    ProgressDialog progressDialog;
    /**
     * Replaced on every click. Because it is built on the main thread, the posted runnables also
     * run there and may touch views.
     */
    Handler delayHandler;

    /**
     * The drawing-cache copy only supplies the width and height. The view is then drawn afresh
     * into a new ARGB_8888 bitmap of that size, so the result shows the layout as it draws at that
     * moment.
     */
    public Bitmap getScreenShot(){
        View view = findViewById(R.id.rel);
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        Bitmap bitmap1=Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas=new Canvas(bitmap1);
        view.draw(canvas);
        return bitmap1;
    }

    /**
     * Returns true only when the most recent task's top activity belongs to a different package.
     * An empty task list or any exception gives false, so the share goes ahead.
     */
    public boolean isApplicationSentToBackground(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (!tasks.isEmpty()) {
                ComponentName topActivity = tasks.get(0).topActivity;
                if (!topActivity.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
        } catch (Exception e){
            return false;
        }

        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_greetings);
        greetingImage = findViewById(R.id.greeting);
        gifImageView = findViewById(R.id.gifImageview);
        shareButton = findViewById(R.id.share);
        backButton = findViewById(R.id.back);
        rootLayout = findViewById(R.id.rel);
        shareText = findViewById(R.id.share_text);
        backText = findViewById(R.id.back_text);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        float density  = dm.density;

        // getExtras() must be non-null here. A missing "value" key yields 0, which selects greet_0
        // or gif_0.
        value = getIntent().getExtras().getInt("value");
        category = getIntent().getStringExtra("category");

        System.out.println("click value " + value);
        // A null category throws at this switch. Any string other than "gif" or "images" loads
        // nothing.
        switch(category){
            case "gif":
                // The GIF area is made square with the screen width as its side: on a 1080x2340
                // screen the layout becomes 1080x1080.
                rootLayout.getLayoutParams().width = screenWidth;
                rootLayout.getLayoutParams().height = screenWidth;
                String gifName = "gif_" + value;
                Glide.with(this).load(Uri.parse("file:///android_asset/" + gifName + ".gif")).into(gifImageView);
                break;
            case "images":
                String imageName = "greet_" + value;
                imageResId = getResources().getIdentifier(imageName, "drawable", getPackageName());
                resizedBitmap = BitmapFactory.decodeResource(getResources(), imageResId);
                // The height budget is screen height minus 125 dp in pixels. For example, 2340 px
                // at density 3 gives 2340 - 375 = 1965.
                resizedBitmap = resizeImageToNewSize(resizedBitmap, screenWidth, (int)(screenHeight - 125 * density));
                greetingImage.setImageBitmap(resizedBitmap);
                break;
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backButton.setColorFilter(getResources().getColor(R.color.selected_color), PorterDuff.Mode.MULTIPLY);
                backText.setTextColor(getResources().getColor(R.color.selected_color));
                // The 100 ms delay keeps the selected tint visible before finish(). The colors are
                // reset afterwards in case the view is still shown.
                delayHandler = new Handler();
                delayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        backButton.setColorFilter(getResources().getColor(R.color.defalut_color), PorterDuff.Mode.MULTIPLY);
                        backText.setTextColor(getResources().getColor(R.color.defalut_color));
                    }
                }, 100);
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shown at once so the user sees feedback. The delayed runnable in each branch
                // dismisses it.
                progressDialog = ProgressDialog.show(GreetingsActivity.this, "Please Wait", "image is processing");
                shareButton.setColorFilter(getResources().getColor(R.color.selected_color), PorterDuff.Mode.MULTIPLY);
                shareText.setTextColor(getResources().getColor(R.color.selected_color));

                switch(category) {
                    case "images":
                        delayHandler = new Handler();
                        // Runs on the UI thread one second later, so the dialog gets drawn before
                        // the screenshot and file work block the thread.
                        delayHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                screenShot = getScreenShot();
                                try (FileOutputStream out = new FileOutputStream(new File(getDir("Christmas Frames", MODE_PRIVATE), "temp_img.png"))) {
                                    // Exceptions are only logged here. The PNG goes where
                                    // ShareActivity reads it: temp_img.png in a folder.
                                    screenShot.compress(Bitmap.CompressFormat.PNG, 100, out);
                                } catch (Exception e){
                                    e.printStackTrace();
                                }
                                // If the user has left for another app, ShareActivity is not
                                // opened over it. The button and dialog are still reset below.
                                if(!isApplicationSentToBackground(getApplicationContext())) {
                                    Intent intent = new Intent(GreetingsActivity.this, ShareActivity.class);
                                    // This extra carries the folder's path, not the PNG file's
                                    // path.
                                    intent.putExtra("imageToShare-uri", getDir("Christmas Frames", MODE_PRIVATE).getPath());
                                    intent.putExtra("category", category);
                                    startActivity(intent);
                                }
                                shareButton.setColorFilter(getResources().getColor(R.color.defalut_color), PorterDuff.Mode.MULTIPLY);
                                shareText.setTextColor(getResources().getColor(R.color.defalut_color));
                                progressDialog.dismiss();
                            }
                        }, 1000);
                        break;
                    case "gif":
                        delayHandler = new Handler();
                        delayHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Uri uri = saveGIF(value);
                                // A GIF that could not be saved (null Uri) is not shared.
                                if(uri != null && !isApplicationSentToBackground(getApplicationContext())) {
                                    Intent intent = new Intent(GreetingsActivity.this, ShareActivity.class);
                                    intent.putExtra("imageToShare-uri", uri.toString());
                                    // Only the GIF branch sends "val". The image branch leaves it
                                    // out.
                                    intent.putExtra("val", value);
                                    intent.putExtra("category", category);
                                    startActivity(intent);
                                }
                                shareButton.setColorFilter(getResources().getColor(R.color.defalut_color), PorterDuff.Mode.MULTIPLY);
                                shareText.setTextColor(getResources().getColor(R.color.defalut_color));
                                progressDialog.dismiss();
                            }
                        }, 1000);
                        break;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Scales the bitmap to fit inside newWidth x newHeight while keeping its aspect ratio, using
     * the smaller of the two scale factors. Example: an 800x1200 bitmap into a 1080x1965 box gives
     * scaleWidth 1.35 and scaleHeight 1.6375, so 1.35 is used and the result is 1080x1620. If the
     * size already matches exactly, it is returned at that size. The float sizes are truncated by
     * the int cast.
     */
    public Bitmap resizeImageToNewSize(Bitmap bitmap, int newWidth, int newHeight) {
        float resizedWidth, resizedHeight, aspectRatio;
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        resizedWidth = newWidth;
        resizedHeight = newHeight;
        if (bitmapHeight != newHeight || bitmapWidth != newWidth)  {
            float scaleWidth = ( (float) newWidth ) / bitmapWidth;
            float scaleHeight = ( (float) newHeight ) / bitmapHeight;
            if (scaleWidth < scaleHeight)  {
                aspectRatio = scaleWidth;
            } else {
                aspectRatio = scaleHeight;
            }
            resizedHeight = bitmapHeight * aspectRatio;
            resizedWidth = bitmapWidth * aspectRatio;
        }
        //Re-create the bitmap here
        Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap, (int) resizedWidth, (int) resizedHeight, true);
        return bitmap1;
    }

    /**
     * Saves a PNG under the public Pictures/Christmas Frames location, named with a random number
     * from 0 to 999, so two saves can pick the same name. API 29 and later use a MediaStore insert
     * with RELATIVE_PATH. Older versions write the file directly and register it through the DATA
     * column. Returns null on failure.
     */
    public Uri saveBitmap(Bitmap bitmap) {
        Random random = new Random();
        int val = random.nextInt(1000);
        Uri uri = null;

        try{
            if(Build.VERSION.SDK_INT>=29) {
                ContentResolver resolver = getContentResolver();
                ContentValues contentValues = new ContentValues();
                // Example display name: "Christmas Frames_42.png". The media store, not this code,
                // decides how a repeated name is handled.
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "Christmas Frames_" + val + ".png");
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/Christmas Frames");
                uri =
                        resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                try {
                    // Any failure other than IOException reaches the outer catch; both return
                    // null.
                    FileOutputStream fos = (FileOutputStream) resolver.openOutputStream(Objects.requireNonNull(uri));
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    Objects.requireNonNull(fos);
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    uri = null;
                }
            } else {
                // Before API 29, a null or recycled bitmap skips saving, and the method returns
                // null.
                if (bitmap != null && !bitmap.isRecycled()) {
                    File folder = new File(Environment.getExternalStorageDirectory() + "/" + "Christmas Frames");
                    if (!folder.exists())
                        folder.mkdirs();
                    File file = new File(folder, String.format("%s_%d.png", "Christmas Frames", val));
                    // An older file with the same random name is deleted and recreated empty, then
                    // overwritten below.
                    if (file.exists()) {
                        if (file.delete()) {
                            try {
                                file.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    try {
                        FileOutputStream fos = new FileOutputStream(file);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.close();
                    } catch (Exception e){
                        return null;
                    }
                    ContentValues values = new ContentValues(3);
                    values.put(MediaStore.Images.Media.TITLE, "Christmas Frames");
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                    values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                    uri = Uri.fromFile(file.getAbsoluteFile());
                    getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
            }
        } catch (Exception e){
            uri = null;
        }

        return uri;
    }

    /**
     * val selects the asset gif_<val>.gif. suffix is only the random number in the saved file's
     * name.
     */
    public Uri saveGIF(int val) {
        // The random suffix gives names like "Christmas Frames_42.gif".
        Random random = new Random();
        int suffix = random.nextInt(1000);
        Uri uri = null;
        if(Build.VERSION.SDK_INT>=29) {
            try {
                ContentResolver resolver = getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "Christmas Frames_" + suffix + ".gif");
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/gif");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/Christmas Frames");
                InputStream in = null;
                String gifName = "gif_" + val;
                int bytesRead;
                ByteArrayOutputStream baos;
                Log.d(logTag, "on do in background, url open connection");
                in = getResources().getAssets().open(gifName + ".gif");
                Log.d(logTag, "on do in background, url get input stream");
                BufferedInputStream bis;
                bis = new BufferedInputStream(in);
                Log.d(logTag, "on do in background, create buffered input stream");
                baos = new ByteArrayOutputStream();
                Log.d(logTag, "on do in background, create buffered array output stream");

                // The loop below copies the asset one byte at a time into memory, so the whole GIF
                // is held as a byte array before anything is written.
                Log.d(logTag, "on do in background, write byte to baos");
                while ((bytesRead = bis.read()) != -1) baos.write(bytesRead);

                // The media row is created only after the asset was read. If insert returns null,
                // requireNonNull throws, the outer catch prints it, and uri stays null.
                uri =
                        resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                try {
                    FileOutputStream fos = (FileOutputStream) resolver.openOutputStream(Objects.requireNonNull(uri));
                    fos.write(baos.toByteArray());
                    Objects.requireNonNull(fos);
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    System.out.println("@@@@@@@@@@@2 catch inside " + e.getMessage());
                    uri = null;
                }
                Log.d(logTag, "on do in background, write to fos");
                // Reached only if nothing above threw. On an earlier exception the asset stream is
                // left to the outer catch path.
                in.close();
                Log.d(logTag, "on do in background, done write to fos");
            } catch (Exception e) {
                System.out.println("############### cathed exc " + e.getMessage());
            }
        } else {
            try {
                File folder = new File(Environment.getExternalStorageDirectory() + "/" + "Christmas Frames");
                // mkdirs is called even when the folder exists. Its result is not checked, and a
                // failure surfaces when the file is opened.
                folder.mkdirs();
                File file = new File(folder, String.format("%s_%d.gif", "Christmas Frames", suffix));
                // A leftover file with the same random suffix is removed so the new bytes do not
                // mix with old ones.
                if (file.exists()) file.delete();

                long beginTime = System.currentTimeMillis();
                String gifName = "gif_" + val;
                InputStream in = null;

                int bytesRead;
                Log.d(logTag, "on do in background, url open connection");
                in = getResources().getAssets().open(gifName + ".gif");
                Log.d(logTag, "on do in background, url get input stream");
                BufferedInputStream bis;
                bis = new BufferedInputStream(in);
                Log.d(logTag, "on do in background, create buffered input stream");
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                Log.d(logTag, "on do in background, create buffered array output stream");

                Log.d(logTag, "on do in background, write byte to baos");
                while ((bytesRead = bis.read()) != -1) baos.write(bytesRead);
                Log.d(logTag, "on do in background, done write");


                Log.d(logTag, "on do in background, create fos");
                FileOutputStream fos = new FileOutputStream(file);
                fos.write(baos.toByteArray());
                String path = file.getAbsolutePath();
                Log.d(logTag, "on do in background, write to fos");
                fos.flush();
                fos.close();
                in.close();
                Log.d(logTag, "on do in background, done write to fos");

                ContentValues values = new ContentValues(3);
                values.put(MediaStore.Images.Media.TITLE, "Christmas Frames");
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/gif");
                values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                uri = Uri.fromFile(file.getAbsoluteFile());
                getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("############################ catch " + e);
            }
        }

        // Requires progressDialog to have been created, as the share click does. The caller's
        // runnable dismisses it again after this returns.
        progressDialog.dismiss();
        return uri;
    }
}
