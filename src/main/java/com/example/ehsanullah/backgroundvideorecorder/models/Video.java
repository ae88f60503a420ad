/*
 * Plain value holder with no persistence. The constructor sets every field, and only name, url and
 * the selection flag have setters afterwards.
 */
package com.example.ehsanullah.backgroundvideorecorder.models;

/**
 * One recorded video as the gallery lists it: duration in milliseconds, size in bytes.
 */
public class Video {
    /**
     * videoSize is kept as text, so it carries whatever formatting the caller chose rather than a
     * number.
     */
    private String videoName, videoSize, videoUrl;
    /**
     * Boxed, so a video with no known duration can hold null.
     */
    private Long videoDuration;
    /**
     * Selection lives on the object itself, so it follows the video rather than a row position.
     */
    private boolean selected;

    public Video(String videoName, Long videoDuration, String videoSize, String videoUrl, boolean selected) {
        this.videoName = videoName;
        this.videoDuration = videoDuration;
        this.videoSize = videoSize;
        this.videoUrl = videoUrl;
        this.selected = selected;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public Long getVideoDuration() {
        return videoDuration;
    }

    public String getVideoSize() {
        return videoSize;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
