/*
 * Lets the user place a photo under a decorative frame, then move, rotate and pinch-scale it, flip
 * it, apply a colour filter, and save the composed square as a PNG for the share screen. onCreate
 * reads the photo from a private-storage PNG named in the launching intent and sizes the root view
 * to a square of the screen width. Once that view is measured, both photo and frame are fitted
 * into it. Touch gestures update shared scale, rotation, focus and alpha fields, and the photo's
 * image matrix is rebuilt from those fields. A chosen filter is kept in imageFilter so the flip
 * button can redraw it from the unflipped selectedImage. Saving screenshots the root view, writes
 * it to private storage and passes that directory to ShareActivity, while the activity also drives
 * banner and interstitial ads and an exit confirmation panel.
 */
package com.dalladex.ChristmasFrames;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalladex.ChristmasFrames.Ads.AdmobConsent;
import com.dalladex.ChristmasFrames.Ads.AdmobFullScreenAd2;
import com.dalladex.ChristmasFrames.Gestures.MoveGestureDetector;
import com.dalladex.ChristmasFrames.Gestures.RotateGestureDetector;
import com.dalladex.ChristmasFrames.Gestures.ShoveGestureDetector;
import com.dalladex.ChristmasFrames.openadclasses.ConstantValues;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;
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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class DpActivity extends AppCompatActivity {
    /**
     * Static copy of screenwidth, assigned in onCreate; it keeps the value of the most recently
     * created instance.
     */
    static int sharedScreenWidth;
    /**
     * The bitmap every filter choice starts from: the fitted photo, or its horizontal mirror after
     * a flip. GetOrizinalImage copies it before a filter runs, so this bitmap itself is never
     * filtered.
     */
    Bitmap baseBitmap;
    String category;
    HorizontalScrollView filterHorScrollinFilterList;
    ImageView imagetoEdit;
    ImageView topImage;
    Button no;
    /**
     * Fresh copy of baseBitmap made by GetOrizinalImage on every filter choice; the chosen filter
     * is run on this copy.
     */
    Bitmap originalImage;
    ProgressDialog progress;
    /**
     * Output of applyCurrentFilter. With no filter set it is the very same object as bitmap, not a
     * copy, so both names point at one bitmap.
     */
    Bitmap result;
    ScaleGestureDetector scaleGestureDetector;
    /**
     * Reused by ScaleLitener to hold only the ratio between the new and old scale, applied about
     * the photo's centre.
     */
    Matrix scaleMatrix;
    RecyclerView scrollView;
    RelativeLayout rootRelative;
    RelativeLayout exit_layout;
    RelativeLayout rel_lottie_ad;
    AdView bannerAd;
    Button yes;
    Bitmap screenshot;
    Bitmap bm;
    Bitmap frameImage;
    final Context activityContext = this;
    /**
     * Image matrix of the photo view. mTouchListener1 rebuilds it from the fields below on every
     * touch of the photo, while ScaleLitener concatenates onto it between those rebuilds.
     */
    private Matrix mMatrix = new Matrix();
    /**
     * Current zoom of the photo; both scale listeners clamp it to the range 0.1 to 10.
     */
    private float mScaleFactor = 1.0f;
    /**
     * Accumulated rotation in degrees with no range limit; Matrix.postRotate accepts any angle.
     */
    private float mRotationDegrees = 0.0f;
    /**
     * mFocusX and mFocusY are the view coordinates where the photo's centre is drawn; moves add to
     * them and pinches scale about them.
     */
    private float mFocusX = 0.0f;
    private float mFocusY = 0.0f;
    boolean filterApplied = false;
    int screenwidth = 0;
    int screenheight = 0;
    private ScaleGestureDetector mScaleDetector;
    private RotateGestureDetector mRotateDetector;
    private MoveGestureDetector mMoveDetector;
    private ShoveGestureDetector mShoveDetector;
    private int mImageWidth;
    private int mImageHeight;
    /**
     * Alpha from 0 to 255, passed to ImageView.setAlpha on every touch of the photo.
     */
    private int mAlpha = 255;

    static {
        // The photo filter library's processFilter runs native code from this library, so it is
        // loaded once when the class is first initialised, before any filter can run.
        System.loadLibrary("NativeImageProcessor");
    }

    /**
     * Empties the app's cache directory, removing the directory itself too. Any exception from the
     * walk is swallowed, so onDestroy always continues past this call.
     */
    public static void deleteCache(Context context) {
        try {
            deleteDir(context.getCacheDir());
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth first: children before their parent, because File.delete refuses a directory
     * that still has entries. An empty directory skips the loop and is deleted at once.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                // The walk stops at the first child that cannot be deleted and returns false,
                // leaving that child, any later siblings and every ancestor in place.
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir == null || !dir.isFile()) {
            // A null path, or one that is neither a directory nor a regular file (for example,
            // missing), reports false without deleting anything.
            return false;
        } else {
            return dir.delete();
        }
    }

    public Bitmap getScreenShot() {
        // Renders the root view holding the photo and frame into a new ARGB_8888 bitmap of the
        // view's current size.
        View view = findViewById(R.id.rootRelative);
        view.setDrawingCacheEnabled(true);
        // The drawing cache copy supplies only the width and height; the pixels of the returned
        // bitmap come from view.draw below.
        Bitmap cached = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        Bitmap drawn = Bitmap.createBitmap(cached.getWidth(), cached.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(drawn);
        // Drawing onto a fresh ARGB_8888 bitmap keeps any area the view leaves undrawn transparent
        // in the saved PNG.
        view.draw(canvas);
        return drawn;
    }

    /**
     * Always writes to the same file name, so each save overwrites the previous image. Returns the
     * directory path, not the file path; the receiver must append "temp_img.png" itself, the way
     * onCreate reads its input. If writing fails, the error is printed and null is returned.
     */
    private String saveToInternalStorage(Bitmap bitmapImage) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        // getDir creates this app-private directory if it does not exist yet, so the first save
        // needs no setup.
        File directory = cw.getDir("HappyDiwaliFrames", Context.MODE_PRIVATE);
        File mypath = new File(directory, "temp_img.png");
        FileOutputStream fos = null;
        boolean saved = false;
        try {
            fos = new FileOutputStream(mypath);
            // PNG is lossless, so the quality argument 100 has no effect. compress returns false
            // when encoding fails, which also makes the method return null.
            saved = bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // A null return makes saveImage skip opening the share screen.
        return saved ? directory.getAbsolutePath() : null;
    }

    // type 1 flips vertically, type 2 horizontally
    public static Bitmap flip(Bitmap src, int type) {
        // The mirror matrix is applied by Bitmap.createBitmap, which moves the mirrored bounds
        // back to the origin, so the result keeps the source's width and height.
        Matrix matrix = new Matrix();
        if (type == 1) {
            matrix.preScale(1.0f, -1.0f);
        } else if (type != 2) {
            // Any type other than 1 or 2 returns null without creating a bitmap.
            return null;
        } else {
            matrix.preScale(-1.0f, 1.0f);
        }
        // The filter flag true asks for bilinear filtering while the matrix is applied.
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * One-based index of the chosen frame, matching drawable profile_N. It starts at 1 because
     * onCreate decodes profile_1 as the initial frame.
     */
    int selected_bg_position = 1;

    /**
     * Feeds the horizontal frame strip. Each row shows the thumbnail of drawable profile_(position
     * + 1) and, when tapped, puts that frame over the photo and moves the highlight to the tapped
     * button.
     */
    public class FramesAdapter extends RecyclerView.Adapter<FramesAdapter.MyViewHolder> {
        Context context;

        public FramesAdapter(Context context) {
            this.context = context;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.scrolldplist, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
            // Maps the zero-based position to a drawable by name: position 0 gives profile_1,
            // position 54 gives profile_55.
            int resId = DpActivity.this.getResources().getIdentifier("profile_" + (position + 1), "drawable", DpActivity.this.getPackageName());
            RequestBuilder<Drawable> requestBuilder = Glide.with(DpActivity.this).load(Integer.valueOf(resId));
            // Thumbnails are requested as squares a fifth of the screen width wide, for example
            // 216 by 216 on a 1080-pixel-wide screen, using Glide's AT_MOST downsample strategy.
            requestBuilder.override(DpActivity.this.screenwidth / 5, DpActivity.this.screenwidth / 5).apply(new RequestOptions().downsample(DownsampleStrategy.AT_MOST)).into(holder.my_image_view);
            // When the chosen frame's row is bound again, for instance after scrolling back, it
            // becomes selectedFrameButton again and gets its highlight back.
            if (DpActivity.this.selected_bg_position == position + 1) {
                DpActivity.this.selectedFrameButton = holder.my_image_view;
                DpActivity.this.selectedFrameButton.setBackgroundResource(R.drawable.transparent_bg);
            }
            holder.my_image_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The same one-based index the thumbnail used, so the overlay matches the
                    // tapped thumbnail.
                    int index = position + 1;
                    DpActivity.this.selected_bg_position = index;
                    int resId1 = DpActivity.this.getResources().getIdentifier("profile_" + index, "drawable", DpActivity.this.getPackageName());
                    // Sets the overlay straight from the drawable resource, replacing the fitted
                    // frame bitmap that onGlobalLayout put there.
                    DpActivity.this.topImage.setImageResource(resId1);
                    // Clears the previous highlight first, then marks the tapped button. The
                    // tapped view is my_image_view, an ImageButton, which makes the cast match.
                    if (DpActivity.this.selectedFrameButton != null) {
                        DpActivity.this.selectedFrameButton.setBackgroundResource(0);
                    }
                    DpActivity.this.selectedFrameButton = (ImageButton) view;
                    DpActivity.this.selectedFrameButton.setBackgroundResource(R.drawable.transparent_bg);
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            // Giving every position its own view type means RecyclerView reuses a holder only for
            // the position it was bound at.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            // Fifty-five frames, profile_1 to profile_55, as built by onBindViewHolder.
            return 55;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageButton my_image_view;
            RelativeLayout relLay;

            public MyViewHolder(View itemView) {
                super(itemView);
                this.my_image_view = itemView.findViewById(R.id.profileframe_button);
                this.relLay = itemView.findViewById(R.id.relLay);
            }
        }
    }

    Filter imageFilter = null;

    @Override
    public void onBackPressed() {
        // Back does not finish the activity; it shows the exit panel, whose no and yes buttons
        // decide.
        this.exit_layout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requesting no title bar must happen before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_dp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.rel_lottie_ad = findViewById(R.id.rel_lottie_ad);
        // When no consent preferences exist, only an AdmobConsent is constructed and no ad is
        // loaded on this screen.
        SharedPreferences sharedPreferences = AdmobConsent.sharedPreferences_consent;
        if (sharedPreferences != null) {
            // Ads are requested only when the stored consent flag is true; a missing flag counts
            // as false.
            if (sharedPreferences.getBoolean("consent", false)) {
                this.bannerAd = findViewById(R.id.bannerAd);
                AdRequest adRequest = new AdRequest.Builder().build();
                this.bannerAd.loadAd(adRequest);
                // An interstitial is already held in the static field, so it is shown after the
                // overlay delay.
                if (AdmobFullScreenAd2.interstitialAd_admob_share != null) {
                    // The overlay shows for 2500 ms, then the interstitial is shown.
                    this.rel_lottie_ad.setVisibility(View.VISIBLE);
                    this.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DpActivity.this.rel_lottie_ad.setVisibility(View.INVISIBLE);
                            AdmobFullScreenAd2.interstitialAd_admob_share.show(DpActivity.this);
                        }
                    }, 2500L);
                    // The callback is registered now, 2500 ms before the delayed show runs, so
                    // every outcome of that show reaches it.
                    AdmobFullScreenAd2.interstitialAd_admob_share.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            ConstantValues.mIntersterialAd_showing = true;
                            DpActivity.this.rel_lottie_ad.setVisibility(View.INVISIBLE);
                            // Dismissal and failure both hide the overlay and construct a new
                            // AdmobFullScreenAd2 with this activity.
                            new AdmobFullScreenAd2(DpActivity.this);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            ConstantValues.mIntersterialAd_showing = false;
                            DpActivity.this.rel_lottie_ad.setVisibility(View.INVISIBLE);
                            new AdmobFullScreenAd2(DpActivity.this);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            ConstantValues.mIntersterialAd_showing = true;
                        }

                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                        }
                    });
                } else {
                    // Without a held interstitial, the flag is cleared and a new
                    // AdmobFullScreenAd2 is constructed for this activity.
                    ConstantValues.mIntersterialAd_showing = false;
                    new AdmobFullScreenAd2(this);
                }
            }
        } else {
            new AdmobConsent(this);
        }
        this.selectsuitbutton = findViewById(R.id.selectsuitbutton);
        this.shareimagebutton = findViewById(R.id.shareimagebutton);
        this.flipview = findViewById(R.id.flipview);
        this.Photo = findViewById(R.id.Photo);
        this.share_text = findViewById(R.id.save_text);
        this.btn_edit = findViewById(R.id.effects_text);
        this.flip_text = findViewById(R.id.flip_text);
        this.btn_select_suit_text = findViewById(R.id.frames_text);
        this.topImage = findViewById(R.id.top);
        this.imagetoEdit = findViewById(R.id.bottom);
        this.scrollView = findViewById(R.id.scrollViewImages_frames);
        this.filterHorScrollinFilterList = findViewById(R.id.effectsScroll);
        this.rootRelative = findViewById(R.id.rootRelative);
        this.framesAdapter = new FramesAdapter(this);
        // One span with horizontal orientation gives a single horizontally scrolling row of
        // frames.
        GridLayoutManager mLayoutManager2 = new GridLayoutManager(getApplicationContext(), 1, GridLayoutManager.HORIZONTAL, false);
        this.scrollView.setLayoutManager(mLayoutManager2);
        this.scrollView.setAdapter(this.framesAdapter);
        this.no = findViewById(R.id.no);
        this.yes = findViewById(R.id.yes);
        this.exit_layout = findViewById(R.id.exit_layout);
        SlideApplication.isInitialized = true;
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Pixel size of the display, used for the square root view, thumbnail sizes and the
        // fallback placement below.
        this.screenwidth = displayMetrics.widthPixels;
        this.screenheight = displayMetrics.heightPixels;
        this.category = getIntent().getStringExtra("category");
        System.out.println("@@@@@@@@@@@ catname :" + this.category);
        String uri_s = getIntent().getStringExtra("image_Uri");
        // Reads temp_img.png from the directory passed as "image_Uri", the same file name
        // saveToInternalStorage writes. On an IOException the trace is printed and bm stays null.
        try (FileInputStream in = new FileInputStream(new File(uri_s, "temp_img.png"))) {
            this.bm = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Until layout finishes, every photo field points at the decoded bitmap; onGlobalLayout
        // then replaces them with the fitted copy.
        this.baseBitmap = this.bm;
        this.mImageWidth = this.baseBitmap.getWidth();
        this.mImageHeight = this.bm.getHeight();
        this.photo = this.bm;
        // Forces a square root view as wide as the screen, for example 1080 by 1080, so the saved
        // image is square.
        this.rootRelative.getLayoutParams().width = this.screenwidth;
        this.rootRelative.getLayoutParams().height = this.screenwidth;
        // Starts with profile_1 so the overlay matches the initial selected_bg_position of 1.
        this.frameImage = BitmapFactory.decodeResource(getResources(), R.drawable.profile_1);
        // The frame strip is visible first, so its button and label start highlighted.
        this.selectsuitbutton.setColorFilter(getResources().getColor(R.color.selected_color), PorterDuff.Mode.MULTIPLY);
        this.btn_select_suit_text.setTextColor(getResources().getColor(R.color.selected_color));
        System.out.print("rel width " + this.rootRelative.getWidth() + " rel height " + this.rootRelative.getHeight());
        Display display = getWindowManager().getDefaultDisplay();
        display.getWidth();
        display.getHeight();
        // Provisional focus from the decoded size; onGlobalLayout replaces it with the centre of
        // the fitted photo.
        this.mFocusX = this.mImageWidth / 2.0f;
        this.mFocusY = this.mImageHeight / 2.0f;
        this.imagetoEdit.setOnTouchListener(this.mTouchListener1);
        // With scale 1.0, w is the full width and h is half the height, so newX = width/2 -
        // width/2 = 0 and newY = height/2 - height/2 = 0. The photo therefore starts at the
        // top-left corner.
        float w = this.mImageWidth * this.mScaleFactor;
        float h = (this.mImageHeight * this.mScaleFactor) / 2.0f;
        this.mMatrix.postScale(this.mScaleFactor, this.mScaleFactor);
        float newX = this.mFocusX - (w / 2.0f);
        float newY = this.mFocusY - h;
        System.out.println(" newX " + newX + " newY " + newY);
        // Only if newX falls left of 0 or beyond the screen width is the photo centred on the
        // screen instead, and the focus is moved there to match.
        if (newX < 0.0f || newX > this.screenwidth) {
            newX = this.screenwidth / 2.0f;
            newY = this.screenheight / 2.0f;
            this.mFocusX = newX;
            this.mFocusY = newY;
        }
        this.mMatrix.postTranslate(newX, newY);
        this.imagetoEdit.setImageMatrix(this.mMatrix);
        // These four detectors are fed by mTouchListener1 and update scale, rotation, focus and
        // alpha.
        this.mScaleDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());
        this.mRotateDetector = new RotateGestureDetector(getApplicationContext(), new RotateListener());
        this.mMoveDetector = new MoveGestureDetector(getApplicationContext(), new MoveListener());
        this.mShoveDetector = new ShoveGestureDetector(getApplicationContext(), new ShoveListener());
        this.scaleMatrix = new Matrix();
        // A separate scale detector for touches that reach the activity's own onTouchEvent, not
        // the photo view.
        this.scaleGestureDetector = new ScaleGestureDetector(this, new ScaleLitener());
        sharedScreenWidth = this.screenwidth;
        this.filterHorScrollinFilterList.setVisibility(View.INVISIBLE);
        this.scrollView.setVisibility(View.VISIBLE);
        // Filter1 starts highlighted, matching imageFilter starting as null (no filter).
        this.currentButtonEffect = findViewById(R.id.Filter1);
        this.currentButtonEffect.setBackgroundResource(R.drawable.transparent_bg);
        // Runs once after the root view has its real size. The photo and frame can only be fitted
        // to it then, and the gestures depend on the fitted size.
        notifyWhenMeasured(this.rootRelative, new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                DpActivity.this.viewWidth = DpActivity.this.rootRelative.getMeasuredWidth();
                DpActivity.this.viewHeight = DpActivity.this.rootRelative.getMeasuredHeight();
                // Fits each bitmap inside the measured square. For example, a 1080 by 1920 photo
                // in a 1080 by 1080 view becomes 607 by 1080.
                DpActivity.this.photo = DpActivity.this.resizeImageToNewSize(DpActivity.this.photo, DpActivity.this.viewWidth, DpActivity.this.viewHeight);
                DpActivity.this.frameImage = DpActivity.this.resizeImageToNewSize(DpActivity.this.frameImage, DpActivity.this.viewWidth, DpActivity.this.viewHeight);
                // The photo view spans the whole root, so the matrix coordinates match root
                // coordinates.
                DpActivity.this.imagetoEdit.getLayoutParams().width = DpActivity.this.viewWidth;
                DpActivity.this.imagetoEdit.getLayoutParams().height = DpActivity.this.viewHeight;
                DpActivity.this.imagetoEdit.setImageBitmap(DpActivity.this.photo);
                DpActivity.this.topImage.setImageBitmap(DpActivity.this.frameImage);
                // Both start as the fitted photo. selectedImage stays unflipped, while baseBitmap
                // follows the flip state.
                DpActivity.this.baseBitmap = DpActivity.this.photo;
                DpActivity.this.selectedImage = DpActivity.this.baseBitmap;
                // The gestures turn and place the resized photo about its own centre, which is
                // where it is drawn now.
                DpActivity.this.mImageWidth = DpActivity.this.photo.getWidth();
                DpActivity.this.mImageHeight = DpActivity.this.photo.getHeight();
                DpActivity.this.mFocusX = DpActivity.this.mImageWidth / 2.0f;
                DpActivity.this.mFocusY = DpActivity.this.mImageHeight / 2.0f;
                // Publishes the fitted frame's size through SlideApplication's static fields.
                SlideApplication.bit_width = DpActivity.this.frameImage.getWidth();
                SlideApplication.bit_height = DpActivity.this.frameImage.getHeight();
                System.out.print("rel_width: " + DpActivity.this.viewWidth + " rel_height: " + DpActivity.this.viewHeight);
            }
        });
        this.selectsuitbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // changeColors resets every tool tint first, so at most one tool is highlighted.
                // Opening the frame strip also hides the filter strip.
                DpActivity.this.changeColors();
                DpActivity.this.filterHorScrollinFilterList.setVisibility(View.INVISIBLE);
                // Toggles the frame strip: a hidden strip is shown and highlighted, while a
                // visible one is hidden and left with the default tint.
                if (DpActivity.this.scrollView.getVisibility() == View.INVISIBLE) {
                    DpActivity.this.scrollView.setVisibility(View.VISIBLE);
                    DpActivity.this.selectsuitbutton.setColorFilter(DpActivity.this.getResources().getColor(R.color.selected_color), PorterDuff.Mode.MULTIPLY);
                    DpActivity.this.btn_select_suit_text.setTextColor(DpActivity.this.getResources().getColor(R.color.selected_color));
                    return;
                }
                DpActivity.this.scrollView.setVisibility(View.INVISIBLE);
            }
        });
        this.Photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DpActivity.this.changeColors();
                DpActivity.this.scrollView.setVisibility(View.INVISIBLE);
                // Same toggle for the filter strip, which also hides the frame strip, so the two
                // strips never show together.
                if (DpActivity.this.filterHorScrollinFilterList.getVisibility() == View.INVISIBLE) {
                    DpActivity.this.filterHorScrollinFilterList.setVisibility(View.VISIBLE);
                    DpActivity.this.Photo.setColorFilter(DpActivity.this.getResources().getColor(R.color.selected_color), PorterDuff.Mode.MULTIPLY);
                    DpActivity.this.btn_edit.setTextColor(DpActivity.this.getResources().getColor(R.color.selected_color));
                    return;
                }
                DpActivity.this.filterHorScrollinFilterList.setVisibility(View.INVISIBLE);
            }
        });
        this.flipview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Highlights the flip tool for 300 ms as tap feedback, independent of whether a
                // flip happens.
                DpActivity.this.flipview.setColorFilter(DpActivity.this.getResources().getColor(R.color.selected_color), PorterDuff.Mode.MULTIPLY);
                DpActivity.this.flip_text.setTextColor(DpActivity.this.getResources().getColor(R.color.selected_color));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DpActivity.this.flipview.setColorFilter(DpActivity.this.getResources().getColor(R.color.defalut_color), PorterDuff.Mode.MULTIPLY);
                        DpActivity.this.flip_text.setTextColor(DpActivity.this.getResources().getColor(R.color.defalut_color));
                    }
                }, 300L);
                // With no image in the view, nothing is flipped, although the tint flash above
                // still runs.
                if (DpActivity.this.imagetoEdit.getDrawable() == null) {
                    return;
                }
                if (DpActivity.this.notFlipped) {
                    DpActivity.this.notFlipped = Boolean.FALSE;
                    // renderFilteredImage() rebuilds result from the unflipped selectedImage with
                    // the current filter. Every flip therefore starts from the same source, and
                    // flips never accumulate.
                    DpActivity.this.renderFilteredImage();
                    // baseBitmap becomes the mirrored photo, so a filter picked later through
                    // GetOrizinalImage starts from the mirror and the flip is kept.
                    DpActivity.this.baseBitmap = DpActivity.flip(DpActivity.this.selectedImage, 2);
                    DpActivity.this.imagetoEdit.setImageBitmap(DpActivity.flip(DpActivity.this.result, 2));
                    // The icon shows the flip state: flip_2 while mirrored, flip_1 otherwise.
                    DpActivity.this.flipview.setImageResource(R.drawable.flip_2);
                    return;
                }
                DpActivity.this.notFlipped = Boolean.TRUE;
                DpActivity.this.renderFilteredImage();
                // Unflipping restores the unmirrored photo as the filter source and shows the
                // rebuilt result without mirroring.
                DpActivity.this.baseBitmap = DpActivity.this.selectedImage;
                DpActivity.this.imagetoEdit.setImageBitmap(DpActivity.this.result);
                DpActivity.this.flipview.setImageResource(R.drawable.flip_1);
            }
        });
        this.no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the panel and stays on this screen.
                DpActivity.this.exit_layout.setVisibility(View.INVISIBLE);
            }
        });
        this.yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DpActivity.this.exit_layout.setVisibility(View.INVISIBLE);
                // Hides the panel and closes the activity, which runs onDestroy's cleanup.
                DpActivity.this.finish();
            }
        });
    }

    // scales to fit inside newWidth x newHeight, keeping the aspect ratio
    public Bitmap resizeImageToNewSize(Bitmap bmp, int newWidth, int newHeight) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        float targetWidth = newWidth;
        float targetHeight = newHeight;
        // Example: a 1080 by 1920 bitmap into 1080 by 1080 gives a width scale of 1.0 and a height
        // scale of 0.5625.
        if (height != newHeight || width != newWidth) {
            float widthScale = targetWidth / width;
            float heightScale = targetHeight / height;
            // The smaller scale is taken so both sides fit. In the example, 0.5625 gives 607.5 by
            // 1080, which the cast below truncates to 607 by 1080.
            float mScale = widthScale < heightScale ? widthScale : heightScale;
            targetHeight = height * mScale;
            targetWidth = width * mScale;
        }
        // Small images are scaled up as well. For example, 500 by 500 into 1080 by 1080 uses scale
        // 2.16 and yields 1080 by 1080.
        return Bitmap.createScaledBitmap(bmp, (int) targetWidth, (int) targetHeight, true);
    }

    /**
     * Copy of selectedImage drawn by renderFilteredImage, and the input applyCurrentFilter
     * filters.
     */
    Bitmap bitmap;
    /**
     * The filter button currently highlighted; applyFilter clears its background before choosing
     * the next one.
     */
    ImageButton currentButtonEffect;
    FramesAdapter framesAdapter;
    /**
     * The fitted, unflipped, unfiltered photo. The flip button always rebuilds from it.
     */
    Bitmap selectedImage;
    Bitmap photo = null;
    /**
     * Created during construction on the main thread, so it posts to the main looper; it runs the
     * delayed ad show and the save work.
     */
    Handler handler = new Handler();
    int viewWidth;
    int viewHeight;
    ImageButton selectsuitbutton;
    ImageButton flipview;
    ImageButton Photo;
    TextView btn_edit;
    TextView share_text;
    TextView flip_text;
    TextView btn_select_suit_text;
    ImageButton shareimagebutton;
    ImageButton selectedFrameButton;

    /**
     * Reports whether another package's activity is on top of the running task list.
     */
    public boolean isApplicationSentToBackground(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Asks for one task only, the one on top.
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (!tasks.isEmpty()
                    && !tasks.get(0).topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Shows baseBitmap and draws its drawable into a new ARGB_8888 bitmap of the drawable's
     * intrinsic size. Filters then work on that copy and never on baseBitmap.
     */
    public void GetOrizinalImage() {
        this.imagetoEdit.setImageBitmap(this.baseBitmap);
        Drawable d = this.imagetoEdit.getDrawable();
        this.originalImage = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        d.draw(new Canvas(this.originalImage));
    }

    /**
     * Dispatches on the tapped filter button's id. Each case copies baseBitmap, builds and stores
     * the filter in imageFilter so a later flip can reapply it, shows the filtered copy, and moves
     * the highlight to the tapped button.
     */
    public void applyFilter(View view) {
        switch (view.getId()) {
            case R.id.Filter1:
                GetOrizinalImage();
                // Filter1 means no filter: null makes applyCurrentFilter pass the bitmap through
                // unchanged.
                this.imageFilter = null;
                this.imagetoEdit.setImageBitmap(this.originalImage);
                // Clears the previous button's highlight before currentButtonEffect is reassigned.
                this.currentButtonEffect.setBackgroundColor(Color.TRANSPARENT);
                this.currentButtonEffect = findViewById(R.id.Filter1);
                this.currentButtonEffect.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.Filter10: {
                GetOrizinalImage();
                this.imageFilter = new Filter();
                this.imageFilter.addSubFilter(new ColorOverlaySubFilter(100, 0.8f, 0.0f, 0.5f));
                Bitmap filteredBitmap = this.imageFilter.processFilter(this.originalImage);
                this.imagetoEdit.setImageBitmap(filteredBitmap);
                this.currentButtonEffect.setBackgroundColor(Color.TRANSPARENT);
                this.currentButtonEffect = findViewById(R.id.Filter10);
                this.currentButtonEffect.setBackgroundResource(R.drawable.transparent_bg);
                break;
            }
            case R.id.Filter11: {
                GetOrizinalImage();
                this.imageFilter = new Filter();
                this.imageFilter.addSubFilter(new ColorOverlaySubFilter(100, 1.0f, 0.5f, 0.0f));
                Bitmap filteredBitmap = this.imageFilter.processFilter(this.originalImage);
                this.imagetoEdit.setImageBitmap(filteredBitmap);
                this.currentButtonEffect.setBackgroundColor(Color.TRANSPARENT);
                this.currentButtonEffect = findViewById(R.id.Filter11);
                this.currentButtonEffect.setBackgroundResource(R.drawable.transparent_bg);
                break;
            }
            case R.id.Filter12: {
                GetOrizinalImage();
                this.imageFilter = new Filter();
                this.imageFilter.addSubFilter(new ColorOverlaySubFilter(100, 0.0f, 0.0f, 1.0f));
                Bitmap filteredBitmap = this.imageFilter.processFilter(this.originalImage);
                this.imagetoEdit.setImageBitmap(filteredBitmap);
                this.currentButtonEffect.setBackgroundColor(Color.TRANSPARENT);
                this.currentButtonEffect = findViewById(R.id.Filter12);
                this.currentButtonEffect.setBackgroundResource(R.drawable.transparent_bg);
                break;
            }
            case R.id.Filter13: {
                GetOrizinalImage();
                this.imageFilter = new Filter();
                this.imageFilter.addSubFilter(new ColorOverlaySubFilter(100, 1.0f, 0.5f, 0.0f));
                Bitmap filteredBitmap = this.imageFilter.processFilter(this.originalImage);
                this.imagetoEdit.setImageBitmap(filteredBitmap);
                this.currentButtonEffect.setBackgroundColor(Color.TRANSPARENT);
                this.currentButtonEffect = findViewById(R.id.Filter13);
                this.currentButtonEffect.setBackgroundResource(R.drawable.transparent_bg);
                break;
            }
            case R.id.Filter14: {
                GetOrizinalImage();
                this.imageFilter = new Filter();
                this.imageFilter.addSubFilter(new ColorOverlaySubFilter(100, 0.3f, 0.0f, 0.8f));
                Bitmap filteredBitmap = this.imageFilter.processFilter(this.originalImage);
                this.imagetoEdit.setImageBitmap(filteredBitmap);
                this.currentButtonEffect.setBackgroundColor(Color.TRANSPARENT);
                this.currentButtonEffect = findViewById(R.id.Filter14);
                this.currentButtonEffect.setBackgroundResource(R.drawable.transparent_bg);
                break;
            }
            case R.id.Filter15: {
                GetOrizinalImage();
                this.imageFilter = new Filter();
                this.imageFilter.addSubFilter(new VignetteSubFilter(getApplicationContext(), 200));
                Bitmap filteredBitmap = this.imageFilter.processFilter(this.originalImage);
                this.imagetoEdit.setImageBitmap(filteredBitmap);
                this.currentButtonEffect.setBackgroundColor(Color.TRANSPARENT);
                this.currentButtonEffect = findViewById(R.id.Filter15);
                this.currentButtonEffect.setBackgroundResource(R.drawable.transparent_bg);
                break;
            }
            case R.id.Filter16: {
                GetOrizinalImage();
                this.imageFilter = new Filter();
                // Tone curve for all channels that keeps levels 0 and 255 fixed and maps 100 to
                // 159, lightening the mid-tones.
                Point[] points = {new Point(0.0f, 0.0f), new Point(100.0f, 159.0f), new Point(255.0f, 255.0f)};
                this.imageFilter.addSubFilter(new ToneCurveSubFilter(points, null, null, null));
                Bitmap filteredBitmap = this.imageFilter.processFilter(this.originalImage);
                this.imagetoEdit.setImageBitmap(filteredBitmap);
                this.currentButtonEffect.setBackgroundColor(Color.TRANSPARENT);
                this.currentButtonEffect = findViewById(R.id.Filter16);
                this.currentButtonEffect.setBackgroundResource(R.drawable.transparent_bg);
                break;
            }
            case R.id.Filter17: {
                GetOrizinalImage();
                this.imageFilter = new Filter();
                this.imageFilter.addSubFilter(new ColorOverlaySubFilter(100, 0.8f, 0.0f, 0.0f));
                Bitmap filteredBitmap = this.imageFilter.processFilter(this.originalImage);
                this.imagetoEdit.setImageBitmap(filteredBitmap);
                this.currentButtonEffect.setBackgroundColor(Color.TRANSPARENT);
                this.currentButtonEffect = findViewById(R.id.Filter17);
                this.currentButtonEffect.setBackgroundResource(R.drawable.transparent_bg);
                break;
            }
            case R.id.Filter18: {
                GetOrizinalImage();
                this.imageFilter = new Filter();
                this.imageFilter.addSubFilter(new ColorOverlaySubFilter(100, 0.0f, 0.6f, 0.0f));
                Bitmap filteredBitmap = this.imageFilter.processFilter(this.originalImage);
                this.imagetoEdit.setImageBitmap(filteredBitmap);
                this.currentButtonEffect.setBackgroundColor(Color.TRANSPARENT);
                this.currentButtonEffect = findViewById(R.id.Filter18);
                this.currentButtonEffect.setBackgroundResource(R.drawable.transparent_bg);
                break;
            }
            case R.id.Filter19: {
                GetOrizinalImage();
                this.imageFilter = new Filter();
                // Same curve shape with 100 mapped to 200, lightening the mid-tones more strongly.
                Point[] points = {new Point(0.0f, 0.0f), new Point(100.0f, 200.0f), new Point(255.0f, 255.0f)};
                this.imageFilter.addSubFilter(new ToneCurveSubFilter(points, null, null, null));
                Bitmap filteredBitmap = this.imageFilter.processFilter(this.originalImage);
                this.imagetoEdit.setImageBitmap(filteredBitmap);
                this.currentButtonEffect.setBackgroundColor(Color.TRANSPARENT);
                this.currentButtonEffect = findViewById(R.id.Filter19);
                this.currentButtonEffect.setBackgroundResource(R.drawable.transparent_bg);
                break;
            }
            case R.id.Filter2: {
                GetOrizinalImage();
                this.imageFilter = new Filter();
                this.imageFilter.addSubFilter(new ColorOverlaySubFilter(100, 0.7f, 0.0f, 1.0f));
                Bitmap filteredBitmap = this.imageFilter.processFilter(this.originalImage);
                this.imagetoEdit.setImageBitmap(filteredBitmap);
                this.currentButtonEffect.setBackgroundColor(Color.TRANSPARENT);
                this.currentButtonEffect = findViewById(R.id.Filter2);
                this.currentButtonEffect.setBackgroundResource(R.drawable.transparent_bg);
                break;
            }
            case R.id.Filter20: {
                GetOrizinalImage();
                this.imageFilter = new Filter();
                this.imageFilter.addSubFilter(new SaturationSubFilter(4.3f));
                Bitmap filteredBitmap = this.imageFilter.processFilter(this.originalImage);
                this.imagetoEdit.setImageBitmap(filteredBitmap);
                this.currentButtonEffect.setBackgroundColor(Color.TRANSPARENT);
                this.currentButtonEffect = findViewById(R.id.Filter20);
                this.currentButtonEffect.setBackgroundResource(R.drawable.transparent_bg);
                break;
            }
            case R.id.Filter3: {
                GetOrizinalImage();
                this.imageFilter = new Filter();
                this.imageFilter.addSubFilter(new ColorOverlaySubFilter(100, 0.2f, 0.2f, 0.0f));
                Bitmap filteredBitmap = this.imageFilter.processFilter(this.originalImage);
                this.imagetoEdit.setImageBitmap(filteredBitmap);
                this.currentButtonEffect.setBackgroundColor(Color.TRANSPARENT);
                this.currentButtonEffect = findViewById(R.id.Filter3);
                this.currentButtonEffect.setBackgroundResource(R.drawable.transparent_bg);
                break;
            }
            case R.id.Filter4: {
                GetOrizinalImage();
                this.imageFilter = new Filter();
                this.imageFilter.addSubFilter(new ContrastSubFilter(1.2f));
                Bitmap filteredBitmap = this.imageFilter.processFilter(this.originalImage);
                this.imagetoEdit.setImageBitmap(filteredBitmap);
                this.currentButtonEffect.setBackgroundColor(Color.TRANSPARENT);
                this.currentButtonEffect = findViewById(R.id.Filter4);
                this.currentButtonEffect.setBackgroundResource(R.drawable.transparent_bg);
                break;
            }
            case R.id.Filter5: {
                GetOrizinalImage();
                this.imageFilter = new Filter();
                this.imageFilter.addSubFilter(new BrightnessSubFilter(30));
                Bitmap filteredBitmap = this.imageFilter.processFilter(this.originalImage);
                this.imagetoEdit.setImageBitmap(filteredBitmap);
                this.currentButtonEffect.setBackgroundColor(Color.TRANSPARENT);
                this.currentButtonEffect = findViewById(R.id.Filter5);
                this.currentButtonEffect.setBackgroundResource(R.drawable.transparent_bg);
                break;
            }
            case R.id.Filter6: {
                GetOrizinalImage();
                this.imageFilter = new Filter();
                this.imageFilter.addSubFilter(new ColorOverlaySubFilter(100, 0.0f, 0.4f, 1.0f));
                Bitmap filteredBitmap = this.imageFilter.processFilter(this.originalImage);
                this.imagetoEdit.setImageBitmap(filteredBitmap);
                this.currentButtonEffect.setBackgroundColor(Color.TRANSPARENT);
                this.currentButtonEffect = findViewById(R.id.Filter6);
                this.currentButtonEffect.setBackgroundResource(R.drawable.transparent_bg);
                break;
            }
            case R.id.Filter7: {
                GetOrizinalImage();
                this.imageFilter = new Filter();
                this.imageFilter.addSubFilter(new ColorOverlaySubFilter(100, 0.5f, 0.5f, 0.5f));
                Bitmap filteredBitmap = this.imageFilter.processFilter(this.originalImage);
                this.imagetoEdit.setImageBitmap(filteredBitmap);
                this.currentButtonEffect.setBackgroundColor(Color.TRANSPARENT);
                this.currentButtonEffect = findViewById(R.id.Filter7);
                this.currentButtonEffect.setBackgroundResource(R.drawable.transparent_bg);
                break;
            }
            case R.id.Filter8: {
                GetOrizinalImage();
                this.imageFilter = new Filter();
                this.imageFilter.addSubFilter(new ColorOverlaySubFilter(100, 0.1f, 1.0f, 0.8f));
                Bitmap filteredBitmap = this.imageFilter.processFilter(this.originalImage);
                this.imagetoEdit.setImageBitmap(filteredBitmap);
                this.currentButtonEffect.setBackgroundColor(Color.TRANSPARENT);
                this.currentButtonEffect = findViewById(R.id.Filter8);
                this.currentButtonEffect.setBackgroundResource(R.drawable.transparent_bg);
                break;
            }
            case R.id.Filter9: {
                GetOrizinalImage();
                this.imageFilter = new Filter();
                this.imageFilter.addSubFilter(new ColorOverlaySubFilter(100, 0.3f, 0.5f, 0.0f));
                Bitmap filteredBitmap = this.imageFilter.processFilter(this.originalImage);
                this.imagetoEdit.setImageBitmap(filteredBitmap);
                this.currentButtonEffect.setBackgroundColor(Color.TRANSPARENT);
                this.currentButtonEffect = findViewById(R.id.Filter9);
                this.currentButtonEffect.setBackgroundResource(R.drawable.transparent_bg);
                break;
            }
            // An id matching none of the cases leaves the image, filter and highlight unchanged.
            default:
                break;
        }
    }

    /**
     * Rebuilds result from selectedImage and the stored filter. The drawn copy in bitmap keeps the
     * filter from touching selectedImage, and the view is left showing selectedImage until the
     * caller sets the result.
     */
    public void renderFilteredImage() {
        this.imagetoEdit.setImageBitmap(this.selectedImage);
        Drawable d = this.imagetoEdit.getDrawable();
        this.bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(this.bitmap);
        d.draw(canvas);
        applyCurrentFilter();
    }

    public void applyCurrentFilter() {
        // A null filter, the Filter1 case, passes bitmap through unchanged, so result and bitmap
        // become the same object.
        if (this.imageFilter == null) {
            this.result = this.bitmap;
        } else {
            this.result = this.imageFilter.processFilter(this.bitmap);
        }
    }

    /**
     * Resets the four tool icons and their labels to the default tint; callers then highlight the
     * one they activate.
     */
    public void changeColors() {
        this.shareimagebutton.setColorFilter(getResources().getColor(R.color.defalut_color), PorterDuff.Mode.MULTIPLY);
        this.flipview.setColorFilter(getResources().getColor(R.color.defalut_color), PorterDuff.Mode.MULTIPLY);
        this.Photo.setColorFilter(getResources().getColor(R.color.defalut_color), PorterDuff.Mode.MULTIPLY);
        this.selectsuitbutton.setColorFilter(getResources().getColor(R.color.defalut_color), PorterDuff.Mode.MULTIPLY);
        this.share_text.setTextColor(getResources().getColor(R.color.defalut_color));
        this.btn_edit.setTextColor(getResources().getColor(R.color.defalut_color));
        this.flip_text.setTextColor(getResources().getColor(R.color.defalut_color));
        this.btn_select_suit_text.setTextColor(getResources().getColor(R.color.defalut_color));
    }

    /**
     * Flip state toggled by the flip button: true while the shown photo is unmirrored.
     */
    Boolean notFlipped = Boolean.TRUE;

    @Override
    protected void onDestroy() {
        Runtime.getRuntime().gc();
        // bm and photo are recycled only when both are set.
        if (this.bm != null && this.photo != null) {
            this.bm.recycle();
            this.photo.recycle();
            this.bm = null;
            this.photo = null;
        }
        if (this.frameImage != null) {
            this.frameImage.recycle();
            this.frameImage = null;
        }
        // Recycles baseBitmap and originalImage without clearing their references.
        if (this.baseBitmap != null) {
            this.baseBitmap.recycle();
        }
        if (this.originalImage != null) {
            this.originalImage.recycle();
        }
        // Clears the app's cache directory after the bitmaps are released.
        deleteCache(this);
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches outside the photo view reach here and drive ScaleLitener; the photo view's own
        // listener returns true, so its touches do not arrive here.
        this.scaleGestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Hides both strips, highlights the save tool and shows a progress dialog, then captures and
     * saves the composition 1000 ms later on the main thread.
     */
    public void saveImage(View view) {
        changeColors();
        this.filterHorScrollinFilterList.setVisibility(View.INVISIBLE);
        this.scrollView.setVisibility(View.INVISIBLE);
        this.shareimagebutton.setColorFilter(getResources().getColor(R.color.selected_color), PorterDuff.Mode.MULTIPLY);
        this.share_text.setTextColor(getResources().getColor(R.color.selected_color));
        this.progress = ProgressDialog.show(this, "Please Wait", "Image is processing");
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The capture covers only the root view holding photo and frame.
                DpActivity.this.screenshot = DpActivity.this.getScreenShot();
                String path = DpActivity.this.saveToInternalStorage(DpActivity.this.screenshot);
                // The share screen opens only when the PNG was written and no other package's
                // activity is on top. It receives the directory path plus the category passed to
                // this screen.
                if (path != null && !DpActivity.this.isApplicationSentToBackground(DpActivity.this.getApplicationContext())) {
                    Intent i = new Intent(DpActivity.this, ShareActivity.class);
                    i.putExtra("imageToShare-uri", path.toString());
                    i.putExtra("category", DpActivity.this.category);
                    DpActivity.this.startActivity(i);
                }
                // The dialog is dismissed and the save tint reset whether or not the share screen
                // opened.
                DpActivity.this.progress.dismiss();
                DpActivity.this.shareimagebutton.setColorFilter(DpActivity.this.getResources().getColor(R.color.defalut_color), PorterDuff.Mode.MULTIPLY);
                DpActivity.this.share_text.setTextColor(DpActivity.this.getResources().getColor(R.color.defalut_color));
            }
        }, 1000L);
    }

    /**
     * Scales with pinches on the photo. Only mScaleFactor changes here; mTouchListener1 rebuilds
     * the matrix from it on the same event.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            DpActivity.this.mScaleFactor *= detector.getScaleFactor();
            // Clamps the product: for example, 0.2 times a step of 0.4 gives 0.08, which is raised
            // to 0.1.
            DpActivity.this.mScaleFactor = Math.max(0.1f, Math.min(DpActivity.this.mScaleFactor, 10.0f));
            return true;
        }
    }

    public View.OnTouchListener mTouchListener1 = new View.OnTouchListener() {
        @Override
        @SuppressLint({"LongLogTag"})
        public boolean onTouch(View view, MotionEvent event) {
            // Every event goes to all four detectors first. Their listeners update the fields that
            // the matrix below is rebuilt from.
            DpActivity.this.mScaleDetector.onTouchEvent(event);
            DpActivity.this.mRotateDetector.onTouchEvent(event);
            DpActivity.this.mMoveDetector.onTouchEvent(event);
            DpActivity.this.mShoveDetector.onTouchEvent(event);
            // Centre of the photo after scaling; rotation turns about this point.
            float focusX = (DpActivity.this.mImageWidth * DpActivity.this.mScaleFactor) / 2.0f;
            float focusY = (DpActivity.this.mImageHeight * DpActivity.this.mScaleFactor) / 2.0f;
            // Rebuilt from scratch each time, so the result depends only on the current fields and
            // not on earlier matrices.
            DpActivity.this.mMatrix.reset();
            DpActivity.this.mMatrix.postScale(DpActivity.this.mScaleFactor, DpActivity.this.mScaleFactor);
            DpActivity.this.mMatrix.postRotate(DpActivity.this.mRotationDegrees, focusX, focusY);
            // Moves the scaled centre onto the focus. For a 400 by 300 photo at scale 2, the
            // centre is (400, 300), and a focus of (200, 150) gives a translation of (-200, -150).
            DpActivity.this.mMatrix.postTranslate(DpActivity.this.mFocusX - focusX, DpActivity.this.mFocusY - focusY);
            ImageView imageView = (ImageView) view;
            imageView.setImageMatrix(DpActivity.this.mMatrix);
            // setAlpha(int) sets the image's opacity from 0 (invisible) to 255 (opaque).
            imageView.setAlpha(DpActivity.this.mAlpha);
            return true;
        }
    };

    private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            // The detector's delta is negated before it is added to the accumulated angle.
            DpActivity.this.mRotationDegrees -= detector.getRotationDegreesDelta();
            return true;
        }
    }

    private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            // Each move adds the finger movement since the last event, so the photo's centre
            // follows the drag.
            PointF d = detector.getFocusDelta();
            DpActivity.this.mFocusX += d.x;
            DpActivity.this.mFocusY += d.y;
            System.out.println("################# mFocusX " + DpActivity.this.mFocusX);
            System.out.println("################# mFocusY " + DpActivity.this.mFocusY);
            System.out.println("################# viewWidth " + (DpActivity.this.viewWidth / 2));
            System.out.println("################# viewheight " + DpActivity.this.viewHeight + "50");
            return true;
        }
    }

    private class ShoveListener extends ShoveGestureDetector.SimpleOnShoveGestureListener {
        @Override
        public boolean onShove(ShoveGestureDetector detector) {
            DpActivity.this.mAlpha += detector.getShovePixelsDelta();
            if (DpActivity.this.mAlpha > 255) {
                DpActivity.this.mAlpha = 255;
            } else if (DpActivity.this.mAlpha < 0) {
                DpActivity.this.mAlpha = 0;
            }
            DpActivity.this.mAlpha = 255;
            return true;
        }
    }

    public class ScaleLitener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // A pinch off the photo scales it as one on the photo does: about its centre, within
            // 0.1 to 10, keeping its place and rotation.
            float before = DpActivity.this.mScaleFactor;
            DpActivity.this.mScaleFactor = Math.max(0.1f, Math.min(before * detector.getScaleFactor(), 10.0f));
            float scale = DpActivity.this.mScaleFactor / before;
            DpActivity.this.scaleMatrix.setScale(scale, scale, DpActivity.this.mFocusX, DpActivity.this.mFocusY);
            // postConcat applies the step after the current transform, so earlier rotation and
            // translation stay in place.
            DpActivity.this.mMatrix.postConcat(DpActivity.this.scaleMatrix);
            DpActivity.this.imagetoEdit.setImageMatrix(DpActivity.this.mMatrix);
            return true;
        }
    }

    /**
     * Calls observer exactly once, on the first global layout pass of the view, then stops
     * listening.
     */
    public void notifyWhenMeasured(final View view, final ViewTreeObserver.OnGlobalLayoutListener observer) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                observer.onGlobalLayout();
                // Removing the listener keeps later layout passes from fitting the already fitted
                // photo and frame again.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }
}
