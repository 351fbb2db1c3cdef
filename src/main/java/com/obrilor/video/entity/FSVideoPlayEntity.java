/*
 * Gson fills mp4 from the KK_PI_VIDEO_PLAY answer and leaves it null when absent.
 */
package com.obrilor.video.entity;

import java.util.List;

/**
 * The play info of a video: its mp4 formats.
 */
public class FSVideoPlayEntity extends FSBaseEntity {
    private List<FSBaseEntity.Play> mp4;

    public List<FSBaseEntity.Play> getMp4() {
        return mp4;
    }
}
