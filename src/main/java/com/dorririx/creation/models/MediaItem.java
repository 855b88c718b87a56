package com.dorririx.creation.models;

import androidx.annotation.NonNull;

import android.content.Context;

import app.render2.RenderPipelineConfig;
import com.dorririx.common.config.StickerPositionConfig;
import com.dorririx.common.utils.FileUtils3;
import com.dorririx.creation.util.StickerTransformUtils;
import gg.StickerConfigBase;
import pj.GifStickerConfig;
import pj.ImageStickerConfig;
import pj.TextOverlayItem;
import com.dorririx.creation.RAVFoundation.ClipRange;
import com.dorririx.creation.RAVFoundation.Playable;
import com.dorririx.creation.RAVFoundation.TimeRange;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * One piece of a story's media: the file on the device (its MediaEntry) under an id of its own,
 * which names the files made from it (thumbnails, renders).
 */
public class MediaItem {

    private final String id;
    private final MediaEntry mediaEntry;
    /** The media type code (FileUtils3's) the timeline plays it as; -1 until known. */
    private int mediaType = -1;
    /** Which part of the media plays, and where in the story. */
    private ClipRange timeMapping;
    private String storyId;
    private Source source;
    /** Set when the item must be rendered again even if unedited. */
    public boolean forceProcess;
    /** The item's own sound level (0 once music is laid over it) and whether it shows. */
    private float volume = 1f;
    private boolean visible = true;

    public MediaItem(@NonNull MediaEntry entry) {
        this(UUID.randomUUID().toString(), entry);
    }

    private MediaItem(@NonNull String id, @NonNull MediaEntry entry) {
        this.id = id;
        this.mediaEntry = entry;
    }

    public String getId() {
        return id;
    }

    public MediaEntry getMediaEntry() {
        return mediaEntry;
    }

    public String getPath() {
        return mediaEntry.path;
    }

    /** Points the item at another file of its media (a saved copy, a new recording). */
    public void setPath(String path) {
        mediaEntry.setPath(path);
    }

    /** The thumbnail made for the item's media (its entry's). */
    public String getThumbnailPath() {
        return mediaEntry.thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        mediaEntry.thumbnailPath = thumbnailPath;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    /** Without a mapping set, the whole entry plays from the story's start. */
    public ClipRange getTimeMapping() {
        if (timeMapping == null) {
            TimeRange range = new TimeRange(0L, getDuration());
            timeMapping = new ClipRange(range, range);
        }
        return timeMapping;
    }

    public void setTimeMapping(ClipRange timeMapping) {
        this.timeMapping = timeMapping;
    }

    public String getStoryId() {
        return storyId;
    }

    public void setStoryId(String storyId) {
        this.storyId = storyId;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** The length of the media that plays: the mapping's source range, else the entry's duration. */
    public long getDuration() {
        return timeMapping != null ? timeMapping.getSource().getDuration() : mediaEntry.getDuration();
    }

    /** Edited when the part that plays is not the entry as it was picked (its start and length). */
    public boolean isEdited() {
        if (timeMapping == null) {
            return false;
        }
        TimeRange source = timeMapping.getSource();
        return source.getStart() != mediaEntry.previewStart || source.getDuration() != mediaEntry.getDuration();
    }

    /** Where the media comes from; a device file unless set otherwise. */
    public Source getSource() {
        if (source == null) {
            source = new LocalSource();
        }
        source.mPlayable = new Playable(getPath(), mediaType, getTimeMapping());
        return source;
    }

    public void setSource(Source source) {
        this.source = source;
    }

    /** The media type code of a file, from its name. */
    public static int detectMediaType(String path) {
        return FileUtils3.getMediaType(path);
    }

    public static boolean isVideo(int mediaType) {
        return FileUtils3.isVideo(mediaType & ~0x20);
    }

    public static boolean isAudio(int mediaType) {
        return FileUtils3.isAudio(mediaType & ~0x20);
    }

    public static boolean isImage(int mediaType) {
        return FileUtils3.isImage(mediaType & ~0x20) || FileUtils3.isGif(mediaType & ~0x20);
    }

    /**
     * Where a sticker stands on the story rendered from the video [videoPath] (the timeline's
     * first clip): its placement in the editor over the sticker's image (the sticker media's
     * file, or the text sticker's drawn PNG). Null for a config without placement or image.
     */
    public static StickerTransformUtils.Transform computeStickerTransform(Context context, String videoPath, StickerConfigBase config, RenderPipelineConfig exportProfile) {
        String stickerPath = null;
        if (config instanceof ImageStickerConfig) {
            stickerPath = ((ImageStickerConfig) config).getMedia().getCaption();
        } else if (config instanceof GifStickerConfig) {
            stickerPath = ((GifStickerConfig) config).getMedia().getCaption();
        } else if (config instanceof TextOverlayItem) {
            stickerPath = ((TextOverlayItem) config).getPath();
        }
        if (stickerPath == null) {
            return null;
        }
        return StickerTransformUtils.fromPlacement(context, videoPath, stickerPath, (StickerPositionConfig) config);
    }

    /** Where an item's media comes from; its playable is the part of the file that plays. */
    public abstract static class Source {
        public Playable mPlayable;
    }

    /** A file picked from the device. */
    public static class LocalSource extends Source {
    }

    /** A clip recorded with the camera. */
    public static class ClipSource extends Source {
    }

    /**
     * Media fetched for the story (its file's md5 checks it was not altered) that may carry music
     * to play over it.
     */
    public static class AudioSource extends Source {
        public MediaEntry media;
        public String md5;
        public boolean isTampered;
        public AudioEntry audioEntry;
        /** The downloaded copy of the media, once its encoding is read. */
        public String cachedPath;

        public AudioSource(MediaEntry media, String md5, AudioEntry audioEntry) {
            this.media = media;
            this.md5 = md5;
            this.audioEntry = audioEntry;
        }
    }

    /**
     * The entry's JSON with the item's id under "id", its media type under "mt" and its mapping
     * ("ss", "se", "ts", "te"); null when the entry can't be written.
     */
    public JSONObject toJson() {
        JSONObject json = mediaEntry.toJson();
        if (json == null) {
            return null;
        }
        try {
            if (timeMapping != null) {
                json.put("ss", timeMapping.getSource().getStart()).put("se", timeMapping.getSource().getEnd())
                        .put("ts", timeMapping.getTarget().getStart()).put("te", timeMapping.getTarget().getEnd());
            }
            return json.put("id", id).put("mt", mediaType);
        } catch (JSONException e) {
            return null;
        }
    }

    /** The item toJson wrote, with its id; an item written without one gets a new id. */
    public static MediaItem fromJson(@NonNull JSONObject json) {
        String id = json.optString("id", null);
        MediaEntry entry = MediaEntry.fromJson(json);
        MediaItem item = id == null ? new MediaItem(entry) : new MediaItem(id, entry);
        item.mediaType = json.optInt("mt", -1);
        if (json.has("ts")) {
            item.timeMapping = new ClipRange(new TimeRange(json.optLong("ss"), json.optLong("se")),
                    new TimeRange(json.optLong("ts"), json.optLong("te")));
        }
        return item;
    }
}
