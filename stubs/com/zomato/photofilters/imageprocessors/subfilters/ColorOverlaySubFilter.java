// Stand-in for the photo filters' ColorOverlaySubFilter: tints the image by adding depth times each
// colour level (0..1) to that channel.
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Color;

import com.zomato.photofilters.imageprocessors.SubFilter;

/**
 * Each sum is clamped to 0..255, so depth 100 with red level 0.5 lifts red 200 to 250; alpha
 * stays.
 */
public class ColorOverlaySubFilter implements SubFilter {

    private final int depth;
    private final float red;
    private final float green;
    private final float blue;

    public ColorOverlaySubFilter(int depth, float red, float green, float blue) {
        this.depth = depth;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    @Override
    public void process(int[] pixels, int width, int height) {
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            pixels[i] = Color.argb(Color.alpha(c), SubFilter.clamp(Color.red(c) + depth * red),
                    SubFilter.clamp(Color.green(c) + depth * green), SubFilter.clamp(Color.blue(c) + depth * blue));
        }
    }
}
