/*
 * An entity carrying the list of play URLs for a video.
 */
package com.obrilor.persimmon.download;

import com.obrilor.video.entity.FSBaseEntity;
import com.obrilor.video.entity.FSKKSubStanceEntity;

import java.util.List;

/**
 * A playlist: the addresses a video's format is downloaded from.
 */
public class PlayListEntity extends FSBaseEntity {
    private List<FSKKSubStanceEntity.PlayUrl> playlist;

    /**
     * Returns the list itself, not a copy. It is null when no list has been set.
     */
    public List<FSKKSubStanceEntity.PlayUrl> getPlaylist() {
        return playlist;
    }
}
