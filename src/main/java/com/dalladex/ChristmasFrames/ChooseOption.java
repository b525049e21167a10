/*
 * Lets the user take a photo or pick one from the gallery, crop it in an overlay, save the crop as
 * a PNG and open the next editing screen chosen by the "category" extra. It also shows native and
 * banner ads when a stored consent flag is true and a network is connected. onCreate wires the
 * buttons and shows one of two button rows for the category. Camera and gallery start activities
 * for a result, and onActivityResult decodes the picture, scales it to the screen and opens the
 * crop overlay. The done button saves the crop and starts the next activity. Fields such as
 * currentBitmap, selectedImageUri and cropLayout carry state between these steps, and a shared
 * flag in ConstantValues is set before leaving the screen and cleared after each result.
 */
package com.dalladex.ChristmasFrames;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import com.dalladex.ChristmasFrames.Ads.AdmobConsent;
import com.dalladex.ChristmasFrames.Ads.PopulateUnifiedNativeAdView;
import com.dalladex.ChristmasFrames.openadclasses.ConstantValues;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.snackbar.Snackbar;
import com.theartofdev.edmodo.cropper.CropImageView;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pl.droidsonroids.gif.GifImageView;

/**
 * One activity holds both the option buttons and the crop overlay (cropLayout), so the overlay is
 * shown and hidden by visibility rather than by starting another screen.
 */
public class ChooseOption extends AppCompatActivity {

    AdView bannerAdView;
    /**
     * The native ad on display; it is destroyed before a newer one replaces it and again in
     * onDestroy.
     */
    NativeAd nativeAd;
    AdLoader adLoader;
    CardView cardView;

    /**
     * Content URI the full-size camera photo is written to on SDK 20 and above; onActivityResult
     * reads the photo back from it, and it is kept in the saved state under "picUri".
     */
    private Uri selectedImageUri = null;
    Button freeSizeButton;
    Button squareButton;
    Button rotateButton;
    Button doneButton;
    Snackbar snackbar;
    TextView text2View;
    String category;


    private static final String FOLDER_NAME = "photoedit/imageview/";

    String manufacturer;

    private static final int MY_CAMERA_REQUEST_CODE = 100;
    /**
     * Request codes that let onActivityResult tell a camera result from a gallery result.
     */
    private static final int CAMERA_REQUEST = 1888;

    private static final int IMAGE_GALLERY_REQUEST = 20;
    ImageButton cameraButton;
    ImageButton galleryButton;
    ImageButton greetingButton;
    GifImageView gifGreetingView;
    LinearLayout buttonLayout;
    LinearLayout secondButtonLayout;
    Animation pulseAnimation;

    /**
     * Screen size in pixels and density, read once in onCreate.
     */
    int screenWidth;
    int screenHeight;
    float screenDensity;
    /**
     * Extra "cat" passed to the greetings screen; set from the id of the view that was clicked.
     */
    String greetingType;

    @Override
    public void onBackPressed() {
        // While the crop overlay is open, back only hides it; the activity finishes on a later
        // back press.
        if (cropLayout.getVisibility() == View.VISIBLE){
            cropLayout.setVisibility(View.INVISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Absolute path of the last file made by createImageFile.
     */
    String imagePath;
    ProgressDialog progressDialog;
    /**
     * Makes an empty JPEG file in the app's external Pictures directory named
     * JPEG_<yyyyMMdd_HHmmss>_<random digits>.jpg; createTempFile adds the digits, so two calls in
     * the same second still get different names.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  // prefix
                ".jpg",         // suffix
                storageDir      // directory
        );

        imagePath = image.getAbsolutePath();
        return image;
    }

    /**
     * Recursively deletes the app cache directory, the directory itself included; any exception is
     * dropped.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) { }
    }
    /**
     * Depth-first delete: children go first because File.delete fails on a non-empty directory. It
     * stops and returns false at the first child that cannot be deleted, so part of the tree may
     * remain. A plain file is deleted directly, and null or a missing path returns false.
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
     * Full-size capture used on SDK 20 and above. The photo goes to a file this app owns, shared
     * through a FileProvider URI passed as EXTRA_OUTPUT. If no camera app resolves the intent or
     * the file cannot be created, nothing starts and the user gets no message.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // create the file where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
                System.out.println("#### photoFile "+photoFile);
            } catch (IOException ex) {
                // error occurred while creating the File

            }
            // continue only if the file was successfully created
            if (photoFile != null) {

                // getUriForFile throws IllegalArgumentException unless the authority names a
                // declared provider whose paths cover this file. The URI is kept in a field
                // because the camera writes to it rather than returning the picture in the result
                // intent.
                selectedImageUri = FileProvider.getUriForFile(this,
                        "com.dalladex.ChristmasFrames.fileprovider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, selectedImageUri);
                startActivityForResult(takePictureIntent, CAMERA_REQUEST);
            }
        }
    }
    /**
     * Requests one native ad with the unit id from resources. When it loads, the card is made
     * visible, any earlier ad is destroyed, the ad layout is inflated and filled by
     * PopulateUnifiedNativeAdView, and it replaces whatever the placeholder frame held. A failure
     * is only logged, and the card is left as it was.
     */
    public void AdmobNativeAddLoad() {
        AdLoader.Builder builder = new AdLoader.Builder(ChooseOption.this, context.getString(R.string.choose_native_ad));
        adLoader = builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                        System.out.println("@@@@@@@@@@@@@ Main adLoaded "+unifiedNativeAd);
                        // MobileAds.setRequestConfiguration applies to requests made after this
                        // call, so it has no effect on the ad that just arrived.
                        RequestConfiguration configuration =
                                new RequestConfiguration.Builder().setTestDeviceIds(Arrays.asList("B9515D947C1EF74901E6F0F339D0AA3B")).build();
                        MobileAds.setRequestConfiguration(configuration);
                        cardView.setVisibility(View.VISIBLE);
                        // The ad is shown only once the loader is no longer loading; an ad that
                        // arrives while it still reports loading is neither shown nor stored.
                        if (adLoader.isLoading()) {
                        } else {
                            if (nativeAd != null) nativeAd.destroy();
                            nativeAd = unifiedNativeAd;
                            FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);
                            NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified_layout, null);
                            if (nativeAd != null) {
                                cardView.setVisibility(View.VISIBLE);
                                new PopulateUnifiedNativeAdView(unifiedNativeAd, adView);
                                frameLayout.removeAllViews();
                                frameLayout.addView(adView);
                            }
                        }

                    }
                }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                System.out.println("@@@@@@@@@@@@@ Main Faileddd "+adError);
            }
        })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        // Methods in the NativeAdOptions.Builder class can be
                        // used here to specify individual options settings.
                        .build())
                .build();
        AdRequest request = new AdRequest.Builder().build();
        adLoader.loadAd(request);

    }
    /**
     * The picker returns the chosen image's content URI in the result intent's data.
     */
    public void openGallery(View view){
        final Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Start the Intent
        startActivityForResult(galleryIntent, IMAGE_GALLERY_REQUEST);
    }
    /**
     * Capture without EXTRA_OUTPUT, used on SDK 19 and below; the result then carries either a
     * data URI or a small thumbnail bitmap in the "data" extra, and onActivityResult handles both.
     */
    public void Camera(View view){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, CAMERA_REQUEST);
    }
    public void Greetings(View view){
        // A view with neither id keeps the previous greetingType, null at first, and the greetings
        // screen still opens.
        switch (view.getId()){

            case R.id.greeting:
                greetingType = "greetings";
                break;

            case R.id.gif_greeting:
                greetingType = "gif";
                break;
        }
        Intent intent = new Intent(this, GreetingsGridActivity22.class);
        intent.putExtra("cat", greetingType);
        startActivity(intent);

    }

    /**
     * Read once when the activity is built; 19 and below uses the plain capture path, anything
     * newer the FileProvider path.
     */
    int sdkVersion = Build.VERSION.SDK_INT;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The result handling below may open the crop overlay, so a snackbar that is still showing
        // is dismissed first.
        if(snackbar!=null)
        {
            snackbar.dismiss();
        }


        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {

            // The picture comes from the returned URI if there is one, otherwise from the
            // thumbnail extra. Any exception in this block, including a missing extra, ends in the
            // "Incompatible image" toast.
            if(sdkVersion <= 19){
                try {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        InputStream imageStream = null;
                        currentBitmap = null;
                        try {
                            imageStream = getContentResolver().openInputStream(selectedImage);
                            currentBitmap = BitmapFactory.decodeStream(imageStream);
                            imageStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                    else
                    {
                        currentBitmap = (Bitmap) data.getExtras().get("data");
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        currentBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                    }
                    // The image must fit the screen width and the screen height less 50 dp; for
                    // example, 1920 px high at density 3.0 gives 1920 - 150 = 1770.
                    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                    int width = displayMetrics.widthPixels;
                    int height = displayMetrics.heightPixels;
                    float density = getResources().getDisplayMetrics().density;
                    int desiredHeight = height - (int) (50 * density);
                    currentBitmap = resizeImageToNewSize(currentBitmap, width, desiredHeight);
                    // A null bitmap, or one 10 px or smaller on either side, leaves the overlay
                    // closed without a message.
                    if(currentBitmap!=null&&currentBitmap.getWidth()>10&&currentBitmap.getHeight()>10) {
                        cropLayout.setVisibility(View.VISIBLE);
                        // The crop view takes the scaled bitmap's pixel size, so the overlay shows
                        // the image at that size.
                        cropImageView.getLayoutParams().width = currentBitmap.getWidth();
                        cropImageView.getLayoutParams().height = currentBitmap.getHeight();
                        System.out.println("###################" + currentBitmap.getWidth() + " ### " + currentBitmap.getHeight());

                        cropImageView.setImageBitmap(currentBitmap);
                        // The ratio is set to square (5:5) but left unfixed; the square button
                        // fixes it later. The labels are reset to match free size.
                        cropImageView.setAspectRatio(5, 5);
                        cropImageView.setFixedAspectRatio(false);
                        squareButton.setTextColor(getResources().getColor(R.color.defalut_color));
                        freeSizeButton.setTextColor(getResources().getColor(R.color.selected_color));
                    }
                } catch (Exception e) {
                    Toast.makeText(this, "Incompatible image", Toast.LENGTH_SHORT).show();
                    System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! !! ee"+e.getMessage());
                }
            }
            else if (sdkVersion >= 20){
                if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
                    Uri selectedImage = selectedImageUri;
                    InputStream imageStream = null;
                    currentBitmap = null;
                    try {
                        imageStream = getContentResolver().openInputStream(selectedImage);
                        // Transforms the uri to a bitmap
                        currentBitmap = BitmapFactory.decodeStream(imageStream);
                        imageStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                    int width = displayMetrics.widthPixels;
                    int height = displayMetrics.heightPixels;
                    float density = getResources().getDisplayMetrics().density;
                    int desiredHeight = height - (int) (50 * density);
                    // A photo that cannot be read or decoded (e.g. the camera wrote nothing) is
                    // reported as in the SDK 19 branch, and the crop overlay stays closed.
                    if (currentBitmap == null) {
                        Toast.makeText(this, "Incompatible image", Toast.LENGTH_SHORT).show();
                    } else {
                        currentBitmap = resizeImageToNewSize(currentBitmap, width, desiredHeight);
                    }
                    if(currentBitmap!=null&&currentBitmap.getWidth()>10&&currentBitmap.getHeight()>10) {
                        cropLayout.setVisibility(View.VISIBLE);
                        cropImageView.getLayoutParams().width = currentBitmap.getWidth();
                        cropImageView.getLayoutParams().height = currentBitmap.getHeight();
                        System.out.println("###################" + currentBitmap.getWidth() + " ### " + currentBitmap.getHeight());

                        cropImageView.setImageBitmap(currentBitmap);
                        cropImageView.setAspectRatio(5, 5);
                        cropImageView.setFixedAspectRatio(false);
                        squareButton.setTextColor(getResources().getColor(R.color.defalut_color));
                        freeSizeButton.setTextColor(getResources().getColor(R.color.selected_color));
                    }
                }
            }

        } else if (requestCode == IMAGE_GALLERY_REQUEST && resultCode == RESULT_OK) {


            // Kept in a field so the Glide callbacks below can dismiss it.
            progressDialog = ProgressDialog.show(this, "Please wait", "Loading");
            final Uri imageUri = data.getData();
            System.out.println("%%%%%%%%%%%%sdddfsdfsfds 1: "+imageUri.toString());
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;
            float density = getResources().getDisplayMetrics().density;
            // Same bound as the camera branch, but the 50 dp is subtracted as a float before the
            // cast, so the result can differ by one pixel.
            int desiredHeight = (int) (height - (50 * density));
            // Glide decodes the picked image off the main thread, sized to fit within width x
            // desiredHeight. The progress dialog shown above is dismissed in each callback below.
            Glide.with(context).asBitmap().load(imageUri).apply(new RequestOptions().override(width, desiredHeight)).into(new CustomTarget<Bitmap>() {
                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                    freeMemory();
                    deleteCache(ChooseOption.this);
                    Runtime.getRuntime().runFinalization();
                    Runtime.getRuntime().gc();
                    progressDialog.dismiss();
                }
                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    Toast.makeText(ChooseOption.this, "Incompatible image", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    System.out.println("###@@##@@@#######@@@#  ffr233"+imageUri.getPath());
                    cropLayout.setVisibility(View.VISIBLE);
                    // A mutable copy is kept because the resource bitmap belongs to Glide and may
                    // be reused after the target is cleared; the copy is owned by this activity.
                    currentBitmap = resource.copy(resource.getConfig(), true);

                    cropImageView.getLayoutParams().width = currentBitmap.getWidth();
                    cropImageView.getLayoutParams().height = currentBitmap.getHeight();

                    System.out.println("###################" + currentBitmap.getWidth() + " ### " + currentBitmap.getHeight());

                    cropImageView.setImageBitmap(currentBitmap);
                    cropImageView.setAspectRatio(5, 5);
                    cropImageView.setFixedAspectRatio(false);
                    squareButton.setTextColor(getResources().getColor(R.color.defalut_color));
                    freeSizeButton.setTextColor(getResources().getColor(R.color.selected_color));

                    progressDialog.dismiss();
                }
            });



        }

        // Runs after every result, including cancelled ones and other request codes: 1.5 s later
        // the shared flag set by the camera and gallery buttons is cleared.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ConstantValues.mIntersterialAd_showing = false;
            }
        }, 1500);
    }
    /**
     * Finalization and garbage collection requests are only hints to the runtime; none of them is
     * sure to free memory right away.
     */
    public void freeMemory() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }
    /**
     * Scales bm to fit inside newWidth x newHeight with its aspect ratio kept, using the smaller
     * of the two scale factors. For example, 4000x3000 into 1080x1770 gives factors 0.27 and 0.59,
     * so 0.27 is used and the result is 1080x810. Smaller images are enlarged the same way:
     * 500x400 becomes 1080x864. The float sizes are truncated to whole pixels.
     */
    public Bitmap resizeImageToNewSize(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float newheight = newHeight, newwidth = newWidth;
        float scaleWidth = newwidth / width;
        float scaleHeight = newheight / height;
        if (height != newHeight || width != newWidth) {
            if (scaleWidth < scaleHeight) {
                newheight = scaleWidth * height;
                newwidth = scaleWidth * width;
            } else {
                newheight = scaleHeight * height;
                newwidth = scaleHeight * width;
            }
        }

        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bm, (int) newwidth, (int) newheight, true);
        return resizedBitmap;
    }

    // Restore the state upon rotating the screen/restarting the activity
    @Override
    protected void onRestoreInstanceState(Bundle savedState) {
        super.onRestoreInstanceState(savedState);
        // This restores the URI the SDK 20+ camera branch reads, so a photo taken while the
        // activity was recreated can still be found.
        selectedImageUri = savedState.getParcelable("picUri");
    }

    // Save the activity state when it's going to stop
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("picUri", selectedImageUri);
    }
    @Override
    protected void onDestroy() {
        // Ads hold native resources, so both kinds are destroyed with the activity; the snackbar
        // is dismissed too.
        super.onDestroy();
        if(snackbar!=null)
        {
            snackbar.dismiss();
        }
        if (nativeAd != null) nativeAd.destroy();
        if (bannerAdView != null) bannerAdView.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A cancelled Timer cannot schedule again, so onResume creates a new one each time.
        if (timer != null) timer.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Done is disabled when tapped and enabled again here, so another crop can be saved after
        // returning from the next screen.
        doneButton.setEnabled(true);

        // From SDK 27, portrait orientation is requested every 200 ms from the timer's thread,
        // starting immediately, until onPause cancels the timer.
        if (Build.VERSION.SDK_INT >= 27) {

            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }, 0L, 200L);
        }
    }
    RelativeLayout cropLayout;
    CropImageView cropImageView;
    Timer timer;

    /**
     * The scaled picture now loaded in the crop view, replaced on each camera or gallery result.
     */
    Bitmap currentBitmap ;
    /**
     * rotationAngle starts at 0, so each rotate click passes 0 + 90 to rotateImage; that call
     * turns the image from its current rotation, so four clicks bring it back to the start.
     */
    int rotationAngle=0;
    /**
     * Set during construction, so it refers to this activity; it is used for Glide requests and
     * the ad unit string.
     */
    Context context = this;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.choose_option);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ShimmerLayout shimmerLayout = findViewById(R.id.shimmer_text);
        shimmerLayout.startShimmerAnimation();

        // Ads load only when stored consent is true and some network is connected. If the consent
        // preferences are not available yet, an AdmobConsent is created with this activity
        // instead, and no ad is requested on this pass.
        SharedPreferences sharedPreferences_consent = AdmobConsent.sharedPreferences_consent;
        if (sharedPreferences_consent != null) {
            boolean consent_status = sharedPreferences_consent.getBoolean("consent", false);
            if (consent_status){
                if (isConnectingToInternet()) {
                    ConstantValues.mIntersterialAd_showing = true;
                    AdmobNativeAddLoad();
                    bannerAdView = findViewById(R.id.bannerAd);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    bannerAdView.loadAd(adRequest);
                }
            }
        } else {
            new AdmobConsent(ChooseOption.this);
        }


        cameraButton = findViewById(R.id.camera);
        galleryButton = findViewById(R.id.gallery);
        greetingButton = findViewById(R.id.greeting);
        gifGreetingView = findViewById(R.id.gif_greeting);
        buttonLayout = findViewById(R.id.buttonLayout);
        secondButtonLayout = findViewById(R.id.buttonLayout1);
        cardView = findViewById(R.id.card_view);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        screenDensity = getResources().getDisplayMetrics().density;


        freeSizeButton = findViewById(R.id.free_size);
        squareButton = findViewById(R.id.square);
        rotateButton = findViewById(R.id.rotate);
        doneButton = findViewById(R.id.done);
        text2View = findViewById(R.id.text2);

        manufacturer = Build.MANUFACTURER;
        System.out.println("manufacturer" + manufacturer);
        // "category" must be present: a switch on a null String throws NullPointerException.
        category =  getIntent().getStringExtra("category");
        System.out.println("######################### cat name "+category);
        // The frames, frames1 and portrait categories show the camera and gallery row, and
        // greetings shows the greetings row; any other value leaves both rows as the layout
        // defines them.
        switch (category){
            case "frames":
            case "frames1":
            case "portrait":
            {
                secondButtonLayout.setVisibility(View.GONE);
                buttonLayout.setVisibility(View.VISIBLE);
                break;
            }
            case "greetings":{
                secondButtonLayout.setVisibility(View.VISIBLE);
                buttonLayout.setVisibility(View.GONE);
                break;}
        }


        // One Animation instance drives all four views, so they pulse in step.
        pulseAnimation = AnimationUtils.loadAnimation(this, R.anim.heartpulseanimation);
        cameraButton.startAnimation(pulseAnimation);
        galleryButton.startAnimation(pulseAnimation);
        greetingButton.startAnimation(pulseAnimation);
        gifGreetingView.startAnimation(pulseAnimation);

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConstantValues.mIntersterialAd_showing = true;
                // SDK 19 and below gets the plain capture, whose result is a URI or thumbnail;
                // newer versions get the full-size capture written to a FileProvider file.
                if(sdkVersion <= 19) {
                    Camera(v);
                }
                else{
                    dispatchTakePictureIntent();
                }
            }
        });
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConstantValues.mIntersterialAd_showing = true;
                openGallery(v);
            }
        });
        // The overlay stays hidden until an image is loaded into it.
        cropLayout = findViewById(R.id.Crop_Activity);
        cropLayout.setVisibility(View.INVISIBLE);
        cropImageView = findViewById(R.id.CropImageView);

        // Free size starts highlighted, matching setFixedAspectRatio(false) in the result
        // handlers.
        freeSizeButton.setTextColor(getResources().getColor(R.color.selected_color));
        findViewById(R.id.free_size).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropImageView.setFixedAspectRatio(false);
                squareButton.setTextColor(getResources().getColor(R.color.defalut_color));
                freeSizeButton.setTextColor(getResources().getColor(R.color.selected_color));
            }
        });

        findViewById(R.id.square).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fixes the crop window to the 5:5 ratio set when the image was loaded.
                cropImageView.setFixedAspectRatio(true);
                squareButton.setTextColor(getResources().getColor(R.color.selected_color));
                freeSizeButton.setTextColor(getResources().getColor(R.color.defalut_color));
            }
        });
        findViewById(R.id.rotate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Highlights the rotate label for 200 ms as tap feedback.
                rotateButton.setTextColor(getResources().getColor(R.color.selected_color));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rotateButton.setTextColor(getResources().getColor(R.color.defalut_color));
                    }
                }, 200);
                int angle = rotationAngle;
                angle = angle + 90;
                if (rotationAngle == 360) {
                    rotationAngle = 0;
                }
                cropImageView.rotateImage(angle);

                System.out.println("###################" + currentBitmap.getWidth() + " ### &&&&&&&&& " + currentBitmap.getHeight());
            }
        });

        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled to block repeat taps until onResume enables it again. The crop and save
                // work runs on the main thread 400 ms later, after the pressed colour has been
                // drawn.
                doneButton.setEnabled(false);
                doneButton.setTextColor(getResources().getColor(R.color.selected_color));

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // The crop is cut from the bitmap shown in the view, which was already
                        // scaled to the screen, so the saved image is no larger than that.
                        Bitmap bitmap = cropImageView.getCroppedImage();
                        // Path is the directory path from saveToInternalStorage; the file inside
                        // it is always temp_img.png.
                        String Path = saveToInternalStorage(bitmap);
                        // On SDK 20 and above the next screen starts only while this app's task is
                        // on top, so it is skipped if the user left during the 400 ms delay. Each
                        // target receives the extras "image_Uri" and "category".
                        if (sdkVersion <= 19){
                            // The greetings category, or any other value, matches no case, so
                            // nothing starts, though the overlay still closes below.
                            switch (category){
                                case "frames":{
                                    Intent intent = new Intent(ChooseOption.this, Imageselection.class);
                                    intent.putExtra("image_Uri", Path.toString());
                                    intent.putExtra("category", category);
                                    startActivity(intent);
                                    break;}
                                case "frames1":{
                                    Intent dpintent = new Intent(ChooseOption.this, DpActivity.class);
                                    dpintent.putExtra("image_Uri", Path.toString());
                                    dpintent.putExtra("category", category);
                                    startActivity(dpintent);
                                    break;}
                                case "portrait":{
                                    Intent portraitintent = new Intent(ChooseOption.this, PortraitActivity.class);
                                    portraitintent.putExtra("image_Uri", Path.toString());
                                    portraitintent.putExtra("category", category);
                                    startActivity(portraitintent);
                                    break;}
                            }
                        }else {
                            if (!isApplicationSentToBackground(getApplicationContext())){
                                switch (category){
                                    case "frames":{
                                        Intent intent = new Intent(ChooseOption.this, Imageselection.class);
                                        intent.putExtra("image_Uri", Path.toString());
                                        intent.putExtra("category", category);
                                        startActivity(intent);
                                        break;}
                                    case "frames1":{
                                        Intent dpintent = new Intent(ChooseOption.this, DpActivity.class);
                                        dpintent.putExtra("image_Uri", Path.toString());
                                        dpintent.putExtra("category", category);
                                        startActivity(dpintent);
                                        break;}
                                    case "portrait":{
                                        Intent portraitintent = new Intent(ChooseOption.this, PortraitActivity.class);
                                        portraitintent.putExtra("image_Uri", Path.toString());
                                        portraitintent.putExtra("category", category);
                                        startActivity(portraitintent);
                                        break;}
                                }
                            }
                        }
                        // The overlay closes and the label resets whether or not a new activity
                        // was started.
                        cropLayout.setVisibility(View.INVISIBLE);
                        doneButton.setTextColor(getResources().getColor(R.color.defalut_color));

                    }
                }, 400);
            }
        });
    }
    /**
     * Checks the top task through getRunningTasks(1) and returns true only when the top activity
     * belongs to another package. An empty list, or any exception, counts as being in the
     * foreground.
     */
    public boolean isApplicationSentToBackground(final Context context)
    {
        try
        {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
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
        catch (Exception e){}

        return false;
    }
    /**
     * True as soon as any network reported by the manager is CONNECTED; a null manager or a null
     * list gives false.
     */
    public Boolean isConnectingToInternet(){
        ConnectivityManager connectivity = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null)
        {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED)
                    {
                        return true;
                    }
        }
        return false;
    }
    /**
     * Writes the bitmap as lossless PNG, for which the quality value 100 has no effect, to
     * temp_img.png in a private app directory that Android names with an "app_" prefix. Each save
     * overwrites the previous file. The method returns the directory's absolute path, not the
     * file's path.
     */
    private String saveToInternalStorage(Bitmap bitmapImage) {

        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("Christmas Frames", Context.MODE_PRIVATE);
        File myPath = new File(directory, "temp_img.png");

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(myPath);
            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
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
}
