/*
 * Two empty nested classes used as argument types; they hold no data.
 */
package com.obrilor.video.local;

/**
 * Argument types of FSLocal members whose tables this app's schema does not have.
 */
public class FSLocalType {

    public static class DTask {
    }

    public static class VHistory {
    }
}
