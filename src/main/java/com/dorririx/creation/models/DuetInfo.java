package com.dorririx.creation.models;

import java.util.List;

/** The story a duet is recorded against: its video, its ids and its segments, as the duet link gives them. */
public class DuetInfo {
    private String highResVideoPath;
    private String currentSourceStoryId;
    private String originalUserId;
    private String rootStoryId;
    private String sourceStoryId;
    private List<MediaItem> segments;

    public void setHighResVideoPath(String highResVideoPath) {
        this.highResVideoPath = highResVideoPath;
    }

    public void setCurrentSourceStoryId(String currentSourceStoryId) {
        this.currentSourceStoryId = currentSourceStoryId;
    }

    public void setOriginalUserId(String originalUserId) {
        this.originalUserId = originalUserId;
    }

    public void setRootStoryId(String rootStoryId) {
        this.rootStoryId = rootStoryId;
    }

    public void setSourceStoryId(String sourceStoryId) {
        this.sourceStoryId = sourceStoryId;
    }

    public void setSegments(List<MediaItem> segments) {
        this.segments = segments;
    }

    public String getHighResVideoPath() {
        return highResVideoPath;
    }

    /** The story the user reacts to, as the duet link names it. */
    public String getStoryId() {
        return currentSourceStoryId;
    }

    /** The duet's id: the root story every duet of the chain is made against. */
    public String getDuetId() {
        return rootStoryId;
    }

    public List<MediaItem> getSegments() {
        return segments;
    }
}
