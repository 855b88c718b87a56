package com.dorririx.creation.models;

import androidx.annotation.NonNull;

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

    /** The entry's JSON with the item's id under "id"; null when the entry can't be written. */
    public JSONObject toJson() {
        JSONObject json = mediaEntry.toJson();
        if (json == null) {
            return null;
        }
        try {
            return json.put("id", id);
        } catch (JSONException e) {
            return null;
        }
    }

    /** The item toJson wrote, with its id; an item written without one gets a new id. */
    public static MediaItem fromJson(@NonNull JSONObject json) {
        String id = json.optString("id", null);
        MediaEntry entry = MediaEntry.fromJson(json);
        return id == null ? new MediaItem(entry) : new MediaItem(id, entry);
    }
}
