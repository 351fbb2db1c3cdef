/*
 * DAOs throw it carrying only the message of the failure they caught.
 */
package com.obrilor.video.exception;

public class FSDbException extends Exception {
    public FSDbException(String message) {
        super(message);
    }
}
