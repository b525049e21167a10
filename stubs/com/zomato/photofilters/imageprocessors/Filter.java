// Stand-in for the photo filters' Filter: runs its sub-filters in the order added, in Java on the
// bitmap's pixels (no native code).
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class Filter {

    private final List<SubFilter> subFilters = new ArrayList<>();

    public void addSubFilter(SubFilter subFilter) {
        subFilters.add(subFilter);
    }

    /** Returns a processed copy; inputImage is left as it was. */
    public Bitmap processFilter(Bitmap inputImage) {
        Bitmap outputImage = inputImage.copy(Bitmap.Config.ARGB_8888, true);
        int width = outputImage.getWidth();
        int height = outputImage.getHeight();
        int[] pixels = new int[width * height];
        outputImage.getPixels(pixels, 0, width, 0, 0, width, height);
        for (SubFilter subFilter : subFilters) {
            subFilter.process(pixels, width, height);
        }
        outputImage.setPixels(pixels, 0, width, 0, 0, width, height);
        return outputImage;
    }
}
