// Stand-in for the photo filters' sub-filter type: one step of a Filter, working on the pixels.
package com.zomato.photofilters.imageprocessors;

public interface SubFilter {

    /** Changes the ARGB pixels (row by row, width per row) in place; alpha stays. */
    void process(int[] pixels, int width, int height);

    /** Rounds a channel value into 0..255. */
    static int clamp(float value) {
        return value < 0 ? 0 : value > 255 ? 255 : Math.round(value);
    }
}
