/*
 * Gson fills contents from the answer's JSON and leaves it null when the key is missing, so
 * callers must check before iterating. KKVideo is also the record FSLocalImpl stores as a favorite
 * and as a PSM video, and its setters let such a record be built outside Gson.
 */
package com.obrilor.video.entity;

import java.util.List;

/**
 * The server's list of videos.
 */
public class FSKKSubStanceEntity extends FSBaseEntity {
    private List<KKVideo> contents;

    public List<KKVideo> getContents() {
        return contents;
    }

    public static class KKVideo {
        private String id;
        private String name;
        private String still;
        private String share;
        private String duration;
        private long size;
        /**
         * The card position FSLocalImpl uses to look up and delete PSM videos.
         */
        private int index;
        /**
         * Null when the answer has no playUrl object.
         */
        private PlayUrl playUrl;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getStill() {
            return still;
        }

        public void setStill(String still) {
            this.still = still;
        }

        public String getShare() {
            return share;
        }

        public void setShare(String share) {
            this.share = share;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public long getSize() {
            return size;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public PlayUrl getPlayUrl() {
            return playUrl;
        }

        public void setPlayUrl(PlayUrl playUrl) {
            this.playUrl = playUrl;
        }
    }

    /**
     * The address a video is downloaded from.
     */
    public static class PlayUrl {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    /**
     * Has no fields; FSLocalImpl only passes it through its tag members.
     */
    public static class Tag {
    }
}
