// Stand-in for the photo filters' ToneCurveSubFilter: maps channel values through a curve joining
// the given points (x input, y output, 0..255) with straight pieces. The rgb curve applies to all
// three channels, then each channel's own curve; a null curve leaves its channels alone.
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Color;

import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.SubFilter;

public class ToneCurveSubFilter implements SubFilter {

    private final int[] rgbTable;
    private final int[] redTable;
    private final int[] greenTable;
    private final int[] blueTable;

    public ToneCurveSubFilter(Point[] rgbKnots, Point[] redKnots, Point[] greenKnots, Point[] blueKnots) {
        rgbTable = table(rgbKnots);
        redTable = table(redKnots);
        greenTable = table(greenKnots);
        blueTable = table(blueKnots);
    }

    // Output for every input 0..255; the points are taken in increasing x. Before the first point
    // and after the last the curve stays flat.
    private static int[] table(Point[] knots) {
        int[] table = new int[256];
        for (int v = 0; v < 256; v++) {
            if (knots == null) {
                table[v] = v;
            } else if (v <= knots[0].x) {
                table[v] = SubFilter.clamp(knots[0].y);
            } else if (v >= knots[knots.length - 1].x) {
                table[v] = SubFilter.clamp(knots[knots.length - 1].y);
            } else {
                int k = 1;
                while (knots[k].x < v) {
                    k++;
                }
                Point a = knots[k - 1];
                Point b = knots[k];
                table[v] = SubFilter.clamp(a.y + (b.y - a.y) * (v - a.x) / (b.x - a.x));
            }
        }
        return table;
    }

    @Override
    public void process(int[] pixels, int width, int height) {
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            pixels[i] = Color.argb(Color.alpha(c), redTable[rgbTable[Color.red(c)]],
                    greenTable[rgbTable[Color.green(c)]], blueTable[rgbTable[Color.blue(c)]]);
        }
    }
}
