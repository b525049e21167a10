/*
 * Shows a two-column grid of greeting tiles chosen by the "cat" extra: "greetings" binds numbered
 * drawables through FramesAdapter, and "gif" binds animated asset files through GifsAdapter.
 * Tapping a tile stores its 1-based index in selectedPosition. It then opens GreetingsActivity2
 * with that index and a category, unless another package's activity is on top of the current task.
 * Both adapters are inner classes, so they read the activity's resources and write its
 * selectedPosition field directly. On destroy the activity empties its list, asks for garbage
 * collection and deletes the app cache directory.
 */
package com.dalladex.ChristmasFrames;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalladex.ChristmasFrames.Ads.AdmobConsent;
import com.dalladex.ChristmasFrames.openadclasses.ConstantValues;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GreetingsGridActivity22 extends AppCompatActivity {

    RecyclerView recyclerView;
    TextView titleText;
    FramesAdapter framesAdapter;
    String category;
    ArrayList loadedItems = new ArrayList();

    /**
     * 1-based index of the last tapped tile, 0 before any tap, sent as the "value" extra; written
     * by both adapters' click listeners and read by openStore.
     */
    int selectedPosition;

    int screenWidth;
    int screenHeight;

    Handler handler = new Handler();

    /**
     * Removes the app's cache directory together with everything in it; any exception is
     * swallowed, so a failure can leave the cache partly removed with no report.
     */
    public void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) { }
    }

    /**
     * Depth-first delete: children go before their directory, because a non-empty directory cannot
     * be deleted. It returns false at the first child that fails, leaving later siblings in place.
     * A null path, or one that is neither file nor directory (for example one that does not
     * exist), also gives false. An empty directory skips the loop and is deleted directly.
     */
    public boolean deleteDir(File dir) {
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
     * Only requests finalization and collection; the runtime may ignore the request, so nothing
     * here guarantees memory is reclaimed.
     */
    public void freeMemory() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * True only when the top activity of the most recent task belongs to a package other than the
     * given context's; an empty task list or any exception during the lookup yields false. The
     * tile listeners and openStore do nothing when this returns true.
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
            }
        }
        catch(Exception e) {}

        return isInBackground;
    }

    /**
     * Returns true as soon as any network known to the connectivity service is CONNECTED; no
     * service or no networks gives false. The boxed result is unboxed where it is used in a
     * condition.
     */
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

    RelativeLayout adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before any content is added, so this has to stay ahead
        // of setContentView or the request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_greetings_grid22);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        adContainer = findViewById(R.id.rel_lottie_ad);


        // The interstitial-showing flag is reset only when the consent preferences exist, consent
        // is stored as true and a network is connected; when the preferences object is null, an
        // AdmobConsent is constructed with this activity instead.
        if (AdmobConsent.sharedPreferences_consent!=null){
            if (AdmobConsent.sharedPreferences_consent.getBoolean("consent", false)&& isConnectingToInternet()) {
                ConstantValues.mIntersterialAd_showing = false;

            }

        }else {
            new AdmobConsent(this);
        }

        titleText = findViewById(R.id.img_text);

        recyclerView = findViewById(R.id.img_scrollview);

        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        Intent intent = getIntent();
        // The "cat" extra picks the adapter: "gif" gives the animated grid and "greetings" the
        // numbered drawable grid. Any other value leaves the title and RecyclerView as the layout
        // defines them, with no adapter attached.
        category = intent.getStringExtra("cat");

        switch (category)
        {
            case "gif":
                titleText.setText("Gif Greetings");
                recyclerView.setVisibility(View.VISIBLE);
                setLayoutViewGifs();
                break;
            case "greetings":
                titleText.setText("Greetings");
                recyclerView.setVisibility(View.VISIBLE);
                setLayoutView();
                break;
        }

    }

    @Override
    protected void onDestroy() {
        // Clean-up runs before super.onDestroy, and every file under the app's cache directory is
        // removed each time this activity is destroyed.
        if(loadedItems.size() != 0)
        {
            loadedItems.clear();
        }
        freeMemory();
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
     * Same navigation as a tile tap, but it uses whatever selectedPosition already holds (0 if no
     * tile was tapped) and sends category "images".
     */
    public void openStore(View v)
    {
        if(isApplicationSentToBackground(getApplicationContext()))
        {

        }else {
            Intent intent = new Intent(this, GreetingsActivity2.class);
            intent.putExtra("value", selectedPosition);
            intent.putExtra("category", "images");
            startActivity(intent);

        }
    }

    /**
     * Each call creates a new adapter, replacing any adapter already attached to the RecyclerView.
     */
    public void setLayoutView()
    {
        framesAdapter = new FramesAdapter(this);
        GridLayoutManager lLayout = new GridLayoutManager(getApplicationContext(), 2);
        recyclerView.setLayoutManager(lLayout);
        recyclerView.setAdapter(framesAdapter);
    }

    public void setLayoutViewGifs()
    {
        GifsAdapter gifsAdapter = new GifsAdapter(this);
        GridLayoutManager lLayout = new GridLayoutManager(getApplicationContext(), 2);
        recyclerView.setLayoutManager(lLayout);
        recyclerView.setAdapter(gifsAdapter);
    }

    /**
     * Binds 64 tiles whose images are drawables named "greet_1" to "greet_64", with each tile's
     * size chosen by the range its number falls in.
     */
    public class FramesAdapter extends RecyclerView.Adapter<FramesAdapter.MyViewHolder> {

        Context context;

        public class MyViewHolder extends RecyclerView.ViewHolder
        {
            ImageButton imageButton;
            RelativeLayout relativeLayout;

            public MyViewHolder(View view)
            {
                super(view);
                imageButton = view.findViewById(R.id.imgButton);
                relativeLayout = view.findViewById(R.id.relLay);
            }
        }

        public FramesAdapter(Context context)
        {
            this.context = context;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Giving every position its own view type means the recycled-view pool only hands a holder
         * back to the same position, so sizes set for one range are not carried over to a tile
         * from another range.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public FramesAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflating with the parent but attachToRoot false resolves the item's layout params
            // against the RecyclerView without adding the view; RecyclerView attaches it itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.scrollgreetinglist, parent, false);

            FramesAdapter.MyViewHolder myViewHolder = new FramesAdapter.MyViewHolder(itemView);
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull FramesAdapter.MyViewHolder holder, final int position)
        {
            // Positions are 0-based, but image names and the sent index are 1-based, so position 0
            // becomes num 1 and loads "greet_1".
            int num = position + 1;
            float density = getResources().getDisplayMetrics().density;
            int width, height;
            // Sizes are in dp, converted to pixels by density, with +0.5f to round. At density
            // 2.0, tiles 1 to 22 get a 300x200 px button in a 260 px row, tiles 23 to 48 a 300x300
            // px button in a 360 px row, and tiles from 49 up a 300x500 px button in a 560 px row.
            // In each range the row is 30 dp taller than the button.
            switch (num)
            {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:

                    width = (int) (150 * density + 0.5f);
                    height = (int) (100 * density + 0.5f);
                    // The layout params are changed in place; RecyclerView lays the item out after
                    // binding, so the new sizes take effect then.
                    holder.imageButton.getLayoutParams().width = width;
                    holder.imageButton.getLayoutParams().height = height;
                    holder.relativeLayout.getLayoutParams().height = (int) (130 * density + 0.5f);
                    break;

                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                case 28:
                case 29:
                case 30:
                case 31:
                case 32:
                case 33:
                case 34:
                case 35:
                case 36:
                case 37:
                case 38:
                case 39:
                case 40:
                case 41:
                case 42:
                case 43:
                case 44:
                case 45:
                case 46:
                case 47:
                case 48:

                    width = (int) (150 * density + 0.5f);
                    height = (int) (150 * density + 0.5f);
                    holder.imageButton.getLayoutParams().width = width;
                    holder.imageButton.getLayoutParams().height = height;
                    holder.relativeLayout.getLayoutParams().height = (int) (180 * density + 0.5f);
                    break;

                case 49:
                case 50:
                case 51:
                case 52:
                case 53:
                case 54:
                case 55:
                case 56:
                case 57:
                case 58:
                case 59:
                case 60:
                case 61:
                case 62:
                case 63:
                case 64:
                case 65:
                case 66:
                case 67:
                case 68:


                    width = (int) (150 * density + 0.5f);
                    height = (int) (250 * density + 0.5f);
                    holder.imageButton.getLayoutParams().width = width;
                    holder.imageButton.getLayoutParams().height = height;
                    holder.relativeLayout.getLayoutParams().height = (int) (280 * density + 0.5f);
                    break;
            }



            // The drawable is looked up by name at bind time, so a new image needs a resource
            // named "greet_" plus its number; a name with no matching resource gives id 0.
            int imgId = getResources().getIdentifier("greet_"+num,
                    "drawable", getPackageName());

            // Binding Glide to the activity ties the request to its lifecycle; the image is loaded
            // into the button asynchronously.
            Glide.with(GreetingsGridActivity22.this).load(imgId).into(holder.imageButton);

            // implement setOnClickListener event on item view.
            holder.imageButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Stored 1-based before navigating, so tapping the first tile sends value 1.
                    selectedPosition = position+1;
                    if(isApplicationSentToBackground(getApplicationContext()))
                    {

                    }else
                    {
                        Intent intent = new Intent(GreetingsGridActivity22.this, GreetingsActivity2.class);
                        intent.putExtra("value", selectedPosition);
                        intent.putExtra("category", "images");
                        startActivity(intent);

                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return 64;
        }
    }

    /**
     * Grid of animated GIFs read from the app's assets; every tile uses the same square size.
     */
    public class GifsAdapter extends RecyclerView.Adapter<GifsAdapter.MyViewHolder1> {

        /**
         * Filled once in the constructor from loadGifs; its size is the item count, and positions
         * index it directly.
         */
        List gifUrls;
        Context context;

        public GifsAdapter(Context context)
        {
            this.context = context;
            gifUrls = loadGifs();

        }

        private List<String> loadGifs()
        {
            List<String> gifArrayList = new ArrayList<>();

            gifArrayList.add("file:///android_asset/gif_1.gif");
            gifArrayList.add("file:///android_asset/gif_2.gif");
            gifArrayList.add("file:///android_asset/gif_3.gif");
            gifArrayList.add("file:///android_asset/gif_4.gif");
            gifArrayList.add("file:///android_asset/gif_5.gif");
            gifArrayList.add("file:///android_asset/gif_6.gif");
            gifArrayList.add("file:///android_asset/gif_7.gif");
            gifArrayList.add("file:///android_asset/gif_8.gif");
            gifArrayList.add("file:///android_asset/gif_9.gif");
            gifArrayList.add("file:///android_asset/gif_10.gif");
            gifArrayList.add("file:///android_asset/gif_11.gif");
            gifArrayList.add("file:///android_asset/gif_12.gif");
            gifArrayList.add("file:///android_asset/gif_13.gif");
            gifArrayList.add("file:///android_asset/gif_14.gif");
            gifArrayList.add("file:///android_asset/gif_15.gif");
            gifArrayList.add("file:///android_asset/gif_16.gif");
            gifArrayList.add("file:///android_asset/gif_17.gif");
            gifArrayList.add("file:///android_asset/gif_18.gif");
            gifArrayList.add("file:///android_asset/gif_19.gif");
            gifArrayList.add("file:///android_asset/gif_20.gif");

            return gifArrayList;
        }

        public class MyViewHolder1 extends RecyclerView.ViewHolder
        {
            ImageButton imageButton;
            RelativeLayout relativeLayout;

            public MyViewHolder1(View view)
            {
                super(view);
                imageButton = view.findViewById(R.id.imgButton);
                relativeLayout = view.findViewById(R.id.relLay);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public MyViewHolder1 onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.scrollgreetinglist, parent, false);

            GifsAdapter.MyViewHolder1 myViewHolder = new GifsAdapter.MyViewHolder1(itemView);
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull GifsAdapter.MyViewHolder1 holder, final int position)
        {
            // Every GIF tile is 150x150 dp in a 180 dp row; at density 3.0 that is a 450x450 px
            // button in a 540 px row.
            float density = getResources().getDisplayMetrics().density;
            int width, height;

            width = (int) (150 * density + 0.5f);
            height = (int) (150 * density + 0.5f);
            holder.imageButton.getLayoutParams().width = width;
            holder.imageButton.getLayoutParams().height = height;
            holder.relativeLayout.getLayoutParams().height = (int) (180 * density + 0.5f);


            // asGif makes Glide decode an animated GIF instead of a still image; the raw List
            // needs the cast to String.
            Glide.with(GreetingsGridActivity22.this).asGif().load((String) gifUrls.get(position)).into(holder.imageButton);

            // implement setOnClickListener event on item view.
            holder.imageButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // 1-based as in the framed grid, so gif_1.gif at position 0 sends value 1 with
                    // category "gif".
                    selectedPosition = position+1;
                    if(isApplicationSentToBackground(getApplicationContext()))
                    {

                    }else
                    {
                        Intent intent = new Intent(GreetingsGridActivity22.this, GreetingsActivity2.class);
                        intent.putExtra("value", selectedPosition);
                        intent.putExtra("category", "gif");
                        startActivity(intent);

                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return gifUrls.size();
        }
    }

}
