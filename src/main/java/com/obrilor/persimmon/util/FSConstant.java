/*
 * Holds constants shared across the app.
 */
package com.obrilor.persimmon.util;

public class FSConstant {
    /** The number of cards on the main screen; layout_indicator has as many cells. */
    public static final int itemCounts = 5;
}
