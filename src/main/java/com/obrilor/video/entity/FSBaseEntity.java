/*
 * Gson fills code and msg from every answer whose entity class extends this one. A missing code
 * stays 0, which FSDas treats as success.
 */
package com.obrilor.video.entity;

/**
 * Base of the server's answers. A non-zero code is the server's error, with its message.
 */
public class FSBaseEntity {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * One playable format of a video: the address of its playlist and the file's size.
     */
    public static class Play {
        private String http;
        private long filesize;

        public String getHttp() {
            return http;
        }

        public long getFilesize() {
            return filesize;
        }
    }

    /**
     * Has no fields, so Gson fills nothing into it.
     */
    public static class Site {
    }
}
