/*
 * Lazy singleton whose destroy() drops the held instance.
 */
package com.obrilor.video.ad;

/**
 * The ad module; this app shows no ads, so destroy() only lets the instance go.
 */
public class FSAd {
    private static FSAd instance;

    public static synchronized FSAd getInstance() {
        if (instance == null) {
            instance = new FSAd();
        }
        return instance;
    }

    public void destroy() {
        // The next getInstance creates a fresh instance.
        instance = null;
    }
}
