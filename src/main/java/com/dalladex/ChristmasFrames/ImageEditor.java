/*
 * A full-screen activity that shows a user photo under a frame image, lets the user move, scale
 * and rotate the photo with gestures, tint it with preset filters or mirror it, and then captures
 * the composed screen for sharing. onCreate decodes the photo from a private file, fits it to the
 * screen with resizeImageToNewSize and places it with setMatrix according to the chosen frame.
 * After that, onTouch rebuilds the image matrix from the scale, rotation and focus fields that the
 * gesture listeners update. Every filter button starts again from sourceBitmap through
 * GetOrizinalImage, and the flip reapplies the stored activeFilter through renderFilteredImage and
 * applyCurrentFilter. saveImage screenshots the root layout, writes it to an app-private file and
 * passes that directory to ShareActivity, while the frame strip's adapter maps each position to a
 * numbered drawable and re-runs setMatrix on every pick.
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
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalladex.ChristmasFrames.Gestures.MoveGestureDetector;
import com.dalladex.ChristmasFrames.Gestures.RotateGestureDetector;
import com.dalladex.ChristmasFrames.Gestures.ShoveGestureDetector;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ColorOverlaySubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ToneCurveSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.VignetteSubFilter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class ImageEditor extends AppCompatActivity implements View.OnTouchListener
{
    static {
        // Loads the native library NativeImageProcessor once, when the class is first initialised,
        // so that it is in place before any Filter is processed.
        System.loadLibrary("NativeImageProcessor");
    }

    public static int Request_Code = 3;
    /**
     * The screen width in pixels and the screen height less 50 dp. These are the bounds for
     * resizeImageToNewSize and for the frame placements in setMatrix.
     */
    int screenWidth, usableHeight;
    /**
     * The filter chosen by the last effect button, or null for no effect. applyCurrentFilter reads
     * it again whenever the photo is re-rendered.
     */
    Filter activeFilter;
    String category;
    RecyclerView framesRecycler;
    RelativeLayout exitLayout;
    ScaleGestureDetector pinchDetector;
    HorizontalScrollView effectsScroll;
    Button noButton, yesButton;
    /**
     * The panel states the user chose. onTouch reads these flags, not the views' current
     * visibility, so that it can bring a panel back after a finger lifts.
     */
    boolean effectsVisible = false, framesVisible = true;
    /**
     * True while the photo is shown unmirrored. The flip button toggles it and branches on it.
     */
    Boolean isOriginalOrientation = true;
    ImageView bottomImageView, topImageView;
    ImageButton shareButton, flipButton, photoButton, selectSuitButton, selectedFilterButton, selectedFrameButton;
    FramesAdapter framesAdapter;
    TextView effectsText, flipText, doneText, framesText;
    /**
     * frameStyle chooses the placement case in setMatrix, and selectedFrame is the 1-based number
     * of the highlighted frame. A frame click sets both to the same value. Before any click they
     * differ: 36 gives a left-quarter placement while frame 1 is highlighted.
     */
    int frameStyle = 36, selectedFrame=1;
    /**
     * The size of the resized bitmap, set in fitImageToScreen. onTouch and setMatrix use it to
     * find the pivot at the image centre.
     */
    private int mImageWidth, mImageHeight;
    Bitmap screenshotBitmap;
    /**
     * The input for every filter button through GetOrizinalImage. It holds the resized photo, or
     * its mirrored copy while the flip is active.
     */
    Bitmap sourceBitmap;
    /**
     * originalBitmap is the full-size decoded photo, and resizedImage is its screen-fitted copy.
     * onDestroy recycles both together.
     */
    Bitmap originalBitmap, resizedImage = null;
    Matrix scaleMatrix;
    /**
     * A fresh ARGB_8888 copy of sourceBitmap, made by GetOrizinalImage for each filter button.
     */
    Bitmap baseBitmap;
    /**
     * The resized photo as it was first fitted. The flip never mirrors it, so it is the base for
     * unmirrored renders.
     */
    Bitmap currentBitmap;
    /**
     * renderedBitmap is an ARGB copy of currentBitmap made in renderFilteredImage, and
     * filteredBitmap is that copy after applyCurrentFilter.
     */
    Bitmap renderedBitmap;
    Bitmap filteredBitmap;
    /**
     * The result last shown by an effect button. For the no-effect button it is baseBitmap itself.
     */
    Bitmap filterResultBitmap;
    /**
     * Static, so it keeps the screen width from the latest onCreate across instances.
     */
    static int initialWidth;
    ProgressDialog progressDialog;
    final Context activityContext = this;
    /**
     * The handler that saveImage uses to delay the capture. The flip listener creates its own
     * separate handler.
     */
    Handler handler = new Handler();
    Timer orientationTimer;
    /**
     * Four detectors, all fed from onTouch for the photo view. Each one updates one of the
     * transform fields below through its listener.
     */
    private ScaleGestureDetector mScaleDetector;
    private RotateGestureDetector mRotateDetector;
    private MoveGestureDetector mMoveDetector;
    private ShoveGestureDetector mShoveDetector;
    /**
     * The matrix applied to bottomImageView. setMatrix replaces it, and onTouch resets and
     * rebuilds it on every event.
     */
    private Matrix mMatrix = new Matrix();
    /**
     * The current zoom. setMatrix starts it at 1.5, and ScaleListener keeps it within 0.1 to 10.
     */
    private float mScaleFactor = 1.f;
    private float mRotationDegrees = 0.f;
    /**
     * The screen point where the centre of the scaled image is placed. MoveListener shifts it by
     * the finger movement.
     */
    private float mFocusX = 0.f;
    private float mFocusY = 0.f;
    /**
     * The image alpha from 0 to 255 that onTouch applies to the photo view.
     */
    private int mAlpha = 255;


    /**
     * Empties the app's cache directory, and the directory itself, through deleteDir. Any
     * exception is caught and ignored, so the caller never sees a failure.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) { }
    }

    /**
     * Deletes a file or a directory tree depth-first. It returns true only if every entry and the
     * root were removed, and it stops at the first child that fails. A null or missing path
     * returns false.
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
            // The directory is deleted last because File.delete cannot remove a directory that
            // still has entries.
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    /**
     * Returns a mirrored copy of d. Type 1 mirrors it top to bottom, type 2 mirrors it left to
     * right, and any other type returns null without touching d.
     */
    public static Bitmap flip(Bitmap d,int type){
        Matrix m = new Matrix();
        if(type == 1){
            // A y scale of -1 turns rows upside down. createBitmap moves the result back into the
            // positive area, so the output keeps the same width and height.
            m.preScale(1, -1);
        }else if(type ==2){
            m.preScale(-1, 1);
        }else{
            return null;
        }

        // The last argument turns on bitmap filtering while the transform is applied. The result
        // is a new bitmap and d is left as it was.
        return Bitmap.createBitmap(d, 0, 0, d.getWidth(),d.getHeight(), m, true);
    }

    /**
     * Writes to a fixed file name in an app-private directory, so each call overwrites the last
     * image. It returns the directory path, not the file path, or null if the PNG could not be
     * written.
     */
    private String saveToInternalStorage(Bitmap b){
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("HappyDiwaliFrames", Context.MODE_PRIVATE);
        // The name is fixed and must match the name onCreate reads: the image_Uri extra is a
        // directory, and temp_img.png is joined to it.
        File mypath = new File(directory,"temp_img.png");
        FileOutputStream fos = null;
        boolean written = false;
        try {
            fos = new FileOutputStream(mypath);
            written = b.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Callers receive the directory because the reading side joins the file name again. A null
        // here makes saveImage stop without sharing.
        return written ? directory.getAbsolutePath() : null;
    }

    /**
     * Shows sourceBitmap in the bottom view and then draws its drawable into a new ARGB_8888
     * bitmap of the same intrinsic size. Because of this, each filter button starts from the
     * unfiltered (possibly mirrored) photo, and effects never stack.
     */
    public void GetOrizinalImage() {

        bottomImageView.setImageBitmap(sourceBitmap);
        Drawable d = bottomImageView.getDrawable();
        // The drawable's intrinsic size is the bitmap size, so baseBitmap matches sourceBitmap
        // pixel for pixel. A null drawable would fail here, so sourceBitmap must be set first.
        baseBitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(baseBitmap);
        d.draw(canvas);
    }

    /**
     * Each case keeps activeFilter so that renderFilteredImage() and the flip can reapply the
     * same filter to a re-rendered image. The previous button's highlight is cleared before the
     * new button is stored and highlighted.
     */
    public void applyFilter(View view)
    {
        // The buttons share this one handler and are told apart by view id. An id that matches no
        // case changes neither the image nor the selection.
        switch (view.getId()) {

            case R.id.Filter1: {
                //ORIZINAL SIZE
                GetOrizinalImage();
                // A null filter means "no effect". applyCurrentFilter then uses the rendered bitmap
                // as it is.
                activeFilter= null;
                bottomImageView.setImageBitmap(baseBitmap);
                // baseBitmap is kept as the shown result so that the next button press clears the
                // highlight from a known button.
                filterResultBitmap=baseBitmap;
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter1);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            }
            case R.id.Filter2: {
                // PINK
                GetOrizinalImage();
                activeFilter = new Filter();
                // The overlay cases all use the same sub-filter type and differ only in the four
                // numbers passed to it. Each one builds a new Filter, so sub-filters never carry
                // over from the previous button.
                activeFilter.addSubFilter(new ColorOverlaySubFilter(100, .7f, .0f, 1f));
                filterResultBitmap = activeFilter.processFilter(baseBitmap);
                bottomImageView.setImageBitmap(filterResultBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter2);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            }
            case R.id.Filter3: {
                // IOTERAC
                GetOrizinalImage();
                activeFilter = new Filter();
                activeFilter.addSubFilter(new ColorOverlaySubFilter(100, .2f, .2f, .0f));
                filterResultBitmap = activeFilter.processFilter(baseBitmap);
                bottomImageView.setImageBitmap(filterResultBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter3);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            }
            case R.id.Filter4: {
                // CONTRAST
                GetOrizinalImage();
                activeFilter = new Filter();
                activeFilter.addSubFilter(new ContrastSubFilter(1.2f));
                filterResultBitmap = activeFilter.processFilter(baseBitmap);
                bottomImageView.setImageBitmap(filterResultBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter4);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            }
            case R.id.Filter5: {
                // BRIGHTNESS
                GetOrizinalImage();
                activeFilter = new Filter();
                activeFilter.addSubFilter(new BrightnessSubFilter(30));
                filterResultBitmap = activeFilter.processFilter(baseBitmap);
                bottomImageView.setImageBitmap(filterResultBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter5);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            }
            case R.id.Filter6: {
                // COOL
                GetOrizinalImage();
                activeFilter = new Filter();
                activeFilter.addSubFilter(new ColorOverlaySubFilter(100, .0f, .4f, 1f));
                filterResultBitmap = activeFilter.processFilter(baseBitmap);
                bottomImageView.setImageBitmap(filterResultBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter6);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            }
            case R.id.Filter7: {
                // LIGHTGRAY
                GetOrizinalImage();
                activeFilter = new Filter();
                activeFilter.addSubFilter(new ColorOverlaySubFilter(100, .5f, .5f, .5f));
                filterResultBitmap = activeFilter.processFilter(baseBitmap);
                bottomImageView.setImageBitmap(filterResultBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter7);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            }
            case R.id.Filter8: {
                GetOrizinalImage();
                activeFilter = new Filter();
                activeFilter.addSubFilter(new ColorOverlaySubFilter(100, .1f, 1f, .8f));
                filterResultBitmap = activeFilter.processFilter(baseBitmap);
                bottomImageView.setImageBitmap(filterResultBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter8);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            }
            case R.id.Filter9: {
                GetOrizinalImage();
                activeFilter = new Filter();
                activeFilter.addSubFilter(new ColorOverlaySubFilter(100, .3f, .5f, .0f));
                filterResultBitmap = activeFilter.processFilter(baseBitmap);
                bottomImageView.setImageBitmap(filterResultBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter9);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            }
            case R.id.Filter10: {
                GetOrizinalImage();
                activeFilter = new Filter();
                activeFilter.addSubFilter(new ColorOverlaySubFilter(100, .8f, .0f, .5f));
                filterResultBitmap = activeFilter.processFilter(baseBitmap);
                bottomImageView.setImageBitmap(filterResultBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter10);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            }
            case R.id.Filter11: {
                // BROWN
                GetOrizinalImage();
                activeFilter = new Filter();
                activeFilter.addSubFilter(new ColorOverlaySubFilter(100, 1f, .5f, .0f));
                filterResultBitmap = activeFilter.processFilter(baseBitmap);
                bottomImageView.setImageBitmap(filterResultBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter11);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            }
            case R.id.Filter12: {
                // BLUE
                GetOrizinalImage();
                activeFilter = new Filter();
                activeFilter.addSubFilter(new ColorOverlaySubFilter(100, .0f, .0f, 1f));
                filterResultBitmap = activeFilter.processFilter(baseBitmap);
                bottomImageView.setImageBitmap(filterResultBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter12);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            }
            case R.id.Filter13: {
                // BG BROWN
                GetOrizinalImage();
                activeFilter = new Filter();
                activeFilter.addSubFilter(new ColorOverlaySubFilter(100, 1f, .5f, .0f));
                filterResultBitmap = activeFilter.processFilter(baseBitmap);
                bottomImageView.setImageBitmap(filterResultBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter13);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            }
            case R.id.Filter14: {
                // BG PINK
                GetOrizinalImage();
                activeFilter = new Filter();
                activeFilter.addSubFilter(new ColorOverlaySubFilter(100, .3f, .0f, .8f));
                filterResultBitmap = activeFilter.processFilter(baseBitmap);
                bottomImageView.setImageBitmap(filterResultBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter14);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            }
            case R.id.Filter15: {
                // VINTAGE
                GetOrizinalImage();
                activeFilter = new Filter();
                // The vignette sub-filter receives the application context together with the
                // strength value 200.
                activeFilter.addSubFilter(new VignetteSubFilter(getApplicationContext(), 200));
                filterResultBitmap = activeFilter.processFilter(baseBitmap);
                bottomImageView.setImageBitmap(filterResultBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter15);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            }
            case R.id.Filter16: {
                // DEEPP
                GetOrizinalImage();
                activeFilter = new Filter();

                // A single RGB tone curve through (0,0), (100,159) and (255,255). It keeps black
                // and white fixed and raises an input of 100 to 159, which lifts the mid-tones.
                // The separate red, green and blue curves are passed as null.
                Point[] rgb_points = new Point[3];
                rgb_points[0] = new Point(0, 0);
                rgb_points[1] = new Point(100, 159);
                rgb_points[2] = new Point(255, 255);
                activeFilter.addSubFilter(new ToneCurveSubFilter(rgb_points,null,null,null));

                filterResultBitmap = activeFilter.processFilter(baseBitmap);
                bottomImageView.setImageBitmap(filterResultBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter16);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            }
            case R.id.Filter17: {
                // RELOW
                GetOrizinalImage();
                activeFilter = new Filter();
                activeFilter.addSubFilter(new ColorOverlaySubFilter(100, .8f, .0f, .0f));
                filterResultBitmap = activeFilter.processFilter(baseBitmap);
                bottomImageView.setImageBitmap(filterResultBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter17);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            }
            case R.id.Filter18: {
                // REVIOUETT
                GetOrizinalImage();
                activeFilter = new Filter();
                activeFilter.addSubFilter(new ColorOverlaySubFilter(100, .0f, .6f, .0f));
                filterResultBitmap = activeFilter.processFilter(baseBitmap);
                bottomImageView.setImageBitmap(filterResultBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter18);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            }
            case R.id.Filter19: {
                //HAPPYJ
                GetOrizinalImage();
                activeFilter = new Filter();
                // The same curve shape as the earlier tone-curve case, but input 100 is raised to
                // 200, so the mid-tones are brightened much more strongly.
                Point[] rgb_points = new Point[3];
                rgb_points[0] = new Point(0, 0);
                rgb_points[1] = new Point(100, 200);
                rgb_points[2] = new Point(255, 255);
                activeFilter.addSubFilter(new ToneCurveSubFilter(rgb_points,null,null,null));
                filterResultBitmap = activeFilter.processFilter(baseBitmap);
                bottomImageView.setImageBitmap(filterResultBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter19);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            }
            case R.id.Filter20:{
                // HDRPD
                GetOrizinalImage();
                activeFilter = new Filter();
                // One saturation sub-filter with factor 4.3, applied to the whole photo.
                activeFilter.addSubFilter(new SaturationSubFilter(4.3f));
                filterResultBitmap = activeFilter.processFilter(baseBitmap);
                bottomImageView.setImageBitmap(filterResultBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter20);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            }
        }
    }

    // Get an image to apply filter & share
    public void renderFilteredImage()
    {
        // Displays the unmirrored currentBitmap, copies it through the drawable into
        // renderedBitmap, and then applies activeFilter to produce filteredBitmap. The view is
        // left showing currentBitmap, so each caller must set the image it wants displayed
        // afterwards.
        bottomImageView.setImageBitmap(currentBitmap);
        Drawable d = bottomImageView.getDrawable();
        // The copy uses the drawable's intrinsic size and is ARGB_8888, so the filter gets a fresh
        // mutable bitmap and does not work on currentBitmap.
        renderedBitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(renderedBitmap);
        d.draw(canvas);
        // This must run after renderedBitmap is drawn, because applyCurrentFilter reads it.
        applyCurrentFilter();
    }

    /**
     * Resets all four toolbar icons and labels to the default colour. Callers run it first and
     * then highlight only the control that is active.
     */
    public void changeColors()
    {
        shareButton.setColorFilter(getResources().getColor(R.color.defalut_color), PorterDuff.Mode.MULTIPLY);
        flipButton.setColorFilter(getResources().getColor(R.color.defalut_color), PorterDuff.Mode.MULTIPLY);
        photoButton.setColorFilter(getResources().getColor(R.color.defalut_color), PorterDuff.Mode.MULTIPLY);
        selectSuitButton.setColorFilter(getResources().getColor(R.color.defalut_color), PorterDuff.Mode.MULTIPLY);
        doneText.setTextColor(getResources().getColor(R.color.defalut_color));
        effectsText.setTextColor(getResources().getColor(R.color.defalut_color));
        flipText.setTextColor(getResources().getColor(R.color.defalut_color));
        framesText.setTextColor(getResources().getColor(R.color.defalut_color));
    }

    /**
     * Resizes the bitmap to the screen. It sets the displayed bitmap, currentBitmap,
     * sourceBitmap and the image size used by the touch and placement maths. If resizing the given
     * bitmap throws, it retries with originalBitmap.
     */
    public void fitImageToScreen(Bitmap bitmap)
    {
        try {
            // The aspect-fitted copy becomes currentBitmap and sourceBitmap at the same time, so
            // filtering and flipping both start from this size.
            resizedImage = resizeImageToNewSize(bitmap, screenWidth, usableHeight);;
            mImageWidth = resizedImage.getWidth();
            mImageHeight = resizedImage.getHeight();
            bottomImageView.setImageBitmap(resizedImage);
            currentBitmap = resizedImage;
            sourceBitmap = resizedImage;
        }
        catch (Exception e)
        {
            resizedImage = resizeImageToNewSize(originalBitmap, screenWidth, usableHeight);
            mImageWidth = resizedImage.getWidth();
            mImageHeight = resizedImage.getHeight();
            bottomImageView.setImageBitmap(resizedImage);
            currentBitmap = resizedImage;
            sourceBitmap = resizedImage;
        }
    }

    /**
     * Produces filteredBitmap: it is renderedBitmap unchanged when no
     * filter is active, or else the active filter applied to it.
     */
    public void applyCurrentFilter() {
        // With no filter, both fields refer to the same bitmap object rather than to a copy.
        if (activeFilter==null)
        {
            filteredBitmap=renderedBitmap;
        }
        else
        {
            filteredBitmap= activeFilter.processFilter(renderedBitmap);
        }
    }

    public Bitmap getScreenShot()
    {
        // Captures the whole root layout, meaning the photo with its matrix and alpha together
        // with the frame image above it, as one bitmap.
        View contentView = findViewById(R.id.rootRelative);
        contentView.setDrawingCacheEnabled(true);
        // The drawing-cache bitmap is copied before the cache is turned off, because turning the
        // cache off can release the cached bitmap.
        Bitmap bitmap = Bitmap.createBitmap(contentView.getDrawingCache());
        contentView.setDrawingCacheEnabled(false);

        // The cached copy only supplies the size. The pixels come from drawing the view again into
        // a new ARGB_8888 bitmap.
        Bitmap screenBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screenBitmap);
        contentView.draw(canvas);
        return screenBitmap;
    }

    /**
     * Reports whether another package owns the top running task. It returns false when the list is
     * empty, when this app is on top, or when any exception is thrown.
     */
    public boolean isApplicationSentToBackground(final Context context)
    {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the single most recent task is requested, which is enough to compare its top
            // activity's package with this app's package.
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (!tasks.isEmpty())
            {
                ComponentName topActivity = tasks.get(0).topActivity;
                if (!topActivity.getPackageName().equals(context.getPackageName()))
                {
                    return true;
                }
            }
        }
        catch (Exception e) {}
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen. It shows the exit prompt, and only the yes button
        // finishes the activity.
        exitLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, which is why it comes
        // directly after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_image_editor);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        // 50 dp is taken off the height. For example, with 2340 pixels at density 3 this gives
        // 2340 - 150 = 2190 pixels.
        usableHeight = (int) (metrics.heightPixels - 50 * metrics.density);

        bottomImageView = findViewById(R.id.bottom);
        topImageView = findViewById(R.id.top);
        selectSuitButton = findViewById(R.id.selectsuitbutton);
        shareButton = findViewById(R.id.shareimagebutton);
        flipButton = findViewById(R.id.flipview);
        photoButton = findViewById(R.id.Photo);
        framesRecycler = findViewById(R.id.scrollViewImages_frames1);
        effectsScroll = findViewById(R.id.effectsScroll);
        doneText = findViewById(R.id.done_text);
        effectsText = findViewById(R.id.effects_text);
        flipText = findViewById(R.id.flip_text);
        framesText = findViewById(R.id.frames_text);
        noButton = findViewById(R.id.no);
        yesButton = findViewById(R.id.yes);
        exitLayout = findViewById(R.id.exit_layout);

        // The no-effect button starts out highlighted, so that applyFilter always has a previous
        // button to clear.
        selectedFilterButton = findViewById(R.id.Filter1);
        selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);

        // The starting state matches the flags: the frames panel is open and the effects panel is
        // hidden.
        effectsScroll.setVisibility(View.INVISIBLE);

        framesRecycler.setVisibility(View.VISIBLE);
        framesAdapter = new FramesAdapter(this);
        // A grid with one span and horizontal orientation lays the frames out as a single
        // scrolling row.
        final GridLayoutManager mgr = new GridLayoutManager(getApplicationContext(), 1,LinearLayoutManager.HORIZONTAL,false);
        framesRecycler.setLayoutManager(mgr);
        framesRecycler.setAdapter(framesAdapter);

        selectSuitButton.setColorFilter(getResources().getColor(R.color.selected_color), PorterDuff.Mode.MULTIPLY);
        framesText.setTextColor(getResources().getColor(R.color.selected_color));

        // Clears the flag on the application object before the intent extras are read.
        SlideApplication.isInitialized=false;
        category = getIntent().getStringExtra("category");

        // The image_Uri extra is a directory path, and the photo is the fixed temp_img.png inside
        // it. If opening or reading the file throws an IOException, the trace is printed and
        // originalBitmap keeps its previous value.
        String stringUri = getIntent().getStringExtra("image_Uri");
        try {
            File file = new File(stringUri,"temp_img.png");
            FileInputStream in = new FileInputStream(file);
            originalBitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        // sourceBitmap points at the full-size photo only until fitImageToScreen replaces it with
        // the resized copy.
        sourceBitmap = originalBitmap;

        // Provisional values. fitImageToScreen overwrites them with the resized bitmap's real
        // size.
        mImageWidth = screenWidth;
        mImageHeight = usableHeight;

        // frame_1 matches the initial selectedFrame of 1, so the overlay agrees with the
        // highlighted thumbnail.
        topImageView.setImageResource(R.drawable.frame_1);
        System.out.print("mImageWidth "+mImageWidth+" mImageHeight "+mImageHeight);

        // The photo is fitted before the first render so that currentBitmap exists when
        // renderFilteredImage copies it. activeFilter is still null here, so filteredBitmap is the
        // same object as renderedBitmap.
        fitImageToScreen(originalBitmap);
        renderFilteredImage();

        Display display = getWindowManager().getDefaultDisplay();
        display.getWidth();
        display.getHeight();

        mFocusX = mImageWidth / 2f;
        mFocusY = mImageHeight / 2f;

        // The activity itself receives the photo view's touches, and onTouch passes them on to the
        // four gesture detectors.
        bottomImageView.setOnTouchListener(this);

        // This runs after the focus lines above and replaces them with the placement for the
        // starting frameStyle.
        setMatrix();

        mScaleDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());
        mRotateDetector = new RotateGestureDetector(getApplicationContext(), new RotateListener());
        mMoveDetector = new MoveGestureDetector(getApplicationContext(), new MoveListener());
        mShoveDetector = new ShoveGestureDetector(getApplicationContext(), new ShoveListener());

        scaleMatrix = new Matrix();
        // A second scale detector. It is fed only by onTouchEvent, which receives touches that no
        // view consumed, so it does not see touches on the photo.
        pinchDetector = new ScaleGestureDetector(this, new ScaleLitener());
        // initialWidth is set in the onCreate shown here and is not read anywhere in this
        // activity.
        initialWidth = screenWidth;

        // top settings buttons....................
        selectSuitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // The frames button toggles its panel and always closes the effects panel. It is
                // highlighted only when it opens its panel, because changeColors has already reset
                // every control.
                changeColors();
                effectsVisible = false;
                effectsScroll.setVisibility(View.INVISIBLE);
                if (framesRecycler.getVisibility()== View.INVISIBLE) {
                    framesVisible = true;
                    framesRecycler.setVisibility(View.VISIBLE);
                    selectSuitButton.setColorFilter(getResources().getColor(R.color.selected_color), PorterDuff.Mode.MULTIPLY);
                    framesText.setTextColor(getResources().getColor(R.color.selected_color));
                } else {
                    framesVisible = false;
                    framesRecycler.setVisibility(View.INVISIBLE);
                }
            }
        });

        photoButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                changeColors();
                framesVisible = false;
                framesRecycler.setVisibility(View.INVISIBLE);
                // This mirrors the frames toggle: the effects panel opens or closes, and the
                // frames panel is always closed.
                if (effectsScroll.getVisibility()== View.INVISIBLE) {
                    effectsVisible = true;
                    effectsScroll.setVisibility(View.VISIBLE);
                    photoButton.setColorFilter(getResources().getColor(R.color.selected_color), PorterDuff.Mode.MULTIPLY);
                    effectsText.setTextColor(getResources().getColor(R.color.selected_color));
                } else {
                    effectsVisible = false;
                    effectsScroll.setVisibility(View.INVISIBLE);
                }
            }
        });

        flipButton.setOnClickListener(new View.OnClickListener()
        {
                @Override
                public void onClick(View v)
                {
                    // Change Color................
                    flipButton.setColorFilter(getResources().getColor(R.color.selected_color), PorterDuff.Mode.MULTIPLY);
                    flipText.setTextColor(getResources().getColor(R.color.selected_color));
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run()
                        {
                            flipButton.setColorFilter(getResources().getColor(R.color.defalut_color), PorterDuff.Mode.MULTIPLY);
                            flipText.setTextColor(getResources().getColor(R.color.defalut_color));
                        }
                    }, 300);

                    // The highlight is posted before this check, so it still clears even when
                    // there is no image to flip.
                    if (bottomImageView.getDrawable() == null)
                    {
                        return;
                    }
                    // isOriginalOrientation is true while the photo is unmirrored.
                    // renderFilteredImage() first re-renders currentBitmap and reapplies the active
                    // filter. The mirrored copies then replace the display. Because sourceBitmap is
                    // mirrored too, a filter chosen later starts from the mirrored image.
                    if (isOriginalOrientation) {
                        isOriginalOrientation=false;
                        renderFilteredImage();
                        sourceBitmap = flip(currentBitmap, 2);
                        bottomImageView.setImageBitmap(flip(filteredBitmap, 2));
                        flipButton.setImageResource(R.drawable.flip_2);
                    }else {
                        isOriginalOrientation=true;
                        // Going back to the unmirrored state restores sourceBitmap to
                        // currentBitmap, which is never mirrored. The displayed image is the
                        // freshly filtered copy from renderFilteredImage().
                        renderFilteredImage();
                        sourceBitmap = currentBitmap;
                        bottomImageView.setImageBitmap(filteredBitmap);
                        flipButton.setImageResource(R.drawable.flip_1);
                    }
                }
            }); // flip end--------------------------


        noButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                exitLayout.setVisibility(View.INVISIBLE);
            }
        });

        yesButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                exitLayout.setVisibility(View.INVISIBLE);
                // Portrait is requested before finishing, because onResume may have been forcing
                // landscape.
                setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                finish();
            }
        });

    } // onCreat end-----------------------------

    @Override
    protected void onDestroy()
    {
        // Both bitmaps are recycled only when both are non-null. The cache directory is then
        // cleared through deleteCache, and the collector is asked to run before and after
        // finalization.
        Runtime.getRuntime().gc();
        if (originalBitmap!=null && resizedImage!=null) {
            originalBitmap.recycle();
            resizedImage.recycle();
            originalBitmap = null;
            resizedImage = null;
        }
        deleteCache(this);
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        // The timer exists only on Android 8.1 and later, so it may be null here. Cancelling it
        // stops the repeated landscape requests while the activity is paused.
        if (orientationTimer != null) {
            orientationTimer.cancel();
        }
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        // On Android 8.1 and later, a timer requests landscape at once and then every 300 ms,
        // until onPause cancels it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1)
        {
            orientationTimer = new Timer();
            orientationTimer.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }, 0, 300);
        }
        super.onResume();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        // The detectors run first so that their listeners update scale, rotation, focus and alpha
        // before the matrix below is rebuilt from those fields.
        mScaleDetector.onTouchEvent(event);
        mRotateDetector.onTouchEvent(event);
        mMoveDetector.onTouchEvent(event);
        mShoveDetector.onTouchEvent(event);

        // These use mImageWidth and mImageHeight, which are the resized bitmap's size set in
        // fitImageToScreen, not the view's size. If they drift from the displayed bitmap,
        // rotation and centring pivot about the wrong point.
        float scaledImageCenterX = (mImageWidth * mScaleFactor) / 2;
        float scaledImageCenterY = (mImageHeight * mScaleFactor) / 2;

        // The matrix is rebuilt from scratch in three steps: scale, rotate about the scaled
        // centre, then move that centre to the focus point. For example, a 1000x800 image at scale
        // 1.5 has its centre at (750,600). A focus of (270,1095) then gives a translation of
        // (-480,495).
        mMatrix.reset();
        mMatrix.postScale(mScaleFactor, mScaleFactor);
        mMatrix.postRotate(mRotationDegrees, scaledImageCenterX, scaledImageCenterY);
        mMatrix.postTranslate(mFocusX - scaledImageCenterX, mFocusY - scaledImageCenterY);

        ImageView imageView = (ImageView) view;
        imageView.setImageMatrix(mMatrix);
        // ImageView.setAlpha(int) sets the image alpha on a 0 to 255 scale, which matches the
        // range of mAlpha.
        imageView.setAlpha(mAlpha);

        // getAction is not masked, so extra fingers arrive as pointer actions that match neither
        // case. Panels therefore hide on the first finger down and come back on the last finger
        // up.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (effectsVisible) {
                    effectsScroll.setVisibility(View.INVISIBLE);
                }
                if (framesVisible) {
                    framesRecycler.setVisibility(View.INVISIBLE);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (effectsVisible) {
                    effectsScroll.setVisibility(View.VISIBLE);
                }
                if (framesVisible) {
                    framesRecycler.setVisibility(View.VISIBLE);
                }
                break;
        }
        // Returning true consumes the whole gesture, so the later MOVE and UP events keep coming
        // to this listener.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent)
    {
        // The result of the pinch detector is ignored, and the activity always reports the event
        // as handled.
        pinchDetector.onTouchEvent(motionEvent);
        return true;
    }

    /**
     * Scales the bitmap uniformly so that it fits inside the given box, using the smaller of the
     * two ratios. For example, a 4000x3000 photo in a 1080x2190 box gives ratios of 0.27 for width
     * and 0.73 for height. The smaller, 0.27, yields 1080x810.
     */
    public Bitmap resizeImageToNewSize(Bitmap bitmap, int screenWidth, int screenHeight) {
        int bitmapHeight = bitmap.getHeight();
        int bitmapWidth = bitmap.getWidth();
        float ratio;
        float destHeight = (float) screenHeight;
        float destWidth = (float) screenWidth;

        // When the bitmap already has the exact box size, the target stays at that size and the
        // copy below is made at full scale.
        if (bitmapHeight != screenHeight || bitmapWidth != screenWidth)
        {
            float ratioHeight = destHeight / (float) bitmapHeight;
            float ratioWidth = destWidth / (float) bitmapWidth;

            if (ratioHeight < ratioWidth) {
                ratio = ratioHeight;
            } else {
                ratio = ratioWidth;
            }
            destHeight = ratio * bitmapHeight;
            destWidth = ratio * bitmapWidth;
        }
        // The float target sizes are truncated to whole pixels, so a result can be one pixel
        // smaller than the exact product.
        return Bitmap.createScaledBitmap(bitmap, (int) destWidth, (int) destHeight, true);
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
    {
        @Override
        public boolean onScale(ScaleGestureDetector detector)
        {
            // Each gesture step multiplies the zoom by the step's factor, which is then kept
            // between 0.1 and 10. For example, 9 × 1.2 = 10.8 is clamped to 10.
            mScaleFactor *= detector.getScaleFactor();
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 10.0f));
            return true;
        }
    }

    private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener
    {
        @Override
        public boolean onRotate(RotateGestureDetector detector)
        {
            // The detector's delta is subtracted, not added, before onTouch rotates the image
            // about its scaled centre.
            mRotationDegrees -= detector.getRotationDegreesDelta();
            return true;
        }
    }

    private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener
    {
        @Override
        public boolean onMove(MoveGestureDetector detector)
        {
            PointF d = detector.getFocusDelta();
            // The focus moves by the finger's movement, so the image centre follows the drag one
            // pixel for one pixel.
            mFocusX += d.x;
            mFocusY += d.y;
            return true;
        }
    }

    /**
     * The fourth listener fed by onTouch. It writes mAlpha, which onTouch then applies to the
     * photo view.
     */
    private class ShoveListener extends ShoveGestureDetector.SimpleOnShoveGestureListener
    {
        @Override
        public boolean onShove(ShoveGestureDetector detector)
        {
            mAlpha += detector.getShovePixelsDelta();
            if (mAlpha > 255)
            {
                mAlpha = 255;
            } else if (mAlpha < 0)
            {
                mAlpha = 0;
            }
            mAlpha = 255;
            return true;
        }
    }

    public class ScaleLitener extends ScaleGestureDetector.SimpleOnScaleGestureListener
    {
        @Override
        public boolean onScale(ScaleGestureDetector detector)
        {
            // Each pinch step's factor is held between 0.1 and 0.5, so this matrix never shows the
            // photo at more than half size. For example, a factor of 1.02 becomes 0.5.
            float scale = Math.max(0.1f, Math.min(detector.getScaleFactor(), 0.5f));
            // setScale replaces the matrix instead of multiplying it, so steps do not add up. The
            // result also overrides the matrix from onTouch until the next touch on the photo.
            scaleMatrix.setScale(scale, scale);
            bottomImageView.setImageMatrix(scaleMatrix);
            return true;
        }
    }

    public Uri saveBitmap(Bitmap bitmap)
    {
        // The suffix from 0 to 999 makes the file name vary between saves. Two saves can still
        // draw the same number.
        int randomNum = new Random().nextInt(1000);
        Uri uri = null;
        try
            {
                // From Android Q on, the image goes through MediaStore with a relative path under
                // Pictures, and the inserted entry's Uri is returned. Older versions write the
                // file directly and return a file Uri. If the PNG cannot be written, nothing stays
                // registered and null is returned.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                {
                    ContentResolver resolver = getContentResolver();
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DISPLAY_NAME, "HappyDiwaliFrames_"+randomNum+".png");
                    values.put(MediaStore.MediaColumns.MIME_TYPE,"image/png");
                    values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/HappyDiwaliFrames");

                    // From Android Q on, the file name, type and folder go into the MediaStore
                    // row, and the system creates the file the returned Uri points to.
                    uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                try{
                        // If insert returned null, requireNonNull throws a NullPointerException.
                        // The outer catch handles it and sets the result to null.
                        FileOutputStream outputStream = (FileOutputStream) resolver.openOutputStream(Objects.requireNonNull(uri));
                        boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                        Objects.requireNonNull(outputStream);
                        outputStream.close();
                        if (!written) {
                            throw new IOException("PNG not written");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        // The row inserted above is deleted, so a failed write leaves no empty
                        // gallery entry.
                        resolver.delete(uri, null, null);
                        uri = null;
                    }
                } else {
                        // A null or recycled bitmap is rejected before anything is written on the
                        // legacy path.
                        if (bitmap == null || bitmap.isRecycled()) {
                            uri = null;
                        } else {
                            String imageLoc = Environment.getExternalStorageDirectory() +"/"+"HappyDiwaliFrames";
                            File imageDir = new File(imageLoc);
                            if (!imageDir.exists()) {
                                imageDir.mkdirs();
                            }
                            FileOutputStream  outputStream = null;
                            // Gives a name of the form prefix_N.png, where N is the random number
                            // above.
                            String imageName = String.format("%s_%d.png", "HappyDiwaliFrames", randomNum );
                            File imageFile = new File(imageDir, imageName);
                            // An older file with the same name is deleted and then created again
                            // as an empty file before the new PNG overwrites it.
                            if (imageFile.exists()) {
                                if (imageFile.delete()) {
                                    try {
                                        imageFile.createNewFile();
                                    }  catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            try {
                                outputStream = new FileOutputStream(imageFile);
                                boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                                outputStream.close();
                                if (!written) {
                                    return null;
                                }
                            } catch (Exception e2) {
                                return null;
                            }

                            ContentValues values = new ContentValues(3);
                            values.put(MediaStore.Images.Media.TITLE, "HappyDiwaliFrames");
                            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                            // The DATA column records the absolute file path, so the media index
                            // can point to the file just written.
                            values.put(MediaStore.Images.Media.DATA, imageFile.getAbsolutePath());

                            // The returned Uri is a file Uri built from the path. It is set before
                            // the insert, and the Uri that insert returns is not used.
                            uri = Uri.fromFile(imageFile.getAbsoluteFile());

                            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                    }
            } catch (Exception e) {
                // Any exception anywhere in the save, including the null check on the Q path,
                // turns the result into null.
                uri = null;
            }
        return uri;
    }

    public void saveImage(View view)
    {
        // Shows the wait dialog, closes both panels and highlights the share control before the
        // delayed capture.
        progressDialog = ProgressDialog.show(this, "Please Wait", "Image is processing");
        changeColors();
        framesVisible = false;
        effectsVisible = false;
        effectsScroll.setVisibility(View.INVISIBLE);
        framesRecycler.setVisibility(View.INVISIBLE);
        shareButton.setColorFilter(getResources().getColor(R.color.selected_color), PorterDuff.Mode.MULTIPLY);
        doneText.setTextColor(getResources().getColor(R.color.selected_color));

        // The capture runs after 1000 ms on the main thread. By then the panels hidden above have
        // been laid out and drawn as invisible, so they do not appear in the screenshot.
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run() {
                screenshotBitmap = getScreenShot();
                String imgUri;
                // The screenshot overwrites the single fixed temp file, and imgUri holds its
                // directory, not a content Uri.
                imgUri = saveToInternalStorage(screenshotBitmap);
                if (imgUri == null) {
                    progressDialog.dismiss();
                    return;
                }
                // ShareActivity is started only while this app owns the top task. In both cases
                // the dialog is then dismissed and the share control is reset.
                if (isApplicationSentToBackground(getApplicationContext())) {
                } else
                    {
                    Intent intent = new Intent(ImageEditor.this, ShareActivity.class);
                    // The receiving side gets the directory path under this key and the category
                    // passed through unchanged.
                    intent.putExtra("imageToShare-uri", imgUri.toString());
                    intent.putExtra("category", category);
                    startActivity(intent);
                    }
                progressDialog.dismiss();
                shareButton.setColorFilter(getResources().getColor(R.color.defalut_color), PorterDuff.Mode.MULTIPLY);
                doneText.setTextColor(getResources().getColor(R.color.defalut_color));
            }
        }, 1000);
    }


    /**
     * Puts the photo back at scale 1.5, with no rotation, at the placement for frameStyle. Gesture
     * changes start again from here on the next touch. mAlpha is left unchanged.
     */
    public void setMatrix()
    {
        // The scale is set before the centre is computed, because the centre is measured on the
        // scaled image.
        mScaleFactor = 1.5f;
        mRotationDegrees = 0.f;
        mMatrix.reset();
        mMatrix = new Matrix();
        // This needs mImageWidth and mImageHeight to be set already. onCreate therefore calls
        // fitImageToScreen before setMatrix, and this step overrides the centred focus that
        // onCreate sets.
        float scaledImageCenterX = (mImageWidth * mScaleFactor) / 2;
        float scaledImageCenterY = (mImageHeight * mScaleFactor) / 2;

        mMatrix.postScale(mScaleFactor, mScaleFactor);

        // There are three placements: three quarters of the way across, one quarter across, or the
        // screen centre. The two side placements also sit 150 pixels below the vertical middle.
        switch (frameStyle)
        {
            // For example, with a width of 1080 and a usable height of 2190, case 0 gives a focus
            // of (810, 1095 + 150) = (810, 1245).
            case 0: mFocusX = ((float)screenWidth)/4*3; mFocusY = ((float)usableHeight)/2 + 150; break;
            case 1: mFocusX = ((float)screenWidth)/4; mFocusY = ((float)usableHeight)/2 + 150; break;
            case 2: mFocusX = ((float)screenWidth)/4*3;mFocusY = ((float)usableHeight)/2 + 150; break;
            case 3: mFocusX = ((float)screenWidth)/4*3;mFocusY = ((float)usableHeight)/2 + 150; break;
            case 4: mFocusX = ((float)screenWidth)/4*3; mFocusY = ((float)usableHeight)/2 + 150; break;
            case 5: mFocusX = ((float)screenWidth)/2; mFocusY = ((float)usableHeight)/2; break;
            case 6: mFocusX = ((float)screenWidth)/4*3; mFocusY = ((float)usableHeight)/2 + 150; break;
            case 7: mFocusX = ((float)screenWidth)/4; mFocusY = ((float)usableHeight)/2 + 150; break;
            case 8: mFocusX = ((float)screenWidth)/4; mFocusY = ((float)usableHeight)/2 + 150; break;
            case 9: mFocusX = ((float)screenWidth)/4*3; mFocusY = ((float)usableHeight)/2 + 150; break;
            case 10: mFocusX = ((float)screenWidth)/4*3; mFocusY = ((float)usableHeight)/2 + 150; break;
            case 11: mFocusX = ((float)screenWidth)/4; mFocusY = ((float)usableHeight)/2 + 150; break;
            case 12: mFocusX = ((float)screenWidth)/4; mFocusY = ((float)usableHeight)/2 + 150; break;
            case 13: mFocusX = ((float)screenWidth)/2; mFocusY = ((float)usableHeight)/2; break;
            case 14: mFocusX = ((float)screenWidth)/4*3; mFocusY = ((float)usableHeight)/2 + 150; break;
            case 15: mFocusX = ((float)screenWidth)/2; mFocusY = ((float)usableHeight)/2; break;
            case 16: mFocusX = ((float)screenWidth)/2; mFocusY = ((float)usableHeight)/2; break;
            case 17: mFocusX = ((float)screenWidth)/4*3; mFocusY = ((float)usableHeight)/2 + 150; break;
            case 18: mFocusX = ((float)screenWidth)/4; mFocusY = ((float)usableHeight)/2 + 150; break;
            case 19: mFocusX = ((float)screenWidth)/2; mFocusY = ((float)usableHeight)/2; break;
            case 20: mFocusX = ((float)screenWidth)/4; mFocusY = ((float)usableHeight)/2 + 150; break;
            case 21: mFocusX = ((float)screenWidth)/4*3; mFocusY = ((float)usableHeight)/2 + 150; break;
            case 22: mFocusX = ((float)screenWidth)/4*3; mFocusY = ((float)usableHeight)/2 + 150; break;
            case 23: mFocusX = ((float)screenWidth)/2; mFocusY = ((float)usableHeight)/2; break;
            case 24: mFocusX = ((float)screenWidth)/2; mFocusY = ((float)usableHeight)/2; break;
            case 25: mFocusX = ((float)screenWidth)/4; mFocusY = ((float)usableHeight)/2 + 150; break;
            case 26: mFocusX = ((float)screenWidth)/4*3; mFocusY = ((float)usableHeight)/2 + 150; break;
            case 27: mFocusX = ((float)screenWidth)/2; mFocusY = ((float)usableHeight)/2; break;
            case 28: mFocusX = ((float)screenWidth)/4*3; mFocusY = ((float)usableHeight)/2 + 150; break;
            case 29: mFocusX = ((float)screenWidth)/2; mFocusY = ((float)usableHeight)/2; break;
            case 30: mFocusX = ((float)screenWidth)/4*3; mFocusY = ((float)usableHeight)/2 + 150; break;
            case 31: mFocusX = ((float)screenWidth)/4*3; mFocusY = ((float)usableHeight)/2 + 150; break;
            case 32: mFocusX = ((float)screenWidth)/2; mFocusY = ((float)usableHeight)/2; break;
            case 33: mFocusX = ((float)screenWidth)/4*3; mFocusY = ((float)usableHeight)/2 + 150; break;
            case 34: mFocusX = ((float)screenWidth)/2; mFocusY = ((float)usableHeight)/2; break;
            case 35: mFocusX = ((float)screenWidth)/4*3; mFocusY = ((float)usableHeight)/2 + 150; break;
            case 36: mFocusX = ((float)screenWidth)/4; mFocusY = ((float)usableHeight)/2 + 150; break;
            case 37: mFocusX = ((float)screenWidth)/4*3; mFocusY = ((float)usableHeight)/2 + 150; break;
            case 38: mFocusX = ((float)screenWidth)/4*3; mFocusY = ((float)usableHeight)/2 + 150; break;
            case 39: mFocusX = ((float)screenWidth)/4; mFocusY = ((float)usableHeight)/2 + 150; break;
            case 40: mFocusX = ((float)screenWidth)/4; mFocusY = ((float)usableHeight)/2 + 150; break;
            case 41: mFocusX = ((float)screenWidth)/4*3; mFocusY = ((float)usableHeight)/2 + 150; break;
            case 42: mFocusX = ((float)screenWidth)/4*3; mFocusY = ((float)usableHeight)/2 + 150; break;
            case 43: mFocusX = ((float)screenWidth)/4; mFocusY = ((float)usableHeight)/2 + 150; break;
            case 44: mFocusX = ((float)screenWidth)/4; mFocusY = ((float)usableHeight)/2 + 150; break;
            case 45: mFocusX = ((float)screenWidth)/4; mFocusY = ((float)usableHeight)/2 + 150; break;
            case 46: mFocusX = ((float)screenWidth)/4*3; mFocusY = ((float)usableHeight)/2 + 150; break;
            case 47: mFocusX = ((float)screenWidth)/4; mFocusY = ((float)usableHeight)/2 + 150; break;
            case 48: mFocusX = ((float)screenWidth)/4; mFocusY = ((float)usableHeight)/2 + 150; break;
            case 49: mFocusX = ((float)screenWidth)/4; mFocusY = ((float)usableHeight)/2 + 150; break;
            case 50:  mFocusX = ((float)screenWidth)/2; mFocusY = ((float)usableHeight)/2; break;
            case 51: mFocusX = ((float)screenWidth)/4*3; mFocusY = ((float)usableHeight)/2 + 150;break;
            case 52: mFocusX = ((float)screenWidth)/4*3; mFocusY = ((float)usableHeight)/2 + 150; break;
            case 53: mFocusX = ((float)screenWidth)/4*3; mFocusY = ((float)usableHeight)/2 + 150; break;
            case 54:  mFocusX = ((float)screenWidth)/2; mFocusY = ((float)usableHeight)/2; break;
            case 55:  mFocusX = ((float)screenWidth)/2; mFocusY = ((float)usableHeight)/2; break;
            case 56:  mFocusX = ((float)screenWidth)/2; mFocusY = ((float)usableHeight)/2; break;
            case 57:  mFocusX = ((float)screenWidth)/2; mFocusY = ((float)usableHeight)/2; break;
            case 58:  mFocusX = ((float)screenWidth)/2; mFocusY = ((float)usableHeight)/2; break;
            case 59: mFocusX = ((float)screenWidth)/4; mFocusY = ((float)usableHeight)/2 + 150; break;
            case 60: mFocusX = ((float)screenWidth)/4; mFocusY = ((float)usableHeight)/2 + 150; break;
                // Any style not listed, including values above 60, centres the photo on the
                // screen.
                default:  mFocusX = ((float)screenWidth)/2; mFocusY = ((float)usableHeight)/2; break;
        }

        // The translation moves the scaled image centre onto the focus point. This is the same
        // final step that onTouch uses.
        float transx = mFocusX - scaledImageCenterX;
        float transy = mFocusY - scaledImageCenterY;

        mMatrix.postTranslate(transx, transy);
        bottomImageView.setImageMatrix(mMatrix);
    }

    /**
     * Lists the frame thumbnails. Each position p maps to the drawable named frame_(p+1), and
     * tapping a thumbnail applies that frame over the photo.
     */
    public class FramesAdapter extends RecyclerView.Adapter<FramesAdapter.MyViewHolder>
    {
        Context context;
        public FramesAdapter(Context context)
        {
            this.context = context;
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, final int position)
        {
            // The drawable is looked up by name at runtime. Each thumbnail is then loaded through
            // Glide into a square of one fifth of the screen width, for example 216 pixels on a
            // 1080-pixel screen, and only downsampled.
            int resId = getResources().getIdentifier("frame_" + (position+1), "drawable", getPackageName());
            Glide.with(ImageEditor.this)
                    .load(resId)
                    .override(screenWidth/5, screenWidth/5)
                    .apply(new RequestOptions().downsample(DownsampleStrategy.AT_MOST))
                    .into(holder.frameButton);

            // When the selected frame is bound, its button is stored again as selectedFrameButton,
            // so the highlight follows the view that is actually on screen.
            if (selectedFrame==position+1)
            {
                selectedFrameButton = holder.frameButton;
                selectedFrameButton.setBackgroundResource(R.drawable.transparent_bg);
            }

            holder.frameButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                // position is captured when the holder is bound, so the click uses the frame
                // number for that binding.
                int resId = getResources().getIdentifier("frame_" + (position+1), "drawable", getPackageName());
                topImageView.setImageResource(resId);
                if (selectedFrameButton!=null) {
                    selectedFrameButton.setBackgroundResource(0);
                }
                selectedFrame = position+1;
                // The new frame number becomes the placement style, and setMatrix then moves the
                // photo to that frame's position.
                frameStyle = selectedFrame;
                selectedFrameButton = (ImageButton) v;
                selectedFrameButton.setBackgroundResource(R.drawable.transparent_bg);
                    setMatrix();
                }
            });
        }

        @NonNull
        @Override
        public FramesAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            // Each item is inflated from its own row layout, which must contain a button with the
            // id imgButton.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.scrollframeslist, parent, false);
            return new MyViewHolder(view);
        }

        /**
         * Shows a fixed 57 frames, so the lookups reach frame_1 through frame_57.
         */
        @Override
        public int getItemCount() { return 57; }

        public class MyViewHolder extends RecyclerView.ViewHolder
        {

            /**
             * The thumbnail button. The adapter loads images into it, highlights it and sets its
             * click listener.
             */
            ImageButton frameButton;
            public MyViewHolder(@NonNull View itemView)
            {
                super(itemView);
                frameButton = itemView.findViewById(R.id.imgButton);
            }
        }
        /**
         * Each position gets its own view type, so RecyclerView reuses a holder only for the same
         * position it was created for.
         */
        @Override
        public int getItemViewType(int position) { return position; }

        /**
         * The position itself serves as the item id.
         */
        @Override
        public long getItemId(int pos) { return pos; }
    }
}
