/*
 * A plain mutable record of one download, written and read through FSLocalImpl's KK download
 * members; getPercent is its only derived value. Every field starts at zero or null until it is
 * set, so a fresh entity shows 0 percent.
 */
package com.obrilor.video.entity;

import java.util.List;

/**
 * One download, as stored in fs_kk_download. Status 5 means finished.
 */
public class FSKKDownloadEntity {
    private long id;
    private String videoId;
    private String name;
    private String still;
    private String savePath;
    private int status;
    /**
     * Bytes fetched so far; getPercent relates this to totalSize.
     */
    private long curSize;
    private long totalSize;
    private String duration;
    private String release;
    private long createTime;
    /**
     * Null until set; the getter returns this list itself.
     */
    private List<String> downloadUrls;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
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

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCurSize() {
        return curSize;
    }

    public void setCurSize(long curSize) {
        this.curSize = curSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getRelease() {
        return release;
    }

    public void setRelease(String release) {
        this.release = release;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public List<String> getDownloadUrls() {
        return downloadUrls;
    }

    public void setDownloadUrls(List<String> downloadUrls) {
        this.downloadUrls = downloadUrls;
    }

    /**
     * Percent downloaded, 0 to 100; 0 while the total is unknown.
     */
    public int getPercent() {
        // Example: 512 of 2048 bytes gives 51200 / 2048 = 25. A current size past the total is
        // held to 100, and integer division rounds down, so 2047 of 2048 shows 99.
        return totalSize > 0 ? (int) Math.min(100, curSize * 100 / totalSize) : 0;
    }
}
