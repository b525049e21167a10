/*
 * Runs the portrait photo editor: it loads a photo that an earlier screen saved as temp_img.png,
 * shows it under a frame overlay, and lets the user move, pinch and rotate it, pick a frame from a
 * grid, apply colour filters and mirror it. The photo passes through several bitmap fields:
 * workingBitmap stays unmirrored and unfiltered, renderFilteredImage copies it and
 * applyCurrentFilter runs activeFilter over the copy into displayBitmap, and sourceBitmap holds
 * the current orientation that applyFilter starts from. The gesture listeners update shared scale,
 * rotation and focus fields, and onTouch rebuilds mMatrix from them on every event. On Done the
 * root view is captured, written to private storage and handed to ShareActivity. onCreate must run
 * before scaleImage, because it sets maxImageSize.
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
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalladex.ChristmasFrames.Ads.AdmobConsent;
import com.dalladex.ChristmasFrames.Ads.AdmobFullScreenAd;
import com.dalladex.ChristmasFrames.Gestures.MoveGestureDetector;
import com.dalladex.ChristmasFrames.Gestures.RotateGestureDetector;
import com.dalladex.ChristmasFrames.Gestures.ShoveGestureDetector;
import com.dalladex.ChristmasFrames.openadclasses.ConstantValues;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ColorOverlaySubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ToneCurveSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.VignetteSubFilter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Objects;
import java.util.Random;

/**
 * The activity is itself the touch listener of originalImageView, so onTouch receives every event
 * on the photo. Touches that no view consumes reach onTouchEvent instead.
 */
@SuppressWarnings("Convert2Lambda")
public class PortraitActivity extends AppCompatActivity implements View.OnTouchListener
{

    /**
     * Filled from the display metrics in onCreate. They bound the fitting of new photos and frames
     * and the check on the photo's starting position.
     */
    int screenWidth, screenHeight;
    /**
     * Holds the photo in its current orientation. After a mirror it is the flipped copy, and
     * GetOrizinalImage reads it, so a filter picked later starts from the orientation the user
     * sees.
     */
    Bitmap sourceBitmap;
    /**
     * Decoded once in onCreate from the temp file. At first sourceBitmap and workingBitmap are the
     * same object as this one.
     */
    Bitmap loadedBitmap;
    /**
     * Never mirrored or filtered. renderFilteredImage always starts from it, so a flip or a filter
     * can be redone without stacking effects.
     */
    Bitmap workingBitmap;
    /**
     * The output of applyCurrentFilter, which the flip handler and onActivityResult put on screen.
     */
    Bitmap displayBitmap;
    Bitmap backupBitmap;
    /**
     * originalCopy is redrawn by GetOrizinalImage for each filter pick, filteredBitmap keeps that
     * pick's result, and renderedBitmap is the unfiltered copy that renderFilteredImage draws.
     */
    Bitmap originalCopy, filteredBitmap, renderedBitmap;
    /**
     * onCreate makes mainImage the same view as originalImageView. Filters and flips therefore
     * draw into the view that the gestures transform.
     */
    ImageView frameImageView, mainImage;
    /**
     * currentFilterButton is the highlighted filter button. It starts as Filter1 and must be
     * non-null before applyFilter runs, because each case clears its background first.
     */
    ImageButton doneButton, photoButton, selectSuitButton, currentFilterButton, flipButton;
    RelativeLayout effectsLayout, exitLayout, imagesPanel, lottieAdLayout;
    HorizontalScrollView effectsScroll;
    TextView doneText, effectsText, flipText, framesText;
    /**
     * onActivityResult reacts only when this request code comes with result code 3.
     */
    public static int Request_Code = 3;
    String category, progressMessage;
    ProgressDialog progressDialog;
    /**
     * True while the photo is shown unmirrored. The flip handler toggles it, and a new photo from
     * onActivityResult sets it back to true.
     */
    Boolean isOriginalOrientation = true;
    Boolean effectsVisible = false;
    Boolean framesVisible = false;
    Boolean filterSelected = false;
    static {
        System.loadLibrary("NativeImageProcessor");
    }
    ImageView originalImageView;
    RecyclerView stickersList;
    FramesAdapter framesAdapter;
    Button noButton;
    Button yesButton;
    AdView bannerAd;
    /**
     * Set only when onActivityResult brings in a new photo. onDestroy recycles it.
     */
    Bitmap resizedBitmap = null;
    ImageView originalImageHolder;
    String lastImagePath = null;
    final Context activityContext = this;
    ScaleGestureDetector touchScaleDetector;
    Matrix scaleMatrix;
    /**
     * Static and set to screenWidth in onCreate. scaleImage compares both upright sides of a photo
     * against it, so while it is still zero, any photo with a nonzero side counts as oversized.
     */
    static int maxImageSize;
    /**
     * Deletes the app's cache directory along with its contents. Any exception is swallowed, so a
     * failed delete can leave part of the cache behind without notice.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {}
    }
    /**
     * Deletes depth-first and stops at the first child that fails, returning false and leaving the
     * remaining entries in place. It returns false for null or for a path that is neither a file
     * nor a directory, such as one that does not exist. On success the directory itself is
     * deleted, not only emptied.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if(dir!= null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }
    /**
     * Reads the MediaStore orientation column for the uri and returns its value in degrees. It
     * returns -1 unless the query yields exactly one row. scaleImage treats 90 and 270 as turns
     * that swap the sides, and any positive value as a rotation to apply.
     */
    private int getOrientation(PortraitActivity context, Uri selectedImage) {
        int orientation = -1;
        Cursor cursor = context.getContentResolver().query(selectedImage,
                new String[] { MediaStore.Images.ImageColumns.ORIENTATION }, null, null, null);

        if (cursor.getCount() != 1) {
            return -1;
        }

        cursor.moveToFirst();
        orientation = cursor.getInt(0);

        return orientation;
    }
    /**
     * Overwrites the same temp_img.png on every call, inside the app-private directory that getDir
     * creates. It returns the directory path, not the file path, or null when writing fails.
     * Readers append "temp_img.png" themselves, as onCreate and onActivityResult do.
     */
    private String saveToInternalStorage(Bitmap bitmapImage)
    {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        // getDir creates the directory if it is missing, under the app's private data directory
        // with an app_ prefix added to the name. For that reason readers get the absolute path
        // that is returned rather than the bare name.
        File directory = cw.getDir("Christmas Frames", Context.MODE_PRIVATE);
        File file = new File(directory, "temp_img.png");
        FileOutputStream fos = null;
        boolean saved = false;
        try
        {
            fos = new FileOutputStream(file);
            // PNG is lossless, so the quality value has no effect. compress reports failure by
            // returning false, in which case saved stays false and the method returns null.
            saved = bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally
        {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return saved ? directory.getAbsolutePath() : null;
    }
    /**
     * Decodes a photo in three passes: a bounds-only decode to learn its size, a real decode that
     * may be subsampled, then a re-encode and a decode of those bytes. The result is turned
     * upright by the stored orientation.
     */
    private Bitmap scaleImage(PortraitActivity context, Uri photoUri) throws IOException {
        InputStream input = context.getContentResolver().openInputStream(photoUri);
        Bitmap bitmap = null;
        BitmapFactory.Options dbo = new BitmapFactory.Options();
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // allocated. That is why the stream is closed and opened again for the real decode.
        dbo.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(input, null, dbo);
        input.close();
        int rotatedWidth, rotatedHeight;
        int orientation = getOrientation(context, photoUri);
        // A photo stored at 90 or 270 degrees shows its sides swapped, so the limit check compares
        // the upright width and height.
        if (orientation == 90 || orientation == 270) {
            rotatedWidth = dbo.outHeight;
            rotatedHeight = dbo.outWidth;
            System.out.print("mImageWidth rotatedWidth "+rotatedWidth + " mImageHeight rotatedHeight "+rotatedHeight);
        }
        else {
            rotatedWidth = dbo.outWidth;
            rotatedHeight = dbo.outHeight;
            System.out.print("mImageWidth rotatedWidth else "+rotatedWidth + " mImageHeight rotatedHeight else "+rotatedHeight);
        }
        Bitmap scaleBitmap;
        // When both upright sides already fit within maxImageSize, the photo is decoded at full
        // size with no subsampling.
        if (rotatedWidth <= maxImageSize && rotatedHeight <= maxImageSize) {
            input = context.getContentResolver().openInputStream(photoUri);
            scaleBitmap = BitmapFactory.decodeStream(input);
            System.out.print("mImageWidth 0 "+scaleBitmap.getWidth() + " mImageHeight 0 "+scaleBitmap.getHeight());
        }
        else {
            float widthRatio = (float) (rotatedWidth) /(float) (maxImageSize);
            float heightRatio = (float) (rotatedHeight) /(float) (maxImageSize);
            System.out.print("mImageWidth widthRatio "+widthRatio + " mImageHeight heightRatio "+heightRatio);
            // The larger ratio decides the reduction. For example, a 4000x3000 photo with
            // maxImageSize 1080 gives ratios of about 3.70 and 2.78, so resizeRatio is 3.70.
            float resizeRatio = Math.max(widthRatio, heightRatio);
            System.out.println("mImageWidth "+Math.max(widthRatio, heightRatio));
            BitmapFactory.Options bo = new BitmapFactory.Options();
            // The cast truncates 3.70 to 3, and BitmapFactory rounds a sample size down to a power
            // of two. The 4000x3000 example therefore decodes at half size, 2000x1500, so this
            // step is only a coarse reduction.
            bo.inSampleSize = (int) resizeRatio;
            input = context.getContentResolver().openInputStream(photoUri);
            scaleBitmap  = BitmapFactory.decodeStream(input, null, bo);
            System.out.print("mImageWidth 0 "+scaleBitmap.getWidth() + " mImageHeight 0 "+scaleBitmap.getHeight());
        }
        input.close();
        // The rotation comes after subsampling, so fewer pixels are rotated. An orientation of 0,
        // or the -1 from getOrientation, leaves the bitmap as it is.
        if (orientation > 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            scaleBitmap = Bitmap.createBitmap(scaleBitmap, 0, 0, scaleBitmap.getWidth(), scaleBitmap.getHeight(), matrix, true);
        }
        String mimetype = context.getContentResolver().getType(photoUri);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The image is re-encoded in its own format. For any MIME type other than PNG or JPEG
        // nothing is written, the byte array is empty, and decodeByteArray then returns null.
        if (mimetype.equals("image/png")) {
            scaleBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        else if (mimetype.equals("image/jpg") || mimetype.equals("image/jpeg")) {
            scaleBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        }
        byte[] byteArray = stream.toByteArray();
        stream.close();
        bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        return bitmap;
    }
    /**
     * Puts sourceBitmap on mainImage and draws its drawable into a new ARGB_8888 originalCopy at
     * the drawable's intrinsic size. Until the calling filter case sets its result, mainImage
     * briefly shows the unfiltered sourceBitmap.
     */
    public void GetOrizinalImage() {
        mainImage.setImageBitmap(sourceBitmap);
        Drawable drawable = mainImage.getDrawable();
        originalCopy = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(originalCopy);
        drawable.draw(canvas);
    }
    /**
     * Picks a filter by the tapped view's id. Each case rebuilds originalCopy, shows the filtered
     * result and moves the highlight from the previous button to the tapped one. activeFilter is
     * kept so that renderFilteredImage() can apply the same filter again after a flip or a new photo.
     */
    public void applyFilter(View v) {
        switch (v.getId()) {
            case R.id.Filter1:
                GetOrizinalImage();
                // The no-filter choice: with activeFilter null, applyCurrentFilter later passes
                // the rendered copy through unchanged.
                activeFilter = null;
                mainImage.setImageBitmap(originalCopy);
                filteredBitmap = originalCopy;
                // The old button's highlight is cleared before the field is reassigned. In the
                // reverse order the newly tapped button would lose its own highlight.
                currentFilterButton.setBackgroundColor(Color.TRANSPARENT);
                currentFilterButton = this.findViewById(R.id.Filter1);
                currentFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.Filter2:
                GetOrizinalImage();
                activeFilter = new Filter();
                ColorOverlaySubFilter colorOverlaySubFilter = new ColorOverlaySubFilter(100, 0.7f, 0.0f, 1.0f);
                activeFilter.addSubFilter(colorOverlaySubFilter);
                // The filter runs on originalCopy, which was drawn just above from sourceBitmap,
                // so the result keeps the current mirror state.
                filteredBitmap = activeFilter.processFilter(originalCopy);
                mainImage.setImageBitmap(filteredBitmap);
                currentFilterButton.setBackgroundColor(Color.TRANSPARENT);
                currentFilterButton = this.findViewById(R.id.Filter2);
                currentFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.Filter3:
                GetOrizinalImage();
                activeFilter = new Filter();
                ColorOverlaySubFilter colorOverlaySubFilter_1 = new ColorOverlaySubFilter(100, 0.2f, 0.2f, 0.0f);
                activeFilter.addSubFilter(colorOverlaySubFilter_1);
                filteredBitmap = activeFilter.processFilter(originalCopy);
                mainImage.setImageBitmap(filteredBitmap);
                currentFilterButton.setBackgroundColor(Color.TRANSPARENT);
                currentFilterButton = this.findViewById(R.id.Filter3);
                currentFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.Filter4:
                GetOrizinalImage();
                activeFilter = new Filter();
                ContrastSubFilter contrastSubFilter = new ContrastSubFilter(1.2f);
                activeFilter.addSubFilter(contrastSubFilter);
                filteredBitmap = activeFilter.processFilter(originalCopy);
                mainImage.setImageBitmap(filteredBitmap);
                currentFilterButton.setBackgroundColor(Color.TRANSPARENT);
                currentFilterButton = this.findViewById(R.id.Filter4);
                currentFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.Filter5:
                GetOrizinalImage();
                activeFilter = new Filter();
                BrightnessSubFilter brightnessSubFilter = new BrightnessSubFilter(30);
                activeFilter.addSubFilter(brightnessSubFilter);
                filteredBitmap = activeFilter.processFilter(originalCopy);
                mainImage.setImageBitmap(filteredBitmap);
                currentFilterButton.setBackgroundColor(Color.TRANSPARENT);
                currentFilterButton = this.findViewById(R.id.Filter5);
                currentFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.Filter6:
                GetOrizinalImage();
                activeFilter = new Filter();
                ColorOverlaySubFilter colorOverlaySubFilter_2 = new ColorOverlaySubFilter(100, 0.0f, 0.4f, 1.0f);
                activeFilter.addSubFilter(colorOverlaySubFilter_2);
                filteredBitmap = activeFilter.processFilter(originalCopy);
                mainImage.setImageBitmap(filteredBitmap);
                currentFilterButton.setBackgroundColor(Color.TRANSPARENT);
                currentFilterButton = this.findViewById(R.id.Filter6);
                currentFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.Filter7:
                GetOrizinalImage();
                activeFilter = new Filter();
                ColorOverlaySubFilter colorOverlaySubFilter_3 = new ColorOverlaySubFilter(100, 0.5f, 0.5f, 0.5f);
                activeFilter.addSubFilter(colorOverlaySubFilter_3);
                filteredBitmap = activeFilter.processFilter(originalCopy);
                mainImage.setImageBitmap(filteredBitmap);
                currentFilterButton.setBackgroundColor(Color.TRANSPARENT);
                currentFilterButton = this.findViewById(R.id.Filter7);
                currentFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.Filter8:
                GetOrizinalImage();
                activeFilter = new Filter();
                ColorOverlaySubFilter colorOverlaySubFilter_4 = new ColorOverlaySubFilter(100, 0.1f, 1f, 0.8f);
                activeFilter.addSubFilter(colorOverlaySubFilter_4);
                filteredBitmap = activeFilter.processFilter(originalCopy);
                mainImage.setImageBitmap(filteredBitmap);
                currentFilterButton.setBackgroundColor(Color.TRANSPARENT);
                currentFilterButton = this.findViewById(R.id.Filter8);
                currentFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.Filter9:
                GetOrizinalImage();
                activeFilter = new Filter();
                ColorOverlaySubFilter colorOverlaySubFilter_5 = new ColorOverlaySubFilter(100, 0.3f, 0.5f, 0.0f);
                activeFilter.addSubFilter(colorOverlaySubFilter_5);
                filteredBitmap = activeFilter.processFilter(originalCopy);
                mainImage.setImageBitmap(filteredBitmap);
                currentFilterButton.setBackgroundColor(Color.TRANSPARENT);
                currentFilterButton = this.findViewById(R.id.Filter9);
                currentFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.Filter10:
                GetOrizinalImage();
                activeFilter = new Filter();
                ColorOverlaySubFilter colorOverlaySubFilter_6 = new ColorOverlaySubFilter(100, 0.8f, 0.0f, 0.5f);
                activeFilter.addSubFilter(colorOverlaySubFilter_6);
                filteredBitmap = activeFilter.processFilter(originalCopy);
                mainImage.setImageBitmap(filteredBitmap);
                currentFilterButton.setBackgroundColor(Color.TRANSPARENT);
                currentFilterButton = this.findViewById(R.id.Filter10);
                currentFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.Filter11:
                GetOrizinalImage();
                activeFilter = new Filter();
                ColorOverlaySubFilter colorOverlaySubFilter_7 = new ColorOverlaySubFilter(100, 1.0f, 0.5f, 0.0f);
                activeFilter.addSubFilter(colorOverlaySubFilter_7);
                filteredBitmap = activeFilter.processFilter(originalCopy);
                mainImage.setImageBitmap(filteredBitmap);
                currentFilterButton.setBackgroundColor(Color.TRANSPARENT);
                currentFilterButton = this.findViewById(R.id.Filter11);
                currentFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.Filter12:
                GetOrizinalImage();
                activeFilter = new Filter();
                ColorOverlaySubFilter colorOverlaySubFilter_8 = new ColorOverlaySubFilter(100, 0.0f, 0.0f, 1.0f);
                activeFilter.addSubFilter(colorOverlaySubFilter_8);
                filteredBitmap = activeFilter.processFilter(originalCopy);
                mainImage.setImageBitmap(filteredBitmap);
                currentFilterButton.setBackgroundColor(Color.TRANSPARENT);
                currentFilterButton = this.findViewById(R.id.Filter12);
                currentFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.Filter13:
                GetOrizinalImage();
                activeFilter = new Filter();
                ColorOverlaySubFilter colorOverlaySubFilter_9 = new ColorOverlaySubFilter(100, 1.0f, 0.5f, 0.0f);
                activeFilter.addSubFilter(colorOverlaySubFilter_9);
                filteredBitmap = activeFilter.processFilter(originalCopy);
                mainImage.setImageBitmap(filteredBitmap);
                currentFilterButton.setBackgroundColor(Color.TRANSPARENT);
                currentFilterButton = this.findViewById(R.id.Filter13);
                currentFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.Filter14:
                GetOrizinalImage();
                activeFilter = new Filter();
                ColorOverlaySubFilter colorOverlaySubFilter_10 = new ColorOverlaySubFilter(100, 0.3f, 0.0f, 0.8f);
                activeFilter.addSubFilter(colorOverlaySubFilter_10);
                filteredBitmap = activeFilter.processFilter(originalCopy);
                mainImage.setImageBitmap(filteredBitmap);
                currentFilterButton.setBackgroundColor(Color.TRANSPARENT);
                currentFilterButton = this.findViewById(R.id.Filter14);
                currentFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.Filter15:
                GetOrizinalImage();
                activeFilter = new Filter();
                VignetteSubFilter vignetteSubFilter = new VignetteSubFilter(this.getApplicationContext(), 200);
                activeFilter.addSubFilter(vignetteSubFilter);
                filteredBitmap = activeFilter.processFilter(originalCopy);
                mainImage.setImageBitmap(filteredBitmap);
                currentFilterButton.setBackgroundColor(Color.TRANSPARENT);
                currentFilterButton = this.findViewById(R.id.Filter15);
                currentFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.Filter16:
                GetOrizinalImage();
                activeFilter = new Filter();
                // The knots pass through (0,0) and (255,255), so black and white stay fixed, while
                // the middle knot maps input 100 to 159 on the combined RGB curve.
                Point[] rgbKnots = {new Point(0, 0), new Point(100, 159), new Point(255, 255)};
                ToneCurveSubFilter toneCurveSubFilter = new ToneCurveSubFilter(rgbKnots, null, null, null);
                activeFilter.addSubFilter(toneCurveSubFilter);
                filteredBitmap = activeFilter.processFilter(originalCopy);
                mainImage.setImageBitmap(filteredBitmap);
                currentFilterButton.setBackgroundColor(Color.TRANSPARENT);
                currentFilterButton = this.findViewById(R.id.Filter16);
                currentFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.Filter17:
                GetOrizinalImage();
                activeFilter = new Filter();
                ColorOverlaySubFilter colorOverlaySubFilter_11 = new ColorOverlaySubFilter(100, 0.8f, 0.0f, 0.0f);
                activeFilter.addSubFilter(colorOverlaySubFilter_11);
                filteredBitmap = activeFilter.processFilter(originalCopy);
                mainImage.setImageBitmap(filteredBitmap);
                currentFilterButton.setBackgroundColor(Color.TRANSPARENT);
                currentFilterButton = this.findViewById(R.id.Filter17);
                currentFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.Filter18:
                GetOrizinalImage();
                activeFilter = new Filter();
                ColorOverlaySubFilter colorOverlaySubFilter_12 = new ColorOverlaySubFilter(100, 0.0f, 0.6f, 0.0f);
                activeFilter.addSubFilter(colorOverlaySubFilter_12);
                filteredBitmap = activeFilter.processFilter(originalCopy);
                mainImage.setImageBitmap(filteredBitmap);
                currentFilterButton.setBackgroundColor(Color.TRANSPARENT);
                currentFilterButton = this.findViewById(R.id.Filter18);
                currentFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.Filter19:
                GetOrizinalImage();
                activeFilter = new Filter();
                // This curve has the same end knots as Filter16, but its middle knot maps 100 to
                // 200, a stronger lift of the mid-tones.
                Point[] rgbKnots_1 = {new Point(0, 0), new Point(100, 200), new Point(255, 255)};
                ToneCurveSubFilter toneCurveSubFilter_1 = new ToneCurveSubFilter(rgbKnots_1, null, null, null);
                activeFilter.addSubFilter(toneCurveSubFilter_1);
                filteredBitmap = activeFilter.processFilter(originalCopy);
                mainImage.setImageBitmap(filteredBitmap);
                currentFilterButton.setBackgroundColor(Color.TRANSPARENT);
                currentFilterButton = this.findViewById(R.id.Filter19);
                currentFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.Filter20:
                GetOrizinalImage();
                activeFilter = new Filter();
                SaturationSubFilter saturationSubFilter = new SaturationSubFilter(4.3f);
                activeFilter.addSubFilter(saturationSubFilter);
                filteredBitmap = activeFilter.processFilter(originalCopy);
                mainImage.setImageBitmap(filteredBitmap);
                currentFilterButton.setBackgroundColor(Color.TRANSPARENT);
                currentFilterButton = this.findViewById(R.id.Filter20);
                currentFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
        }
    }
    /**
     * Puts workingBitmap on mainImage, draws its drawable into a new ARGB_8888 renderedBitmap,
     * then sets displayBitmap through applyCurrentFilter. The filter therefore gets a separate
     * bitmap, not workingBitmap itself. mainImage is left showing workingBitmap, so each caller
     * must set the bitmap it wants shown afterwards.
     */
    public void renderFilteredImage() {
        mainImage.setImageBitmap(workingBitmap);

        Drawable drawable = mainImage.getDrawable();

        renderedBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(renderedBitmap);

        drawable.draw(canvas);
        applyCurrentFilter();
    }
    /**
     * applyFilter writes this field and applyCurrentFilter reads it, which lets a later re-render
     * repeat the last pick. Null means no filter.
     */
    Filter activeFilter = null;
    /**
     * Resets all four bottom buttons and their labels to the default colour. Callers then
     * highlight the one they stand for.
     */
    public void changeColors() {
        doneButton.setColorFilter(getResources().getColor(R.color.defalut_color));
        doneText.setTextColor(getResources().getColor(R.color.defalut_color));
        photoButton.setColorFilter(getResources().getColor(R.color.defalut_color));
        effectsText.setTextColor(getResources().getColor(R.color.defalut_color));
        flipButton.setColorFilter(getResources().getColor(R.color.defalut_color));
        flipText.setTextColor(getResources().getColor(R.color.defalut_color));
        selectSuitButton.setColorFilter(getResources().getColor(R.color.defalut_color));
        framesText.setTextColor(getResources().getColor(R.color.defalut_color));
    }
    /**
     * Hides both panels, highlights Done, and shows a progress dialog. After a delay it captures
     * the root layout, saves the capture and opens ShareActivity.
     */
    public void doneImage(View view) {
        changeColors();
        framesVisible = false;
        effectsVisible = false;
        filterSelected = false;
        effectsScroll.setVisibility(View.INVISIBLE);
        imagesPanel.setVisibility(View.INVISIBLE);
        doneButton.setColorFilter(getResources().getColor(R.color.selected_color));
        doneText.setTextColor(getResources().getColor(R.color.selected_color));
        // The dialog is a separate window, so View.draw on rootRelative inside getScreenShot does
        // not include it.
        progressDialog = ProgressDialog.show(PortraitActivity.this,"Please Wait", progressMessage);
        // The capture runs later on the main thread through uiHandler, after this click handler
        // has returned. The delay is 1000 ms.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = getScreenShot();
                String dataDir = saveToInternalStorage(bitmap);
                // ShareActivity starts only if the capture was written and no other app's activity
                // is on top. Otherwise the user stays here.
                if (dataDir != null && !isApplicationSentToBackground(PortraitActivity.this)) {
                    Intent shareIntent = new Intent(PortraitActivity.this, ShareActivity.class);
                    // The extra carries the directory path that saveToInternalStorage returned. A
                    // reader appends temp_img.png to it, as onCreate does with its own extra.
                    shareIntent.putExtra("imageToShare-uri", dataDir.toString());
                    shareIntent.putExtra("category", category);
                    startActivity(shareIntent);
                }
                // The dialog is dismissed and Done loses its highlight in every case, even when
                // saving failed or no new screen was opened.
                progressDialog.dismiss();
                doneButton.setColorFilter(getResources().getColor(R.color.defalut_color));
                doneText.setTextColor(getResources().getColor(R.color.defalut_color));
            }
        }, 1000);
    }
    /**
     * Type 1 mirrors top to bottom and type 2 mirrors left to right, and any other type returns
     * null. The result is a new bitmap of the same size, and src is left untouched.
     */
    public Bitmap flip(Bitmap src, int type) {
        Bitmap dst = null;
        Matrix matrix = new Matrix();

        if (type == 1) {
            matrix.preScale(1.0f, -1.0f);
        }
        else if (type == 2) {
            matrix.preScale(-1.0f, 1.0f);
        }
        else {
            return null;
        }
        dst = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        return dst;
    }
    /**
     * Sets displayBitmap to renderedBitmap itself when no filter is active, or to the filter's
     * output otherwise. It expects renderFilteredImage to have set renderedBitmap first.
     */
    public void applyCurrentFilter() {
        if (activeFilter == null) {
            displayBitmap = renderedBitmap;
        }
        else {
            displayBitmap = activeFilter.processFilter(renderedBitmap);
        }
    }
    /**
     * Captures the view with the id rootRelative, which holds the photo and the frame overlay.
     */
    public Bitmap getScreenShot() {
        View screenView = findViewById(R.id.rootRelative);
        screenView.setDrawingCacheEnabled(true);
        // The drawing-cache copy supplies only the width and height. The pixels come from drawing
        // the view again into a fresh ARGB_8888 bitmap just below.
        Bitmap bitmap = Bitmap.createBitmap(screenView.getDrawingCache());
        screenView.setDrawingCacheEnabled(false);
        Bitmap screenshot = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas screencanvas = new Canvas(screenshot);
        screenView.draw(screencanvas);
        return screenshot;
    }
    /**
     * Asks ActivityManager for the top task and returns true only when its top activity belongs to
     * another package. It returns false for an empty list and for any exception.
     */
    public boolean isApplicationSentToBackground(final Context context) {
        try {
            ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (!tasks.isEmpty()) {
                ComponentName topActivity = tasks.get(0).topActivity;
                if (!topActivity.getPackageName().equals(context.getPackageName())) {
                    return true;
                }else{
                    return false;
                }
            }else{
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }
    /**
     * Constructed while the activity is created on the main thread, so this handler's posted
     * runnables run on the main thread. doneImage and the ad delay in onCreate use it.
     */
    Handler uiHandler = new Handler();
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ( requestCode == Request_Code){
            if (resultCode == 3) {
                // image_Uri holds a directory path in the same form that saveToInternalStorage
                // returns. temp_img.png is looked up inside it.
                String imageUri = data.getStringExtra("image_Uri");
                try (FileInputStream in = new FileInputStream(new File(imageUri, "temp_img.png"))) {
                    // If opening the file throws, sourceBitmap keeps the previous photo, and that
                    // photo is fitted again below.
                    sourceBitmap = BitmapFactory.decodeStream(in);
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
                // Fits the new photo inside the screen with its aspect kept. The flip state resets
                // because the new photo starts unmirrored. renderFilteredImage() then applies
                // whatever filter is still selected.
                sourceBitmap = resizeImageToNewSize(sourceBitmap, screenWidth, screenHeight);
                // resizedBitmap, workingBitmap and sourceBitmap now point to the same fitted
                // bitmap.
                resizedBitmap = sourceBitmap;
                workingBitmap = sourceBitmap;
                // The gestures turn and place the new photo about its own centre, from where the
                // current matrix draws it.
                mImageWidth = sourceBitmap.getWidth();
                mImageHeight = sourceBitmap.getHeight();
                float[] centre = {mImageWidth / 2f, mImageHeight / 2f};
                mMatrix.mapPoints(centre);
                mFocusX = centre[0];
                mFocusY = centre[1];
                isOriginalOrientation = true;
                renderFilteredImage();
                // Replaces the workingBitmap that renderFilteredImage left on the view with the
                // filtered result.
                mainImage.setImageBitmap(displayBitmap);
                System.out.println("######## flip in onactivity "+isOriginalOrientation);
            }
        }
    }
    /**
     * Returns true as soon as any network reports the CONNECTED state. It returns false when the
     * service or its list is null.
     */
    public Boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED)
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    @Override
    public void onBackPressed() {
        // Back does not close the screen. It shows the exit prompt, whose Yes button finishes the
        // activity and whose No button hides the prompt.
        exitLayout.setVisibility(View.VISIBLE);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_portrait);
        lottieAdLayout = findViewById(R.id.rel_lottie_ad);
        // The consent preferences come from a static field on AdmobConsent. While that field is
        // null, a new AdmobConsent is constructed with this activity and no ads are requested
        // here.
        SharedPreferences sharedPreferences_consent = AdmobConsent.sharedPreferences_consent;
        if(sharedPreferences_consent != null) {
            // Ads are requested only when consent is stored as true and some network reports
            // CONNECTED.
            if (sharedPreferences_consent.getBoolean("consent",false) && isConnectingToInternet()) {
                ConstantValues.mIntersterialAd_showing = false;
                bannerAd = findViewById(R.id.bannerAd);
                AdRequest adRequest = new AdRequest.Builder().build();
                bannerAd.loadAd(adRequest);
                // A full-screen ad that is already loaded is shown after an overlay appears for
                // 2500 ms. Otherwise a new AdmobFullScreenAd is constructed with this activity.
                if (AdmobFullScreenAd.interstitialAd_admob != null) {
                    lottieAdLayout.setVisibility(View.VISIBLE);
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lottieAdLayout.setVisibility(View.INVISIBLE);
                            AdmobFullScreenAd.interstitialAd_admob.show(PortraitActivity.this);
                        }
                    }, 2500);
                    // The callback is registered now, before the delayed show runs, so every state
                    // change of that showing reaches ConstantValues.mIntersterialAd_showing.
                    AdmobFullScreenAd.interstitialAd_admob.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                        }
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            ConstantValues.mIntersterialAd_showing = true;
                            lottieAdLayout.setVisibility(View.INVISIBLE);
                            // After the ad is dismissed, the overlay is hidden and a new
                            // AdmobFullScreenAd is constructed with this activity.
                            AdmobFullScreenAd admobFullScreenAd = new AdmobFullScreenAd(PortraitActivity.this);
                        }
                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // When showing fails, the flag goes back to false and the overlay is
                            // hidden, the same as after a dismissal.
                            ConstantValues.mIntersterialAd_showing = false;
                            lottieAdLayout.setVisibility(View.INVISIBLE);
                            AdmobFullScreenAd admobFullScreenAd = new AdmobFullScreenAd(PortraitActivity.this);
                        }
                        @Override
                        public void onAdShowedFullScreenContent() {
                            ConstantValues.mIntersterialAd_showing = true;
                        }
                    });
                }else{
                    ConstantValues.mIntersterialAd_showing = false;
                    AdmobFullScreenAd admobFullScreenAd = new AdmobFullScreenAd(this);
                }
            }
        }else{
                AdmobConsent admobConsent = new AdmobConsent(this);
        }
        originalImageView = findViewById(R.id.original_image);
        frameImageView = findViewById(R.id.frame_image);
        selectSuitButton = findViewById(R.id.selectsuitbutton);
        doneButton = findViewById(R.id.donebutton);
        flipButton = findViewById(R.id.flipview);
        photoButton = findViewById(R.id.Photo);
        effectsLayout = findViewById(R.id.rel_effects);
        effectsScroll = findViewById(R.id.effectsScroll);
        doneText = findViewById(R.id.done_text);
        effectsText = findViewById(R.id.effects_text);
        flipText = findViewById(R.id.flip_text);
        framesText = findViewById(R.id.frames_text);
        effectsScroll.setVisibility(View.INVISIBLE);
        // Filter1 starts highlighted, which gives applyFilter a non-null previous button to clear.
        currentFilterButton = findViewById(R.id.Filter1);
        currentFilterButton.setBackgroundResource(R.drawable.transparent_bg);
        filterSelected = true;
        // mainImage, originalImageView and originalImageHolder all name the same view, the photo's
        // ImageView.
        mainImage = originalImageView;
        originalImageHolder = findViewById(R.id.original_image);
        // The first portrait frame is shown until one is picked from the grid.
        frameImageView.setImageResource(R.drawable.portrait_1);
        imagesPanel = findViewById(R.id.scrollViewImages);
        stickersList = findViewById(R.id.recyclerview_stickers);
        framesAdapter = new FramesAdapter(this);
        // The frame grid has two columns. Each cell is sized in onBindViewHolder to half the
        // screen.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        stickersList.setLayoutManager(gridLayoutManager);
        stickersList.setAdapter(framesAdapter);
        progressMessage = "Image is processing";
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        category = getIntent().getStringExtra("category");
        // The intent extra is a directory path, and temp_img.png is read from inside it. If the
        // read fails, loadedBitmap stays null and the getWidth call below throws.
        String imageUri = getIntent().getStringExtra("image_Uri");
        try (FileInputStream in = new FileInputStream(new File(imageUri, "temp_img.png"))) {
            loadedBitmap = BitmapFactory.decodeStream(in);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        // At this point loadedBitmap, sourceBitmap and workingBitmap are one object.
        sourceBitmap = loadedBitmap;
        workingBitmap = sourceBitmap;
        mImageWidth = sourceBitmap.getWidth();
        mImageHeight = loadedBitmap.getHeight();
        // Builds the first displayBitmap. The view keeps showing workingBitmap until a flip or a
        // new photo replaces it.
        renderFilteredImage();
        Display display = getWindowManager().getDefaultDisplay();
        display.getWidth();
        display.getHeight();
        // The gestures keep the photo's centre at the focus point, so it starts at the bitmap's
        // own centre.
        mFocusX = 1f * mImageWidth / 2;
        mFocusY = 1f * mImageHeight / 2;
        originalImageView.setOnTouchListener(this);
        // At the start mScaleFactor is 1, so the offsets equal the focus. newX and newY therefore
        // come out as 0, and the photo is drawn from the view's top-left corner.
        float xOffset = mImageWidth * mScaleFactor / 2;
        float yOffset = mImageHeight * mScaleFactor / 2;
        mMatrix.postScale(mScaleFactor, mScaleFactor);
        float newX = mFocusX - xOffset;
        float newY = mFocusY - yOffset;
        System.out.println(" newX " + newX + " newY " + newY);
        // If the image would start off-screen, center it on the screen instead
        if (newX < 0 || newX > screenWidth) {
            newX = screenWidth / 2f;
            newY = screenHeight / 2f;
            mFocusX = newX;
            mFocusY = newY;
        }
        // mMatrix now holds the starting scale and offset. The first touch rebuilds it from
        // mScaleFactor, mRotationDegrees and the focus.
        mMatrix.postTranslate(newX, newY);
        originalImageView.setImageMatrix(mMatrix);
        // Each detector updates only its own field, and onTouch combines those fields into the
        // matrix.
        mScaleDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());
        mRotateDetector = new RotateGestureDetector(getApplicationContext(), new RotateListener());
        mMoveDetector = new MoveGestureDetector(getApplicationContext(), new MoveListener());
        mShoveDetector = new ShoveGestureDetector(getApplicationContext(), new ShoveListener());
        scaleMatrix = new Matrix();
        // This detector handles pinches that reach the activity rather than the photo's view. Its
        // listener, ScaleLitener, scales mMatrix directly.
        touchScaleDetector = new ScaleGestureDetector(PortraitActivity.this, new ScaleLitener());
        // Set here so that scaleImage fits photos to the screen width.
        maxImageSize = screenWidth;
        noButton = findViewById(R.id.no);
        yesButton = findViewById(R.id.yes);
        exitLayout = findViewById(R.id.exit_layout);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitLayout.setVisibility(View.INVISIBLE);
            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitLayout.setVisibility(View.INVISIBLE);
                // Portrait orientation is requested before finishing the activity.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                finish();
            }
        });
        // Toggles the frame grid and always hides the effects strip. Opening the grid highlights
        // the Frames button, while closing it leaves every button at its default colour after
        // changeColors.
        selectSuitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeColors();
                effectsScroll.setVisibility(View.INVISIBLE);
                if (imagesPanel.getVisibility() == View.INVISIBLE) {
                    imagesPanel.setVisibility(View.VISIBLE);
                    selectSuitButton.setColorFilter(getResources().getColor(R.color.selected_color));
                    framesText.setTextColor(getResources().getColor(R.color.selected_color));
                }
                else {
                    imagesPanel.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Toggles the effects strip and always hides the frame grid. effectsVisible follows the
        // strip's visibility.
        photoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeColors();
                framesVisible = false;
                imagesPanel.setVisibility(View.INVISIBLE);
                if (effectsScroll.getVisibility() == View.INVISIBLE) {
                    effectsVisible = true;
                    effectsScroll.setVisibility(View.VISIBLE);
                    photoButton.setColorFilter(getResources().getColor(R.color.selected_color));
                    effectsText.setTextColor(getResources().getColor(R.color.selected_color));
                }
                else {
                    effectsVisible = false;
                    effectsScroll.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Mirrors the photo left to right or back again. The filter is kept, because each branch
        // re-renders from the unmirrored workingBitmap and then mirrors the result only when
        // needed.
        flipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagesPanel.setVisibility(View.INVISIBLE);
                selectSuitButton.setColorFilter(getResources().getColor(R.color.defalut_color));
                framesText.setTextColor(getResources().getColor(R.color.defalut_color));
                flipButton.setColorFilter(getResources().getColor(R.color.selected_color));
                flipText.setTextColor(getResources().getColor(R.color.selected_color));
                Handler handler = new Handler();
                // The Flip highlight clears after 300 ms, since a flip is a one-shot action rather
                // than an open panel.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flipButton.setColorFilter(getResources().getColor(R.color.defalut_color));
                        flipText.setTextColor(getResources().getColor(R.color.defalut_color));
                    }
                }, 300);
                // With no drawable on the view nothing is flipped, but the highlight reset above
                // is already scheduled.
                if (mainImage.getDrawable() == null) {
                    return;
                }
                if (isOriginalOrientation) {
                    isOriginalOrientation = false;
                    renderFilteredImage();
                    // sourceBitmap becomes the mirrored photo, so the next filter pick through
                    // GetOrizinalImage starts mirrored too.
                    sourceBitmap = flip(workingBitmap, 2);
                    mainImage.setImageBitmap(flip(displayBitmap, 2));
                    flipButton.setImageResource(R.drawable.flip_2);
                }
                else {
                    isOriginalOrientation = true;
                    renderFilteredImage();
                    // Unmirroring simply points sourceBitmap back to the unmirrored workingBitmap.
                    sourceBitmap = workingBitmap;
                    mainImage.setImageBitmap(displayBitmap);
                    flipButton.setImageResource(R.drawable.flip_1);
                }
                System.out.println("######## flip " + isOriginalOrientation);
            }
        });
    }
    @Override
    protected void onDestroy() {
        // Recycles each held bitmap, clears the cache directory and asks for a collection. Several
        // fields can name the same bitmap, since onCreate and onActivityResult both assign one
        // object to more than one field.
        Runtime.getRuntime().gc();
        // Only when both fields are set are they recycled and nulled here. That makes the separate
        // checks for them further down skip.
        if (loadedBitmap != null && resizedBitmap != null) {
            loadedBitmap.recycle();
            resizedBitmap.recycle();
            loadedBitmap = null;
            resizedBitmap = null;
        }
         if(workingBitmap != null){
            workingBitmap.recycle();
        }
        if (displayBitmap != null) {
            displayBitmap.recycle();
        }
        if (backupBitmap != null) {
            backupBitmap.recycle();
        }
        if (resizedBitmap != null) {
            resizedBitmap.recycle();
        }
        if (renderedBitmap != null) {
            renderedBitmap.recycle();
        }
        if (originalCopy != null) {
            originalCopy.recycle();
        }
        if (filteredBitmap != null) {
            filteredBitmap.recycle();
        }
        if (loadedBitmap != null) {
            loadedBitmap.recycle();
        }
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
        }
        deleteCache(this);
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * Shows 13 frame thumbnails, one for each drawable named portrait_1 to portrait_13. Tapping
     * one puts a fitted copy of it on frameImageView.
     */
    public class FramesAdapter extends RecyclerView.Adapter<FramesAdapter.MyViewHolder> {
        Context context;
        public FramesAdapter(Context context) {
            this.context = context;
        }
        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView itemImage;
            RelativeLayout parentLayout;
            public MyViewHolder(View view) {
                super(view);
                parentLayout = view.findViewById(R.id.parent_layout);
                itemImage = view.findViewById(R.id.item_image);
            }
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int position) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gridframes_bg, parent, false);
            return new MyViewHolder(view);
        }

        /**
         * Each position returns its own view type, so a holder is reused only for the same
         * position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            // Each cell is set to half the screen's width and half its height before the thumbnail
            // loads.
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int screenWidth = metrics. widthPixels;
            int screenHeight = metrics. heightPixels;
            holder.parentLayout.getLayoutParams().height =  screenHeight/2;
            holder.parentLayout.getLayoutParams().width =  screenWidth/2;
            holder.itemImage.getLayoutParams().height =  screenHeight/2;
            holder.itemImage.getLayoutParams().width =  screenWidth/2;

            // Position p maps to the drawable named portrait_(p+1), looked up by name.
            // getIdentifier returns 0 when no drawable has that name.
            int resId = getResources().getIdentifier("portrait_" + (position + 1), "drawable", getPackageName());
            Glide.with(PortraitActivity.this).load(resId).into(holder.itemImage);
            holder.itemImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    category = "portrait";
                    // category is set to portrait here, so this lookup finds the same drawable as
                    // the thumbnail, and doneImage passes the value on to ShareActivity.
                    int frameId = context.getApplicationContext().getResources().getIdentifier(category + "_" + (position + 1), "drawable", context.getApplicationContext().getPackageName());
                    Bitmap framesBitmap = BitmapFactory.decodeResource(getResources(), frameId);
                    // The frame is fitted into a square whose side is the screen width. For
                    // example, a 1080x1920 frame on a 1080-wide screen scales by min(1.0, 0.5625)
                    // to 607x1080.
                    framesBitmap = resizeImageToNewSize(framesBitmap, PortraitActivity.this.screenWidth, PortraitActivity.this.screenWidth);
                    frameImageView.setImageBitmap(framesBitmap);
                    framesText.setTextColor(getResources().getColor(R.color.white));
                    selectSuitButton.setColorFilter(getResources().getColor(R.color.white));
                    // notifyDataSetChanged rebinds every cell, and the grid is then hidden.
                    notifyDataSetChanged();
                    imagesPanel.setVisibility(View.INVISIBLE);
                }
            });
        }
        @Override
        public int getItemCount() {
            return 13;
        }
    }
    /**
     * Scales the bitmap to fit inside width x height with its aspect kept, using the smaller of
     * the two scale factors. It always returns a bitmap from createScaledBitmap, even when the
     * size does not change.
     */
    public Bitmap resizeImageToNewSize(Bitmap bitmap, int width, int height) {
        int bitmapWidth = bitmap.getWidth( );
        int bitmapHeight = bitmap.getHeight( );
        float scaleWidth = ( ( float ) width ) / bitmapWidth;
        float scaleHeight = (( float ) height) / bitmapHeight;
        if (bitmapHeight != height || bitmapWidth != width) {
            // For example, a 2000x1000 photo on a 1080x1920 screen gives scales of 0.54 and 1.92.
            // The smaller one, 0.54, is used for both sides, which gives 1080x540.
            if (scaleWidth < scaleHeight) {
                scaleHeight = scaleWidth;
            }
            else {
                scaleWidth = scaleHeight;
            }
            // Casting to int truncates, so a side can come out one pixel short of the target.
            bitmapHeight = (int)(bitmapHeight * scaleHeight);
            bitmapWidth = (int)(bitmapWidth * scaleWidth);
        }
        return Bitmap.createScaledBitmap( bitmap, bitmapWidth, bitmapHeight, true);
    }
    private ScaleGestureDetector mScaleDetector;
    private RotateGestureDetector mRotateDetector;
    private MoveGestureDetector mMoveDetector;
    private ShoveGestureDetector mShoveDetector;
    private int mImageWidth;
    private int mImageHeight;
    /**
     * Maps the photo onto originalImageView. onCreate sets its start, onTouch rebuilds it on each
     * event, ScaleLitener scales it in place, and onActivityResult reads it to place a new photo.
     */
    private Matrix mMatrix = new Matrix();
    /**
     * Both scale listeners keep this within 0.1 to 10.
     */
    private float mScaleFactor = 1f;
    private float mRotationDegrees = 0.f;
    /**
     * mFocusX and mFocusY give the screen point where the photo's centre is drawn. MoveListener
     * shifts it, and a new photo resets it.
     */
    private float mFocusX = 0.f;
    private float mFocusY = 0.f;
    /**
     * onTouch applies this to the view on every event. ShoveListener leaves it at 255.
     */
    private int mAlpha = 255;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mRotateDetector.onTouchEvent(event);
        mMoveDetector.onTouchEvent(event);
        mShoveDetector.onTouchEvent(event);
        // Half the scaled image size, that is, the centre of the scaled bitmap before it is moved.
        float xOffset = mImageWidth * mScaleFactor / 2;
        float yOffset = mImageHeight * mScaleFactor / 2;
        // The matrix is built from scratch each time, so scale, rotation and position never build
        // up rounding error across events.
        mMatrix.reset();
        mMatrix.postScale(mScaleFactor, mScaleFactor);
        // Rotating about the scaled centre turns the photo in place rather than about its corner.
        mMatrix.postRotate(mRotationDegrees, xOffset, yOffset);
        // For example, a 1000x800 photo at scale 2 has offsets of (1000, 800). With the focus at
        // (540, 960) the translation is (-460, 160), which puts the scaled centre at the focus.
        mMatrix.postTranslate(mFocusX - xOffset, mFocusY - yOffset);
        ImageView imageView = (ImageView) view;
        imageView.setImageMatrix(mMatrix);
        imageView.setAlpha(mAlpha);
        // Returning true keeps the following move events of the gesture coming to this listener.
        return true;
    }
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The factor multiplies up across the gesture and is then clamped. For example, 9
            // times 1.5 gives 13.5, which becomes 10.
            mScaleFactor *= detector.getScaleFactor();
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 10f));
            return true;
        }
    }
    private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            // The change is added up in degrees, and onTouch applies the total about the scaled
            // centre.
            mRotationDegrees -= detector.getRotationDegreesDelta();
            return true;
        }
    }
    private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            // Adds the fingers' movement to the focus point, so the photo's centre follows the
            // drag.
            PointF d = detector.getFocusDelta();
            mFocusX += d.x;
            mFocusY += d.y;
            return true;
        }
    }
    private class ShoveListener extends ShoveGestureDetector.SimpleOnShoveGestureListener {
        @Override
        public boolean onShove(ShoveGestureDetector detector) {
            mAlpha += detector.getShovePixelsDelta();
            if (mAlpha > 255) {
                mAlpha = 255;
            }
            else if (mAlpha < 0) {
                mAlpha = 0;
            }
            // The image always stays fully opaque
            mAlpha = 255;
            return true;
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        touchScaleDetector.onTouchEvent(motionEvent);
        return true;
    }
    public class ScaleLitener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // A pinch off the photo scales it as one on the photo does: about its centre, within
            // 0.1x to 10x, keeping its place and rotation.
            float detectorScale = detector.getScaleFactor();
            // The clamped new factor divided by the old one gives the change to apply. For
            // example, going from 2 with a pinch of 1.5 gives 3 and a ratio of 1.5, while going
            // from 8 with a pinch of 2 is clamped to 10 and gives a ratio of 1.25.
            float before = mScaleFactor;
            mScaleFactor = Math.max(0.1f, Math.min(before * detectorScale, 10f));
            float scale = mScaleFactor / before;
            // The scale is applied about the focus point, which is where the photo's centre is
            // drawn, so the centre stays in place.
            scaleMatrix.setScale(scale, scale, mFocusX, mFocusY);
            // Because mScaleFactor is also updated, the next rebuild in onTouch gives the same
            // scale that this postConcat applied.
            mMatrix.postConcat(scaleMatrix);
            mainImage.setImageMatrix(mMatrix);
            return true;
        }
    }
    /**
     * The name ends in a random number from 0 to 999, so names can repeat. From Android Q the
     * image is inserted through MediaStore under Pictures/Christmas Frames. Older versions write
     * the file directly and then register its path. Any exception before the uri is assigned
     * leaves the result null, and so does a failed write: its MediaStore entry is deleted, or,
     * on older versions, the file is not registered.
     */
    public Uri saveBitmap(Bitmap bitmap) {
        Uri imageoutpath = null;
        boolean saved = false;
        FileOutputStream fos;
        ContentResolver resolver;
        Random random = new Random();
        // n runs from 0 to 999 and is placed between the folder name plus an underscore and .png.
        int n = random.nextInt(1000);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                String fileName = "Christmas Frames"+ "_" + n + ".png";
                resolver = getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName);
                contentValues.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
                contentValues.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + "Christmas Frames");
                // If insert fails it returns null, requireNonNull then throws, and the outer catch
                // returns null.
                imageoutpath = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                try {
                    fos = (FileOutputStream) resolver.openOutputStream(Objects.requireNonNull(imageoutpath));
                    saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    Objects.requireNonNull(fos);
                    fos.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
                // An entry whose image was not written is removed, so the gallery does not list an
                // empty picture.
                if (!saved) {
                    resolver.delete(imageoutpath, null, null);
                    imageoutpath = null;
                }
            }
            else if (bitmap != null && !bitmap.isRecycled()) {
                // Before Android Q the file goes straight into a folder in external storage, and
                // the folder is created if it is missing.
                String imagesDir = Environment.getExternalStorageDirectory().toString() + "/" + "Christmas Frames";
                File folder = new File(imagesDir);
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                String format = "png";
                String fileNameBitmap = String.format("%s_%d."+format, "Christmas Frames", n);
                File imageFile = new File(folder, fileNameBitmap);
                // A file that already has this name is deleted and created again empty before the
                // write.
                if (imageFile.exists()) {
                    if (imageFile.delete()) {
                        try {
                            imageFile.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                String fileName = "Christmas Frames";
                FileOutputStream fout = null;
                try {
                    fout = new FileOutputStream(imageFile);
                    saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
                    fout.close();
                }
                catch (Exception e) {}
                // Any exception during the write was ignored above, which leaves saved false, so
                // the method returns null before the file is registered.
                if (!saved) {
                    return null;
                }
                ContentValues contentValues = new ContentValues(3);
                contentValues.put(MediaStore.Images.ImageColumns.TITLE, fileName);
                contentValues.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/"+format);
                contentValues.put(MediaStore.Images.ImageColumns.DATA, imageFile.getAbsolutePath());
                // The returned uri is a file uri for the written path. The MediaStore insert just
                // below only registers the file with the gallery.
                imageoutpath = Uri.fromFile(imageFile.getAbsoluteFile());
                getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            }
        }
        catch (Exception e) {

        }
        return imageoutpath;
    }
}
