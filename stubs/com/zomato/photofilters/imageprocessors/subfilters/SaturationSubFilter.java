// Stand-in for the photo filters' SaturationSubFilter: spreads each channel away from the pixel's
// grey level by the saturation factor (1 keeps the colours, 0 makes them grey).
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Color;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class SaturationSubFilter implements SubFilter {

    private final float saturation;

    public SaturationSubFilter(float saturation) {
        this.saturation = saturation;
    }

    @Override
    public void process(int[] pixels, int width, int height) {
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            float grey = 0.299f * Color.red(c) + 0.587f * Color.green(c) + 0.114f * Color.blue(c);
            pixels[i] = Color.argb(Color.alpha(c), SubFilter.clamp(grey + (Color.red(c) - grey) * saturation),
                    SubFilter.clamp(grey + (Color.green(c) - grey) * saturation),
                    SubFilter.clamp(grey + (Color.blue(c) - grey) * saturation));
        }
    }
}
