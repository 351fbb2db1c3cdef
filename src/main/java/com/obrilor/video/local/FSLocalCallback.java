/*
 * AddDTaskCallBack declares no methods, so any class can implement it.
 */
package com.obrilor.video.local;

/**
 * Callbacks of FSLocal members whose tables this app's schema does not have.
 */
public class FSLocalCallback {

    public interface AddDTaskCallBack {
    }
}
