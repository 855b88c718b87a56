package com.dorririx.creation.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import androidx.annotation.NonNull;

import com.dorririx.common.user.UserSessionManager;
import com.dorririx.core.models.CheckedInLocation;
import com.dorririx.core.models.ProductInfo;
import com.dorririx.creation.RAVFoundation.RAVTimeline;
import com.dorririx.creation.storyuploader.StoryStatusUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import kotlinx.coroutines.CoroutineScopeKt;

/**
 * A story being made, kept as a draft or sent for upload: its ids, the media it is made of and its
 * state, as one row of the create_story table holds them (DraftRepository reads and writes the
 * rows).
 */
public class StoryObject {

    /** The longest a story may play, in ms; the timeline caps looped audio by it. */
    public static final int MAX_DURATION = 60_000;

    /** The story's own id (column sid), made when the story is started. */
    public final String id;
    /** The row's _id once the story is saved, 0 before. */
    public int localId;
    /** Who makes the story (column cid): the signed-in user who starts it. */
    public String authorId;
    /** -1 while the camera step is pending (the column's default), 0 started from the gallery, 1 published. */
    public int status = -1;
    public int retryCount;
    public String extraParams;
    public int storyType;
    /** The story's meta JSON (column pinfo), which carries the picked music's story_tag. */
    public String metaJson;
    public long createdAt;

    // What the creation screen (CreationActivity) keeps on the story while it is made.
    /** The story's edit timeline; a story read from its row starts with the row's media. */
    public RAVTimeline mTimeLine = new RAVTimeline();
    /** The partner the story is made for (the from_partner_id extra), if any. */
    public String partnerId;
    /** An already posted story being edited, a story shared straight to its info page, one started from the gallery. */
    public boolean isEditing;
    public boolean isDirectShare;
    public boolean isFromGallery;
    /** Whether the story is kept as a draft when the creation screen is left. */
    public boolean saveAsDraft = true;
    /** Whether the camera shows its stored fog tip (CameraFragment's show_fog_tip); nothing turns it on. */
    public boolean cameraConfig;
    /** The story a duet is made against (the camera's duet link fills it). */
    public final DuetInfo duetInfo = new DuetInfo();
    /** What each take applied (filters, effects, beauty, backgrounds, music, deep link), by segment id. */
    public final com.dorririx.creation.RAVFoundation.datatracker.DataTracker dataTracker =
            new com.dorririx.creation.RAVFoundation.datatracker.DataTracker();
    /** What the story info page sets: caption, location, the two options, product, schedule time (-1: none), tagged items. */
    public String caption;
    public CheckedInLocation location;
    public boolean primaryOptionEnabled;
    public boolean secondaryOptionEnabled;
    public ProductInfo productInfo;
    public long scheduledAt = -1;
    public ArrayList<String> taggedItems;
    public final SessionStats sessionStats = new SessionStats();
    /** What the user did on the camera for this story (the camera screen's log of it). */
    public final CameraMediaItem eventLogger = new CameraMediaItem();
    /** An album story (photos only); null when not known. */
    public Boolean isAlbum;
    /** Whether the camera may offer its file upload mode; the live mode turns it off. */
    public boolean allowFileUpload = true;
    /** The id of the media item the camera works on last. */
    public String currentItemId;

    // What the upload pipeline (storyuploader.StoryUploadManager) keeps on the story.
    /** The id the server gave the posted story (its publish answer's id). */
    public String eid;
    /** The rendered file that was uploaded (the timeline's final path). */
    public String path;
    // What the AV upload preview (AVUploadPreviewFragment) sets on each story it sends.
    /** The name the user gave the upload. */
    public String name;
    /** How the upload is shown: ViewScaleType's BEST_FIT or CROP ordinal. */
    public int scaleType;
    /** How the story was made: 1 for a file upload from the AV upload preview, 0 otherwise. */
    public int uploadType;

    public StoryObject(@NonNull String id) {
        this.id = id;
        this.authorId = UserSessionManager.getInstance().getUserId();
        this.createdAt = System.currentTimeMillis();
        mTimeLine.setStoryId(id);
    }

    /** The story the cursor's current row holds, saved under localId. */
    public StoryObject(Context context, int localId, @NonNull Cursor cursor) {
        this.id = cursor.getString(cursor.getColumnIndexOrThrow("sid"));
        this.localId = localId;
        authorId = cursor.getString(cursor.getColumnIndexOrThrow("cid"));
        status = cursor.getInt(cursor.getColumnIndexOrThrow("cst"));
        retryCount = cursor.getInt(cursor.getColumnIndexOrThrow("num_retry"));
        extraParams = cursor.getString(cursor.getColumnIndexOrThrow("extra_params"));
        storyType = cursor.getInt(cursor.getColumnIndexOrThrow("str_typ"));
        metaJson = cursor.getString(cursor.getColumnIndexOrThrow("pinfo"));
        createdAt = cursor.getLong(cursor.getColumnIndexOrThrow("ct"));
        List<MediaItem> mediaItems = new ArrayList<>();
        try {
            JSONArray items = new JSONArray(cursor.getString(cursor.getColumnIndexOrThrow("itm")));
            for (int i = 0; i < items.length(); i++) {
                mediaItems.add(MediaItem.fromJson(items.getJSONObject(i)));
            }
        } catch (JSONException e) {
            throw new IllegalStateException("story " + id + " has unreadable items", e);
        }
        mTimeLine.setStoryId(id);
        mTimeLine.setMediaItems(mediaItems);
    }

    /** The story's edit timeline, as the upload pipeline reads it. */
    public RAVTimeline getTimeline() {
        return mTimeLine;
    }

    /** Gives the story another edit timeline, which takes the story's id. */
    public void setTimeline(RAVTimeline timeline) {
        mTimeLine = timeline;
        timeline.setStoryId(id);
    }

    /** An already posted story being edited (isEditing). */
    public boolean isEdit() {
        return isEditing;
    }

    /** Whether the story is posted (the upload status 11). */
    public boolean isPosted() {
        return status == StoryStatusUtils.STATUS_POSTED;
    }

    /** Drops what a render of the story left (its final file), for a render that starts again. */
    public void reset() {
        mTimeLine.setFinalPath(null);
        path = null;
    }

    public static String newStoryId() {
        return UUID.randomUUID().toString();
    }

    /** Stops the work the story's timeline still has running, once the creation screen is closed. */
    public void release() {
        CoroutineScopeKt.cancel(mTimeLine.getTimelineScope(), null);
    }

    /** The story's media: its timeline's, as the camera and the editor add them. */
    public List<MediaItem> getMediaItems() {
        return mTimeLine.getMediaItems();
    }

    /** The story's cover: its first media file, or null before any media is added. */
    public String getPreviewUrl() {
        List<MediaItem> mediaItems = getMediaItems();
        return mediaItems.isEmpty() ? null : mediaItems.get(0).getPath();
    }

    /** The kind of story (column str_typ), as the drafts panel reads it. */
    public int getType() {
        return storyType;
    }

    /** The story's row (without _id, which the table gives). */
    public ContentValues toContentValues() {
        JSONArray items = new JSONArray();
        for (MediaItem item : getMediaItems()) {
            JSONObject json = item.toJson();
            if (json != null) {
                items.put(json);
            }
        }
        ContentValues values = new ContentValues();
        values.put("sid", id);
        values.put("cid", authorId == null ? "" : authorId);
        values.put("itm", items.toString());
        values.put("cst", status);
        values.put("num_retry", retryCount);
        values.put("extra_params", extraParams);
        values.put("str_typ", storyType);
        values.put("pinfo", metaJson);
        values.put("ct", createdAt);
        return values;
    }

    /** How often, in one creation session, the story was saved as a draft and each screen was opened (camera, composition, story info). */
    public static class SessionStats {
        public int draftSaveCount;
        public final int[] fragmentOpenCounts = new int[3];
    }

    /** What the user did on the camera for this story, as the camera screen logs it. */
    public static class CameraMediaItem {
        public boolean flashClicked;
        public boolean pauseClicked;
        public boolean zoomUsed;
        public boolean galleryOpened;
        public boolean closedByBack;
        public boolean previewed;
        /** How the record icon was used: tapped for a photo, held for a recording. */
        public boolean tapped;
        public boolean held;
        public int draftState;
        /** Set once the camera screen has started: the camera is kept open while the screen is only paused. */
        public boolean keepAlive;
    }
}
