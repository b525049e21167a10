// Stand-in for the photo filters' ContrastSubFilter: spreads each channel away from mid grey (128)
// by the contrast factor.
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Color;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class ContrastSubFilter implements SubFilter {

    private final float contrast;

    public ContrastSubFilter(float contrast) {
        this.contrast = contrast;
    }

    @Override
    public void process(int[] pixels, int width, int height) {
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            pixels[i] = Color.argb(Color.alpha(c), SubFilter.clamp((Color.red(c) - 128) * contrast + 128),
                    SubFilter.clamp((Color.green(c) - 128) * contrast + 128),
                    SubFilter.clamp((Color.blue(c) - 128) * contrast + 128));
        }
    }
}
