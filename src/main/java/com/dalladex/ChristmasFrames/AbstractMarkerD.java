/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.dalladex.ChristmasFrames;

public abstract class AbstractMarkerD {
}
