/*
 * Full-screen Android editor that places a photo under a decorative frame overlay, lets the user
 * pan, pinch-zoom and rotate the photo, choose one of 53 frames, tap one of twenty filter buttons
 * or mirror the photo, and then captures the composed layout as a PNG for a sharing screen.
 * onCreate loads the photo from a private temp_img.png, scales it to the screen and sizes the
 * views around the first frame. Touch events feed three gesture detectors that update shared
 * scale, rotation and focus fields, and onTouch rebuilds the image matrix from those fields on
 * every event. Filters and flips work together through baseImage, unflippedImage and
 * currentFilter, so neither builds on the other's output. Saving hides the panels, waits one
 * second, draws the root layout into a bitmap and writes it to the same private file name before
 * starting ShareActivity.
 */
package com.dalladex.ChristmasFrames;

import android.annotation.SuppressLint;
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
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalladex.ChristmasFrames.Gestures.MoveGestureDetector;
import com.dalladex.ChristmasFrames.Gestures.RotateGestureDetector;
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
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Objects;
import java.util.Random;

/**
 * Implements OnTouchListener itself, so touches on the photo view arrive at onTouch below. All
 * editor state lives in fields shared by the click handlers, the gesture listeners and the inner
 * frames adapter.
 */
public class Imageselection extends AppCompatActivity implements View.OnTouchListener {

    static {
        // Loads the native image-processing library once, when the class is initialized, before
        // any photofilters Filter in applyFilter or applyCurrentFilter runs.
        System.loadLibrary("NativeImageProcessor");
    }

    /**
     * Image matrix for bottomImage. onTouch resets and rebuilds it from the gesture fields on
     * every event, and setMatrix replaces it when a frame is chosen.
     */
    private Matrix mMatrix = new Matrix();
    /**
     * Static, so the value set in onCreate is shared by every instance of the activity. It holds
     * the display width in pixels.
     */
    static int initialWidth;
    /**
     * sourceImage is the loaded photo scaled to the screen, and unflippedImage keeps that
     * unmirrored bitmap. baseImage is the current orientation, mirrored or not, that filters start
     * from. originalImage is a fresh render of baseImage. filteredImage, renderedImage and
     * outputImage hold filter results. frameBitmap is the first frame scaled to the screen, and
     * screenShot is the captured composition.
     */
    Bitmap originalImage, unflippedImage, renderedImage, outputImage, sourceImage, frameBitmap, screenShot, baseImage, filteredImage;
    ImageButton framesButton, effectsButton, doneButton, flipButton, selectedFilterButton, selectedFrameButton;
    HorizontalScrollView filterEffectView;
    RecyclerView framesList;
    ImageView bottomImage, topFrame;
    RelativeLayout rootLayout;
    LinearLayout buttonLayout;
    TextView flipText, framesText, doneText, effectsText;
    RelativeLayout exitLayout;
    Button yesButton, noButton;
    Matrix spareMatrix;
    /**
     * spareWidth is the screen width minus the width of the scaled first frame, and it picks one
     * of three layouts in onCreate.
     */
    int spareWidth, screenHeight, screenWidth;
    /**
     * The filter applied to the current photo, or null when the no-filter button is selected. It
     * is kept so a flip can apply it again to the re-rendered image.
     */
    Filter currentFilter;
    DisplayMetrics displayMetrics;
    /**
     * True while the photo is unmirrored. The flip button toggles it and picks which branch runs.
     */
    Boolean isOriginalOrientation = true;
    /**
     * Records which bottom panel the user opened, so onTouch can hide it while a finger is down
     * and show it again on release.
     */
    boolean filterVisible = false, framesVisible = true;
    /**
     * layoutMode chooses the photo's starting position in setMatrix and becomes the tapped frame's
     * 1-based number. selectedFrameIndex is the 1-based frame the adapter highlights. The initial
     * 49 falls in setMatrix's second group, so the photo first sits at three quarters of the
     * screen width.
     */
    int layoutMode = 49, selectedFrameIndex = 1;
    FramesAdapter framesAdapter;
    ProgressDialog progressDialog;
    String category;
    /**
     * Opens the content URI through the resolver and decodes it in one pass, and the
     * try-with-resources closes the stream. Any failure, including a stream BitmapFactory cannot
     * decode, leaves the result null, so callers must check for null.
     */
    public static Bitmap decodeUriToBitmap(Context mContext, Uri sendUri) {
        Bitmap getBitmap = null;
        try (InputStream image_stream = mContext.getContentResolver().openInputStream(sendUri)) {
            getBitmap = BitmapFactory.decodeStream(image_stream);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getBitmap;
    }

    /**
     * Clears the app cache directory recursively and swallows any exception, so a failed deletion
     * gives no signal.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception ignored) {
        }
    }

    /**
     * Depth-first delete: a directory's children go first, because File.delete removes only an
     * empty directory. The first child that fails stops the walk and returns false, leaving the
     * remaining entries in place. A null path, or one that is neither a file nor a directory,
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
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    /**
     * Returns a mirrored copy: type 1 negates y (upside down), type 2 negates x (left-right), and
     * any other type returns null. createBitmap rebases the transformed bounds, so the copy has
     * the same width and height as src.
     */
    public static Bitmap flip(Bitmap src, int type) {
        Matrix matrix = new Matrix();
        if (type == 1) {
            matrix.preScale(1.0f, -1.0f);
        } else if (type == 2) {
            matrix.preScale(-1.0f, 1.0f);// horizontal
        } else {
            return null;
        }
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * Writes the bitmap as PNG to a private app directory. It overwrites the same temp_img.png on
     * every call and returns the directory, not the file, or null if the PNG could not be written.
     */
    private String saveToInternalStorage(Bitmap bitmapImage) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());

        // getDir creates the folder if it is absent and returns the same private directory on
        // every call. Both onCreate and the share intent pass this kind of directory path and
        // append temp_img.png to it.
        File directory = cw.getDir("Christmas Frames", Context.MODE_PRIVATE);
        File mypath = new File(directory, "temp_img.png");

        FileOutputStream fos = null;
        boolean written = false;
        try {
            fos = new FileOutputStream(mypath);
            // Use the compress method on the BitMap object to write image to the OutputStream
            written = bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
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
        return written ? directory.getAbsolutePath() : null;
    }

    /**
     * Shows baseImage, then draws the view's drawable into a new ARGB_8888 bitmap of the
     * drawable's intrinsic size. The result, originalImage, is a separate bitmap from baseImage,
     * so each filter case in applyFilter starts from the current orientation without altering
     * baseImage. Calling it also replaces whatever filtered image was on screen.
     */
    public void GetOrizinalImage() {
        bottomImage.setImageBitmap(baseImage);
        Drawable drawable = bottomImage.getDrawable();
        originalImage = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(originalImage);
        drawable.draw(canvas);
    }

    /**
     * Click handler for the effects button: it closes the frames panel and toggles the filter
     * panel. All button tints are reset first, so the effects button ends up highlighted only when
     * the panel opens. Closing the panel leaves every button in the default color.
     */
    public void applyEffects(View v) {
        changeButColor();
        framesVisible = false;
        framesList.setVisibility(View.INVISIBLE);
        if (filterEffectView.getVisibility() == View.VISIBLE) {
            filterVisible = false;
            filterEffectView.setVisibility(View.INVISIBLE);
        } else {
            filterVisible = true;
            filterEffectView.setVisibility(View.VISIBLE);
            effectsText.setTextColor(getResources().getColor(R.color.selected_color));
            effectsButton.setColorFilter(getResources().getColor(R.color.selected_color));
        }
    }

    /**
     * Click handler shared by the twenty filter buttons, dispatched on the view id. Each case
     * re-renders originalImage from baseImage first, so filters replace rather than stack and keep
     * the current mirror state. Each case also stores its Filter in currentFilter so a later flip
     * can apply it again. Filter1 clears the filter and shows the plain render. An unknown id
     * falls to default, which leaves filteredImage and the highlighted button as they were.
     */
    public void applyFilter(View v) {
        switch (v.getId()) {
            case R.id.Filter1:
                GetOrizinalImage();
                currentFilter = null;
                filteredImage = originalImage;
                // The previous button loses its highlight before selectedFilterButton is
                // reassigned. The new button gets its highlight after the switch.
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter1);
                break;
            case R.id.Filter2:
                GetOrizinalImage();
                currentFilter = new Filter();
                // Each colour-overlay case builds one ColorOverlaySubFilter from an overlay depth
                // of 100 and three fractional red, green and blue values. Only those channel
                // values differ between the overlay cases.
                ColorOverlaySubFilter colorOverlaySubFilter = new ColorOverlaySubFilter(100, .7f, .0f, 1f);
                currentFilter.addSubFilter(colorOverlaySubFilter);
                filteredImage = currentFilter.processFilter(originalImage);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter2);
                break;
            case R.id.Filter3:
                GetOrizinalImage();
                currentFilter = new Filter();
                ColorOverlaySubFilter colorOverlaySubFilter1 = new ColorOverlaySubFilter(100, .2f, .2f, .0f);
                currentFilter.addSubFilter(colorOverlaySubFilter1);
                filteredImage = currentFilter.processFilter(originalImage);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter3);
                break;
            case R.id.Filter4:
                GetOrizinalImage();
                currentFilter = new Filter();
                ContrastSubFilter contrastSubFilter2 = new ContrastSubFilter(1.2f);
                currentFilter.addSubFilter(contrastSubFilter2);
                filteredImage = currentFilter.processFilter(originalImage);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter4);
                break;
            case R.id.Filter5:
                GetOrizinalImage();
                currentFilter = new Filter();
                BrightnessSubFilter brightnessSubFilter2 = new BrightnessSubFilter(30);
                currentFilter.addSubFilter(brightnessSubFilter2);
                filteredImage = currentFilter.processFilter(originalImage);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter5);
                break;
            case R.id.Filter6:
                GetOrizinalImage();
                currentFilter = new Filter();
                ColorOverlaySubFilter colorOverlaySubFilter2 = new ColorOverlaySubFilter(100, .0f, .4f, 1f);
                currentFilter.addSubFilter(colorOverlaySubFilter2);
                filteredImage = currentFilter.processFilter(originalImage);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter6);
                break;
            case R.id.Filter7:
                GetOrizinalImage();
                currentFilter = new Filter();
                ColorOverlaySubFilter colorOverlaySubFilter3 = new ColorOverlaySubFilter(100, .5f, .5f, .5f);
                currentFilter.addSubFilter(colorOverlaySubFilter3);
                filteredImage = currentFilter.processFilter(originalImage);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter7);
                break;
            case R.id.Filter8:
                GetOrizinalImage();
                currentFilter = new Filter();
                ColorOverlaySubFilter colorOverlaySubFilter4 = new ColorOverlaySubFilter(100, .1f, 1f, .8f);
                currentFilter.addSubFilter(colorOverlaySubFilter4);
                filteredImage = currentFilter.processFilter(originalImage);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter8);
                break;
            case R.id.Filter9:
                GetOrizinalImage();
                currentFilter = new Filter();
                ColorOverlaySubFilter colorOverlaySubFilter5 = new ColorOverlaySubFilter(100, .3f, .5f, .0f);
                currentFilter.addSubFilter(colorOverlaySubFilter5);
                filteredImage = currentFilter.processFilter(originalImage);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter9);
                break;
            case R.id.Filter10:
                GetOrizinalImage();
                currentFilter = new Filter();
                ColorOverlaySubFilter colorOverlaySubFilter6 = new ColorOverlaySubFilter(100, .8f, .0f, .5f);
                currentFilter.addSubFilter(colorOverlaySubFilter6);
                filteredImage = currentFilter.processFilter(originalImage);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter10);
                break;
            case R.id.Filter11:
                GetOrizinalImage();
                currentFilter = new Filter();
                ColorOverlaySubFilter colorOverlaySubFilter7 = new ColorOverlaySubFilter(100, 1f, .5f, .0f);
                currentFilter.addSubFilter(colorOverlaySubFilter7);
                filteredImage = currentFilter.processFilter(originalImage);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter11);
                break;
            case R.id.Filter12:
                GetOrizinalImage();
                currentFilter = new Filter();
                ColorOverlaySubFilter colorOverlaySubFilter8 = new ColorOverlaySubFilter(100, .0f, .0f, 1f);
                currentFilter.addSubFilter(colorOverlaySubFilter8);
                filteredImage = currentFilter.processFilter(originalImage);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter12);
                break;
            case R.id.Filter13:
                GetOrizinalImage();
                currentFilter = new Filter();
                ColorOverlaySubFilter colorOverlaySubFilter9 = new ColorOverlaySubFilter(100, 1f, .5f, .0f);
                currentFilter.addSubFilter(colorOverlaySubFilter9);
                filteredImage = currentFilter.processFilter(originalImage);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter13);
                break;
            case R.id.Filter14:
                GetOrizinalImage();
                currentFilter = new Filter();
                ColorOverlaySubFilter colorOverlaySubFilter10 = new ColorOverlaySubFilter(100, .3f, .0f, .8f);
                currentFilter.addSubFilter(colorOverlaySubFilter10);
                filteredImage = currentFilter.processFilter(originalImage);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter14);
                break;
            case R.id.Filter15:
                GetOrizinalImage();
                currentFilter = new Filter();
                VignetteSubFilter vignetteSubFilter2 = new VignetteSubFilter(getApplicationContext(), 200);
                currentFilter.addSubFilter(vignetteSubFilter2);
                filteredImage = currentFilter.processFilter(originalImage);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter15);
                break;
            case R.id.Filter16:
                GetOrizinalImage();
                currentFilter = new Filter();

                // A tone curve through three points for all channels together: input 0 maps to 0,
                // input 100 maps to 159, and 255 stays 255. The separate red, green and blue
                // arrays are passed as null, so only the combined rgb curve is supplied.
                Point point1 = new Point(0f, 0f);
                Point point2 = new Point(100f, 159f);
                Point point3 = new Point(255f, 255f);

                Point[] rgb1 = {point1, point2, point3};
                Point[] red1 = null;
                Point[] green1 = null;
                Point[] blue1 = null;
                ToneCurveSubFilter toneCurveSubFilter = new ToneCurveSubFilter(rgb1, red1, green1, blue1);
                currentFilter.addSubFilter(toneCurveSubFilter);
                filteredImage = currentFilter.processFilter(originalImage);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter16);
                break;
            case R.id.Filter17:
                GetOrizinalImage();
                currentFilter = new Filter();
                ColorOverlaySubFilter colorOverlaySubFilter11 = new ColorOverlaySubFilter(100, .8f, .0f, .0f);
                currentFilter.addSubFilter(colorOverlaySubFilter11);
                filteredImage = currentFilter.processFilter(originalImage);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter17);
                break;
            case R.id.Filter18:
                GetOrizinalImage();
                currentFilter = new Filter();
                ColorOverlaySubFilter colorOverlaySubFilter12 = new ColorOverlaySubFilter(100, .0f, .6f, .0f);
                currentFilter.addSubFilter(colorOverlaySubFilter12);
                filteredImage = currentFilter.processFilter(originalImage);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter18);
                break;
            case R.id.Filter19:
                GetOrizinalImage();
                currentFilter = new Filter();
                // Same three-point curve shape as Filter16, but the middle point is raised to 200,
                // so input 100 maps to 200 instead of 159.
                Point point4 = new Point(0f, 0f);
                Point point5 = new Point(100f, 200f);
                Point point6 = new Point(255f, 255f);

                Point[] rgb2 = {point4, point5, point6};
                Point[] red2 = null;
                Point[] green2 = null;
                Point[] blue2 = null;
                ToneCurveSubFilter toneCurveSubFilter2 = new ToneCurveSubFilter(rgb2, red2, green2, blue2);
                currentFilter.addSubFilter(toneCurveSubFilter2);
                filteredImage = currentFilter.processFilter(originalImage);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter19);
                break;
            case R.id.Filter20:
                GetOrizinalImage();
                currentFilter = new Filter();
                // A single saturation sub-filter with the value 4.3 and no other adjustments.
                SaturationSubFilter saturationSubFilter = new SaturationSubFilter(4.3f);
                currentFilter.addSubFilter(saturationSubFilter);
                filteredImage = currentFilter.processFilter(originalImage);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(R.id.Filter20);
                break;
            default:
                break;
        }

        // Runs for every id, including the default branch, so the view shows filteredImage
        // afterwards. The highlight resource then marks whichever button is now selected.
        bottomImage.setImageBitmap(filteredImage);
        selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
    }

    /**
     * Click handler for the frames button and the mirror of applyEffects. It closes the filter
     * panel and toggles the frame list, tinting the frames button only when the list opens.
     */
    public void applyFrame(View v) {
        changeButColor();
        filterEffectView.setVisibility(View.INVISIBLE);
        filterVisible = false;
        if (framesList.getVisibility() == View.VISIBLE) {
            framesVisible = false;
            framesList.setVisibility(View.INVISIBLE);
        } else {
            framesVisible = true;
            framesList.setVisibility(View.VISIBLE);
            framesText.setTextColor(getResources().getColor(R.color.selected_color));
            framesButton.setColorFilter(getResources().getColor(R.color.selected_color));
        }
    }

    /**
     * Re-renders the current unflipped photo into a fresh ARGB_8888 bitmap. applyCurrentFilter then
     * applies the current filter to it. Flipping therefore always starts from the unflipped
     * source, and mirroring twice never builds on an already flipped or filtered result.
     */
    public void renderFilteredImage() {
        bottomImage.setImageBitmap(unflippedImage);
        bottomImage.setImageAlpha(255);
        Drawable drawable = bottomImage.getDrawable();
        renderedImage = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(renderedImage);
        drawable.draw(canvas);
        applyCurrentFilter();
    }

    /**
     * Resets all four bottom-bar icons and labels to the default color. Callers then tint only the
     * button they activate.
     */
    public void changeButColor() {
        framesButton.setColorFilter(getResources().getColor(R.color.defalut_color));
        effectsButton.setColorFilter(getResources().getColor(R.color.defalut_color));
        doneButton.setColorFilter(getResources().getColor(R.color.defalut_color));
        flipButton.setColorFilter(getResources().getColor(R.color.defalut_color));

        framesText.setTextColor(getResources().getColor(R.color.defalut_color));
        flipText.setTextColor(getResources().getColor(R.color.defalut_color));
        doneText.setTextColor(getResources().getColor(R.color.defalut_color));
        effectsText.setTextColor(getResources().getColor(R.color.defalut_color));
    }

    /**
     * Must follow renderFilteredImage, which refreshes renderedImage. With no filter, outputImage
     * is the same bitmap object as renderedImage, not a copy.
     */
    public void applyCurrentFilter() {
        if (currentFilter == null) {
            outputImage = renderedImage;
        } else {
            outputImage = currentFilter.processFilter(renderedImage);
        }
    }

    /**
     * Draws the root layout into a bitmap of its measured size, so it captures what the frame and
     * photo views show, including the current image matrix. The white background set first stays
     * on the layout afterwards and fills any area the photo and frame leave uncovered. Any
     * exception, such as a zero measured size before layout, is logged and returns null.
     */
    public Bitmap getScreenShot() {
        Bitmap screenshot = null;
        try {
            RelativeLayout relativeLayout = findViewById(R.id.rootRelative);
            relativeLayout.setBackgroundColor(Color.WHITE);
            screenshot = Bitmap.createBitmap(relativeLayout.getMeasuredWidth(), relativeLayout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(screenshot);
            relativeLayout.draw(canvas);
        } catch (Exception e) {
            Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
        }
        return screenshot;
    }

    /**
     * Reports whether the top task belongs to another package, using
     * ActivityManager.getRunningTasks(1). An empty task list or any exception returns false, so
     * the caller treats the app as still in front.
     */
    public boolean isApplicationSentToBackground(final Context context) {
        try {
            ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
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
     * Registers a one-shot layout listener. The wrapper forwards the first global layout pass to
     * listener and then unregisters itself, so later layout passes do not reach it.
     */
    public void notifyWhenMeasured(final View target, final ViewTreeObserver.OnGlobalLayoutListener listener) {
        target.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                listener.onGlobalLayout();
                target.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    public void onBackPressed() {
        exitLayout.setVisibility(RelativeLayout.VISIBLE);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Title removal is requested before setContentView, which requestWindowFeature requires in
        // order to take effect.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_imageselection);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        framesList = findViewById(R.id.scrollViewImages_frames1);
        filterEffectView = findViewById(R.id.FilterEffectView);
        effectsButton = findViewById(R.id.efeectsVutton);
        flipButton = findViewById(R.id.flipview);
        framesButton = findViewById(R.id.frames);
        doneButton = findViewById(R.id.done);
        rootLayout = findViewById(R.id.rootRelative);
        buttonLayout = findViewById(R.id.buttonLayout1);
        bottomImage = findViewById(R.id.bot_img);
        topFrame = findViewById(R.id.top_frame);
        flipText = findViewById(R.id.flipview_text);
        framesText = findViewById(R.id.frames_text);
        doneText = findViewById(R.id.done_text);
        effectsText = findViewById(R.id.effects_text);
        exitLayout = findViewById(R.id.exit_layout);
        yesButton = findViewById(R.id.yes);
        noButton = findViewById(R.id.no);

        // Filter1, the no-filter button, starts highlighted, and the frames button starts tinted,
        // matching framesVisible starting as true.
        selectedFilterButton = findViewById(R.id.Filter1);
        selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
        framesText.setTextColor(getResources().getColor(R.color.selected_color));
        framesButton.setColorFilter(getResources().getColor(R.color.selected_color));


        // Pixel size of the display. It sizes the photo and frame and chooses the layout branch
        // below.
        displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        System.out.println("########## width " + screenWidth + " ######### height " + screenHeight);

        // Horizontal one-row grid of frame thumbnails. category is read here only to pass it on to
        // ShareActivity when saving.
        framesAdapter = new FramesAdapter(Imageselection.this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1, GridLayoutManager.HORIZONTAL, false);
        framesList.setLayoutManager(gridLayoutManager);
        framesList.setAdapter(framesAdapter);
        category = getIntent().getStringExtra("category");

        // The image_Uri extra holds a directory path, not a URI. The photo is the temp_img.png
        // inside it, the same file name saveToInternalStorage writes. An IOException is only
        // logged and leaves sourceImage unset.
        String cropImage = getIntent().getStringExtra("image_Uri");
        try {
            File f = new File(cropImage, "temp_img.png");
            FileInputStream in = new FileInputStream(f);
            sourceImage = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        System.out.println("@@@@@@@@@ bit width " + sourceImage.getWidth() + "@@@@@@@@@ bit height " + sourceImage.getHeight());
        try {
            // Scales the photo to fit within the screen while keeping its aspect ratio. If scaling
            // throws, the unscaled photo is kept.
            sourceImage = resizeImageToNewSize(sourceImage, screenWidth, screenHeight);
        } catch (Exception ignored) {
        }
        bottomImage.setImageBitmap(sourceImage);

        // baseImage and unflippedImage both start as the same bitmap object as sourceImage.
        // Flipping later gives baseImage a mirrored copy, while unflippedImage keeps the original.
        baseImage = sourceImage;
        unflippedImage = sourceImage;


        try {
            // The first frame drawable is fitted to the screen the same way, and its scaled width
            // decides how much room is left beside it.
            frameBitmap = resizeImageToNewSize(BitmapFactory.decodeResource(this.getResources(), R.drawable.frame_1), screenWidth, screenHeight);
        } catch (Exception ignored) {
        }
        // For example, on a 2340 by 1080 display a frame fitted to 1440 by 1080 leaves 900 pixels,
        // so the 100 dp branch below applies.
        spareWidth = screenWidth - frameBitmap.getWidth();

        // Less than 100 pixels spare: the photo, the frame and the root all fill the screen, and
        // the button bar only gets a gradient background.
        if (spareWidth < 100) {
            rootLayout.getLayoutParams().width = screenWidth;
            rootLayout.getLayoutParams().height = screenHeight;

            topFrame.getLayoutParams().width = screenWidth;
            topFrame.getLayoutParams().height = screenHeight;

            bottomImage.getLayoutParams().width = screenWidth;
            bottomImage.getLayoutParams().height = screenHeight;

            buttonLayout.setBackgroundResource(R.drawable.gradient8);
        }else if(spareWidth>=300){
            // 300 or more pixels spare: the picture area gives up 100 dp, converted to pixels
            // through density (300 px at density 3), and the button bar is placed to the right of
            // it.
            rootLayout.getLayoutParams().width = (int)(screenWidth-100*displayMetrics.density);
            rootLayout.getLayoutParams().height = screenHeight;

            topFrame.getLayoutParams().width = (int)(screenWidth-100*displayMetrics.density);
            topFrame.getLayoutParams().height = screenHeight;

            bottomImage.getLayoutParams().width = (int)(screenWidth-100*displayMetrics.density);
            bottomImage.getLayoutParams().height = screenHeight;

            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
            p.addRule(RelativeLayout.CENTER_IN_PARENT);
            p.addRule(RelativeLayout.RIGHT_OF, R.id.rootRelative);
            buttonLayout.setLayoutParams(p);

        }else {
            // Between 100 and 299 spare pixels the picture area shrinks by 80 dp instead, for
            // example 240 px at density 3, and the button bar again goes to its right.
            rootLayout.getLayoutParams().width = (int)(screenWidth-80*displayMetrics.density);
            rootLayout.getLayoutParams().height = screenHeight;

            topFrame.getLayoutParams().width =  (int)(screenWidth-80*displayMetrics.density);
            topFrame.getLayoutParams().height = screenHeight;

            bottomImage.getLayoutParams().width = (int)(screenWidth-80*displayMetrics.density);
            bottomImage.getLayoutParams().height = screenHeight;

            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
            p.addRule(RelativeLayout.CENTER_IN_PARENT);
            p.addRule(RelativeLayout.RIGHT_OF, R.id.rootRelative);
            buttonLayout.setLayoutParams(p);
        }

        System.out.println("############### buttonLayout1 " + (screenWidth - frameBitmap.getWidth()));
        // The overlay starts with the scaled first frame, matching selectedFrameIndex 1.
        topFrame.setImageBitmap(frameBitmap);

        // Only logs the button bar's measured width once the first layout pass has run.
        notifyWhenMeasured(buttonLayout, new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() { //This is called after layout.
                int rel_w = buttonLayout.getMeasuredWidth();
                System.out.print("rel_width: " + rel_w);
            }

        });

        // Size of the photo after scaling. onTouch and setMatrix use it to find the scaled photo's
        // center.
        mImageWidth = sourceImage.getWidth();
        mImageHeight = sourceImage.getHeight();
        // A local that shadows the field with the same display width. Only initialWidth below
        // reads it.
        int screenWidth = this.getResources().getDisplayMetrics().widthPixels;

        Display display = getWindowManager().getDefaultDisplay();
        // Display center as the starting focus. setMatrix, called right after, replaces it
        // according to layoutMode.
        mFocusX = display.getWidth() / 2f;
        mFocusY = display.getHeight() / 2f;
        bottomImage.setOnTouchListener(this);

        // Applies the starting scale of 1.5 and the frame-dependent position before any touch.
        setMatrix();

        // The detectors receive raw events in onTouch. Their listeners only update mScaleFactor,
        // mRotationDegrees and the focus fields.
        mScaleDetector = new ScaleGestureDetector(this.getApplicationContext(), new ScaleListener());
        mRotateDetector = new RotateGestureDetector(this.getApplicationContext(), new RotateListener());
        mMoveDetector = new MoveGestureDetector(this.getApplicationContext(), new MoveListener());
        spareMatrix = new Matrix();
        initialWidth = screenWidth;

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitLayout.setVisibility(RelativeLayout.INVISIBLE);
            }
        });

        // Flip handler: tints the flip button for 300 ms as press feedback, then mirrors or
        // restores the photo when a drawable is shown.
        flipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flipText.setTextColor(getResources().getColor(R.color.selected_color));
                flipButton.setColorFilter(getResources().getColor(R.color.selected_color));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flipText.setTextColor(getResources().getColor(R.color.defalut_color));
                        flipButton.setColorFilter(getResources().getColor(R.color.defalut_color));
                    }
                }, 300);
                if (bottomImage.getDrawable() == null) {
                    return;
                } else {
                    // isOriginalOrientation starts as true, so the first press takes this branch
                    // and mirrors the photo horizontally. Each later press alternates between the
                    // two branches.
                    if (isOriginalOrientation) {
                        isOriginalOrientation = false;
                        // Re-renders the unflipped photo with the current filter, then shows it
                        // mirrored. baseImage becomes the mirrored unfiltered copy, so later
                        // filter choices keep the mirror.
                        renderFilteredImage();
                        baseImage = flip(unflippedImage, 2);
                        bottomImage.setImageBitmap(flip(outputImage, 2));
                        flipButton.setImageResource(R.drawable.flip_2);
                        bottomImage.setImageAlpha(255);
                    } else {
                        isOriginalOrientation = true;
                        // Restores the unmirrored filtered photo. From here on, filter choices
                        // start again from unflippedImage through baseImage.
                        renderFilteredImage();
                        baseImage = unflippedImage;
                        bottomImage.setImageBitmap(outputImage);
                        flipButton.setImageResource(R.drawable.flip_1);
                        bottomImage.setImageAlpha(255);
                    }
                }

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (originalImage != null) {
            originalImage.recycle();
        }
        if (unflippedImage != null) {
            unflippedImage.recycle();
        }
        if (renderedImage != null) {
            renderedImage.recycle();
        }
        if (outputImage != null) {
            outputImage.recycle();
        }
        if (sourceImage != null) {
            sourceImage.recycle();
        }
        if (baseImage != null) {
            baseImage.recycle();
        }
        if (frameBitmap != null) {
            frameBitmap.recycle();
        }
        Runtime.getRuntime().gc();
        // deleteCache clears only getCacheDir. The private getDir folder holding temp_img.png is a
        // separate directory and is not touched here.
        Imageselection.deleteCache(this);
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        ((RelativeLayout) this.findViewById(R.id.main_rel)).removeAllViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mRotateDetector.onTouchEvent(event);
        mMoveDetector.onTouchEvent(event);

        float scaledImageCenterX = (mImageWidth * mScaleFactor) / 2;
        float scaledImageCenterY = (mImageHeight * mScaleFactor) / 2;

        // Resetting first makes each event's matrix depend only on the current field values, not
        // on the previous matrix.
        mMatrix.reset();
        mMatrix.postScale(mScaleFactor, mScaleFactor);
        mMatrix.postRotate(mRotationDegrees, scaledImageCenterX, scaledImageCenterY);
        mMatrix.postTranslate(mFocusX - scaledImageCenterX, mFocusY - scaledImageCenterY);
        ImageView view = (ImageView) v;
        view.setImageMatrix(mMatrix);
        view.setAlpha(mAlpha);

        // While a finger is down, the open panel is hidden; on ACTION_UP it returns according to
        // the flags. getAction is compared whole, so a second finger's pointer-down and pointer-up
        // events match neither case.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (filterVisible) {
                    filterEffectView.setVisibility(View.INVISIBLE);
                }
                if (framesVisible) {
                    framesList.setVisibility(View.INVISIBLE);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                if (filterVisible) {
                    filterEffectView.setVisibility(View.VISIBLE);
                }
                if (framesVisible) {
                    framesList.setVisibility(View.VISIBLE);
                }
                break;
        }
        // Returning true claims the whole gesture, so the move, up and multi-touch events keep
        // arriving.
        return true;
    }

    /**
     * Fits the image inside width by height while keeping its aspect ratio, using the smaller of
     * the two ratios, so one side can end up below the box. For example, 2000 by 1000 into 1080 by
     * 1920 gives ratios 0.54 and 1.92, so the scale is 0.54 and the result is 1080 by 540. The int
     * casts truncate. An image already at the exact size skips the ratio step.
     */
    public Bitmap resizeImageToNewSize(Bitmap image, int width, int height) {
        int screenWidth = width;
        int screenHeight = height;


        int imageWidth = image.getWidth();
        int imageHeight = image.getHeight();

        if (imageHeight != screenHeight || imageWidth != screenWidth) {
            float scale = 1.0f;
            float floatWidth = (float) imageWidth;
            float widthRatio = (float) screenWidth / floatWidth;
            float floatHeight = (float) imageHeight;
            float heightRatio = (float) screenHeight / floatHeight;
            if (widthRatio < heightRatio) {
                scale = widthRatio;
            } else {
                scale = heightRatio;
            }
            screenHeight = (int) (floatHeight * scale);
            screenWidth = (int) (floatWidth * scale);
        }

        return Bitmap.createScaledBitmap(image, screenWidth, screenHeight, true);
    }

    /**
     * View click handler that only forwards to saveImage.
     */
    public void save(View view) {
        saveImage(view);
    }

    /**
     * From Android Q onward the PNG goes through MediaStore into Pictures/Christmas Frames. Older
     * versions write the file directly under external storage and then register it. The random
     * suffix ranges from 0 to 999, so names can repeat. On the older path, a repeated name deletes
     * and replaces the existing file. If the PNG cannot be written, nothing stays registered and
     * null is returned.
     */
    public Uri saveBitmap(Bitmap finalBitmap) {
        final Random r = new Random();
        int i = r.nextInt(1000);
        String name = "Christmas Frames";
        Uri uri = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver contentResolver = this.getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, name + "_" + i + ".png");
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + name);
                // insert creates the MediaStore entry first and returns its URI, or null, and the
                // PNG is then streamed into that entry.
                uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                try {
                    Objects.requireNonNull(uri);
                    OutputStream stream = contentResolver.openOutputStream(uri);
                    boolean written = finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, (FileOutputStream) stream);
                    Objects.requireNonNull(stream);
                    stream.close();
                    if (!written) {
                        throw new IOException("PNG not written");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    contentResolver.delete(uri, null, null);
                    uri = null;
                }
            } else {
                // The legacy path checks the bitmap first. A null or recycled bitmap returns null
                // before any directory is created.
                if (finalBitmap == null || finalBitmap.isRecycled()) {
                    return null;
                }


                File createDir = new File(Environment.getExternalStorageDirectory() + "/" + name);
                if (!createDir.exists()) {
                    createDir.mkdirs();
                }
                // For example, a random value of 42 gives the name Christmas Frames_42.png.
                String file = String.format("%s_%d.png", name, i);
                File dst = new File(createDir, file);
                if (dst.exists()) {
                    if (dst.delete()) {
                        try {
                            dst.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                try {
                    FileOutputStream stream = new FileOutputStream(dst);
                    boolean written = finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    stream.close();
                    if (!written) {
                        return null;
                    }
                } catch (Exception e) {
                    return null;
                }
                // Registers the finished file by its absolute path. The URI returned is a file URI
                // built from that path, not the one insert produces.
                ContentValues values = new ContentValues(3);
                values.put(MediaStore.MediaColumns.TITLE, name);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                values.put(MediaStore.MediaColumns.DATA, dst.getAbsolutePath());
                uri = Uri.fromFile(dst.getAbsoluteFile());
                this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        } catch (Exception e) {
            // Any other exception on either path returns null.
            uri = null;
        }
        return uri;
    }

    /**
     * Closes both panels, tints only the done button and shows a progress dialog. One second
     * later, on the main thread, it captures the root layout and writes it to the private temp
     * file. The share screen receives the directory path and the category, using the same
     * path-plus-temp_img.png convention that onCreate reads. If the write fails, the dialog closes
     * and the done button keeps its selected tint.
     */
    public void saveImage(View view) {
        progressDialog = ProgressDialog.show(this, "Please Wait", "Image is processing");
        changeButColor();
        framesVisible = false;
        filterVisible = false;
        filterEffectView.setVisibility(View.INVISIBLE);
        framesList.setVisibility(View.INVISIBLE);
        doneText.setTextColor(getResources().getColor(R.color.selected_color));
        doneButton.setColorFilter(getResources().getColor(R.color.selected_color));

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                screenShot = getScreenShot();
                String savedDir = saveToInternalStorage(screenShot);
                if (savedDir == null) {
                    progressDialog.dismiss();
                    return;
                }
                // When another app's task is on top, no share screen opens, but the file is
                // already written and the dialog still closes.
                if (!isApplicationSentToBackground(getApplicationContext())) {
                    Intent intent = new Intent(Imageselection.this, ShareActivity.class);
                    intent.putExtra("imageToShare-uri", savedDir.toString());
                    intent.putExtra("category", category);
                    Imageselection.this.startActivity(intent);
                }
                progressDialog.dismiss();
                doneText.setTextColor(getResources().getColor(R.color.defalut_color));
                doneButton.setColorFilter(getResources().getColor(R.color.defalut_color));
            }
        }, 1000);
    }

    /**
     * Gesture state shared by the listeners below and read by onTouch. mFocusX and mFocusY are the
     * screen point where the scaled photo's center is placed.
     */
    private float mScaleFactor = 1.f;
    private float mRotationDegrees = 0.0f;
    private float mFocusX = 0.0f;
    private float mFocusY = 0.0f;
    private int mAlpha = 255;

    private ScaleGestureDetector mScaleDetector;
    private RotateGestureDetector mRotateDetector;
    private MoveGestureDetector mMoveDetector;

    /**
     * Size of the scaled photo, set in onCreate before setMatrix runs.
     */
    private int mImageWidth;
    private int mImageHeight;

    /**
     * Multiplies the running scale by each pinch step's ratio and clamps the result to 0.1 through
     * 10. For example, 9.0 times 1.2 is 10.8, which clamps to 10.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            mScaleFactor *= detector.getScaleFactor();

            // Don't let the object get too small or too large.
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 10.0f));

            return true;
        }
    }

    /**
     * Subtracts each step's angle change from the running rotation. onTouch rotates about the
     * scaled photo's center by that total.
     */
    private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            mRotationDegrees -= detector.getRotationDegreesDelta();
            return true;
        }
    }

    /**
     * Adds each step's focus movement to the focus point, which drags the photo's center by the
     * same number of pixels.
     */
    private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            PointF d = detector.getFocusDelta();
            mFocusX += d.x;
            mFocusY += d.y;
            return true;
        }
    }

    /**
     * Resets the photo to scale 1.5 with no rotation, then places its scaled center at a point
     * chosen by layoutMode, discarding any pan, zoom or rotation. It is called from onCreate and
     * whenever a frame is tapped. For example, on a 1080 by 1920 screen the first group of modes
     * puts the center at (270, 1110), the second at (810, 1110), and any other mode at (540, 960).
     */
    public void setMatrix() {
        mScaleFactor = 1.5f;
        mRotationDegrees = 0.f;

        mMatrix.reset();
        mMatrix = new Matrix();
        float scaledImageCenterX = (mImageWidth * mScaleFactor) / 2;
        float scaledImageCenterY = (mImageHeight * mScaleFactor) / 2;

        mMatrix.postScale(mScaleFactor, mScaleFactor);

        // Initial photo position depends on the selected frame
        switch (layoutMode) {
            case 2:
            case 3:
            case 13:
            case 15:
            case 16:
            case 17:
            case 19:
            case 22:
            case 25:
            case 26:
            case 50:
            case 51:
            case 52:
                mFocusX = screenWidth / 4.0f;
                mFocusY = screenHeight / 2.0f + 150;
                break;
            case 4:
            case 5:
            case 9:
            case 20:
            case 24:
            case 27:
            case 28:
            case 30:
            case 31:
            case 34:
            case 35:
            case 37:
            case 49:
            case 53:
                mFocusX = screenWidth / 4.0f * 3.0f;
                mFocusY = screenHeight / 2.0f + 150;
                break;
            default:
                mFocusX = screenWidth / 2.0f;
                mFocusY = screenHeight / 2.0f;
                break;
        }

        // Uses the same translation rule as onTouch. Because the scale, rotation and focus fields
        // were updated here too, the next touch continues from this pose.
        float transX = mFocusX - scaledImageCenterX;
        float transY = mFocusY - scaledImageCenterY;
        mMatrix.postTranslate(transX, transY);
        bottomImage.setImageMatrix(mMatrix);

    }

    /**
     * Supplies the 53 frame thumbnails, looked up by name as frame_1 through frame_53, and handles
     * frame selection.
     */
    public class FramesAdapter extends RecyclerView.Adapter<FramesAdapter.MyViewHolder> {
        Context context;

        public FramesAdapter(Context context) {
            this.context = context;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position gives each item its own view type, so a holder created for
            // one position is never reused for another.
            return position;
        }

        @Override
        public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
            // Looks up the drawable by name from the 1-based position. getIdentifier returns 0
            // when no such name exists.
            int resourceId = getResources().getIdentifier("frame_" + (position + 1), "drawable", getPackageName());

            // Glide loads the thumbnail limited to a fifth of the screen width on each side,
            // downsampling so the result is at most that size.
            Glide.with(Imageselection.this)
                    .load(resourceId)
                    .override(screenWidth/5, screenWidth/5)
                    .apply(new RequestOptions().downsample(DownsampleStrategy.AT_MOST))
                    .into(holder.imageButton);
            // Re-highlights the selected frame whenever its row is bound again, and keeps
            // selectedFrameButton pointing at the bound view.
            if (selectedFrameIndex == position + 1) {
                selectedFrameButton = holder.imageButton;
                selectedFrameButton.setBackgroundResource(R.drawable.transparent_bg);
            }
            holder.imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a frame swaps the overlay and moves the highlight from the previous
                    // button to this one. It stores the 1-based number in both selectedFrameIndex
                    // and layoutMode, then re-runs setMatrix, so the photo jumps to that frame's
                    // starting position at scale 1.5.
                    int resource = getResources().getIdentifier("frame_" + (position + 1), "drawable", getPackageName());
                    topFrame.setImageResource(resource);
                    if (selectedFrameButton != null) {
                        selectedFrameButton.setBackgroundResource(0);
                    }
                    selectedFrameIndex = position + 1;
                    layoutMode = position + 1;
                    selectedFrameButton = (ImageButton) v;
                    selectedFrameButton.setBackgroundResource(R.drawable.transparent_bg);
                    setMatrix();
                }
            });
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.scrollframeslist, parent, false);
            return new MyViewHolder(v);
        }

        @Override
        public int getItemCount() {
            // Fixed count: positions 0 to 52 map to frame_1 through frame_53.
            return 53;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageButton imageButton;

            /**
             * Caches the thumbnail button from the inflated row so binding does not search the
             * view each time.
             */
            public MyViewHolder(View itemView) {
                super(itemView);
                imageButton = itemView.findViewById(R.id.imgButton);
            }
        }
    }
}
