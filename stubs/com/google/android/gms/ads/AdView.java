// Stand-in for Google Mobile Ads' AdView: a banner view; a load fills it on the main thread with a
// plain banner of the ad size (no network).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Without a size the banner takes the width of the view and the height of its text.
                float density = getResources().getDisplayMetrics().density;
                int width = adSize == null ? ViewGroup.LayoutParams.MATCH_PARENT : Math.round(adSize.getWidth() * density);
                int height = adSize == null ? ViewGroup.LayoutParams.WRAP_CONTENT : Math.round(adSize.getHeight() * density);
                TextView banner = new TextView(getContext());
                banner.setText("Test Ad");
                banner.setGravity(Gravity.CENTER);
                removeAllViews();
                addView(banner, new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
            }
        });
    }

    // A destroyed banner shows nothing.
    public void destroy() {
        removeAllViews();
    }
}
