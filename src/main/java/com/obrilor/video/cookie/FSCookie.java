/*
 * Replaces the process-wide default CookieHandler, so every later HttpURLConnection, FSDas's
 * included, keeps cookies only from the server that set them.
 */
package com.obrilor.video.cookie;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;

/**
 * Installs the default cookie handler over the given store (an in-memory one for null).
 */
public class FSCookie {
    private static FSCookie instance;

    public static synchronized FSCookie getInstance() {
        if (instance == null) {
            instance = new FSCookie();
        }
        return instance;
    }

    public void init(CookieStore store) {
        // Calling init again swaps the handler and drops what an in-memory store held.
        CookieHandler.setDefault(new CookieManager(store, CookiePolicy.ACCEPT_ORIGINAL_SERVER));
    }
}
