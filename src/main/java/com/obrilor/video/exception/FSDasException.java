/*
 * FSDas.get throws it before queuing, for a missing server or a bad address.
 */
package com.obrilor.video.exception;

public class FSDasException extends Exception {
    public FSDasException(String message) {
        super(message);
    }
}
