/*
 * Each constant pairs a path under the server address with the class Gson fills from its answer;
 * FSDas.get joins the path onto the address and passes the class on.
 */
package com.obrilor.video.das;

import com.obrilor.video.entity.FSBaseEntity;
import com.obrilor.video.entity.FSKKSubStanceEntity;
import com.obrilor.video.entity.FSVideoPlayEntity;

/**
 * The server's requests: each one's path and the entity its answer fills.
 */
public enum FSDasReq {
    /** One video for a card's index. */
    PSM_PI_WONDERFUL("psm/wonderful", FSKKSubStanceEntity.class),
    /** The play info of a video id. */
    KK_PI_VIDEO_PLAY("kk/videoplay", FSVideoPlayEntity.class),
    /** Reports a like of a video. */
    PSM_PI_LIKEVIDEO("psm/likevideo", FSBaseEntity.class);

    private final String path;
    /**
     * A class that does not extend FSBaseEntity skips FSDas's server-code check.
     */
    private final Class<?> entityClass;

    FSDasReq(String path, Class<?> entityClass) {
        this.path = path;
        this.entityClass = entityClass;
    }

    public String getPath() {
        return path;
    }

    public Class<?> getEntityClass() {
        return entityClass;
    }
}
