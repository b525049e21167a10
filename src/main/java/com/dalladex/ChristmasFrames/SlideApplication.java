/*
 * Holds static image and screen size values and an initialization flag, all used without creating
 * instances.
 */
package com.dalladex.ChristmasFrames;

public class SlideApplication {
    public static int height;
    public static int width;
    public static int bit_height;
    public static int bit_width;
    static boolean isInitialized;
}
