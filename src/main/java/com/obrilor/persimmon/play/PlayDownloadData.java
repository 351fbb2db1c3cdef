/*
 * Immutable holder for the file path of a downloaded video to play.
 */
package com.obrilor.persimmon.play;

/**
 * A downloaded video to play: its file.
 */
public class PlayDownloadData {
    private final String path;

    public PlayDownloadData(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
