// Stand-in for the photo filters' BrightnessSubFilter: adds the brightness to red, green and blue.
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Color;

import com.zomato.photofilters.imageprocessors.SubFilter;

/**
 * Each sum is clamped to 0..255, so brightness 50 lifts red 230 to 255; alpha stays.
 */
public class BrightnessSubFilter implements SubFilter {

    private final int brightness;

    public BrightnessSubFilter(int brightness) {
        this.brightness = brightness;
    }

    @Override
    public void process(int[] pixels, int width, int height) {
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            pixels[i] = Color.argb(Color.alpha(c), SubFilter.clamp(Color.red(c) + brightness),
                    SubFilter.clamp(Color.green(c) + brightness), SubFilter.clamp(Color.blue(c) + brightness));
        }
    }
}
