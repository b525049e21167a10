// Stand-in for the photo filters' VignetteSubFilter: darkens the image towards its edges, growing
// with the square of the distance from the centre, so the corners lose alpha/255 of their light.
package com.zomato.photofilters.imageprocessors.subfilters;

import android.content.Context;
import android.graphics.Color;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class VignetteSubFilter implements SubFilter {

    private final int alpha;

    public VignetteSubFilter(Context context, int alpha) {
        this.alpha = alpha;
    }

    @Override
    public void process(int[] pixels, int width, int height) {
        float centreX = width / 2f;
        float centreY = height / 2f;
        float cornerSquared = centreX * centreX + centreY * centreY;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float dx = x + 0.5f - centreX;
                float dy = y + 0.5f - centreY;
                float keep = 1 - (alpha / 255f) * (dx * dx + dy * dy) / cornerSquared;
                int c = pixels[y * width + x];
                pixels[y * width + x] = Color.argb(Color.alpha(c), SubFilter.clamp(Color.red(c) * keep),
                        SubFilter.clamp(Color.green(c) * keep), SubFilter.clamp(Color.blue(c) * keep));
            }
        }
    }
}
