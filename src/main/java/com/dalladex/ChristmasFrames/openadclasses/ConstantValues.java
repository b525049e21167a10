package com.dalladex.ChristmasFrames.openadclasses;

/**
 * State shared by every screen about full screen ads.
 */
public class ConstantValues {

    // Set by the screens while an interstitial is on screen or about to be, and while the camera or
    // gallery is open, so nothing else takes the screen then.
    public static boolean mIntersterialAd_showing = false;
}
