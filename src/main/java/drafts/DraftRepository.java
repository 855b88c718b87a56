package drafts;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.dorririx.common.utils.FragmentUtils;
import com.dorririx.core.database.DatabaseContract;
import com.dorririx.creation.models.StoryObject;

import java.util.ArrayList;

import callbacks.EventCallbacks;

/**
 * The stories being made and kept as drafts: one create_story row each (through the app's
 * CoreDbProvider), keyed by the story's id.
 */
public final class DraftRepository {

    /** Told of a story once its row is written: the row's _id and uri (null when nothing was written). */
    public interface SaveListener {
        void onSaved(StoryObject story, int localId, Uri uri);
    }

    /** Handed the cursor of a query (null when the provider gave none); the listener closes it. */
    public interface CursorListener {
        void onCursor(Cursor cursor);
    }

    /** Told how many rows went with the story saved under that _id. */
    public interface DraftDeleteListener {
        void onDeleted(int localId, int rows);
    }

    /** The story the creation screen works on, kept while the screen is open. */
    private static StoryObject currentStory;

    /** The story last marked for upload, until its row is read back. */
    private static StoryObject postJustFinished;

    /** The story last saved, until the repository is closed. */
    private static StoryObject lastStory;

    private DraftRepository() {
    }

    private static ContentResolver resolver() {
        return FragmentUtils.appContext.getContentResolver();
    }

    /** Writes the story's row, replacing the one its id had, and keeps the new _id on the story. */
    public static void saveStory(StoryObject story, SaveListener listener) {
        Uri uri = resolver().insert(DatabaseContract.CreateStory.CONTENT_URI, story.toContentValues());
        if (uri != null) {
            story.localId = (int) ContentUris.parseId(uri);
        }
        lastStory = story;
        if (listener != null) {
            listener.onSaved(story, story.localId, uri);
        }
    }

    /** How many drafts a user may keep. */
    public static final int MAX_DRAFTS = 16;

    /**
     * Whether one more draft may be kept: the callback hears notifyFirst while fewer than
     * MAX_DRAFTS are kept, notifySecond once the limit is reached (or the drafts can't be read).
     */
    public static void save(EventCallbacks callback) {
        fetchDrafts(FragmentUtils.appContext, new EventCallbacks() {
            @Override
            public void notifyFirst(Object... args) {
                if (((java.util.List<?>) args[0]).size() < MAX_DRAFTS) callback.notifyFirst(); else callback.notifySecond();
            }

            @Override
            public void notifySecond(Object... args) {
                callback.notifySecond();
            }
        });
    }

    /** Rewrites the row the story's id already has; a story never saved stays unsaved. */
    public static void updateStory(StoryObject story, SaveListener listener) {
        int rows = resolver().update(DatabaseContract.CreateStory.CONTENT_URI, story.toContentValues(),
                "sid = ?", new String[]{story.id});
        if (listener != null) {
            listener.onSaved(story, story.localId, rows > 0 ? DatabaseContract.CreateStory.withId(story.localId) : null);
        }
    }

    /** The rows of the story with that id (none or one); the caller closes the cursor. */
    public static Cursor queryStory(String storyId) {
        return resolver().query(DatabaseContract.CreateStory.CONTENT_URI, null, "sid = ?",
                new String[]{storyId}, null);
    }

    /** Hands the rows of the story with that id to the listener. */
    public static void queryStory(String storyId, CursorListener listener) {
        listener.onCursor(queryStory(storyId));
    }

    /** Hands the rows of the stories the user makes (column cid) to the listener. */
    public static void queryUserStories(String userEid, CursorListener listener) {
        listener.onCursor(resolver().query(DatabaseContract.CreateStory.CONTENT_URI, null, "cid = ?",
                new String[]{userEid}, null));
    }

    /** Sets the status of the row with that _id (null clears it). */
    public static void setStatusById(int localId, Integer status) {
        ContentValues values = new ContentValues();
        values.put("cst", status);
        resolver().update(DatabaseContract.CreateStory.CONTENT_URI, values, BaseColumns._ID + " = ?",
                new String[]{String.valueOf(localId)});
    }

    /** Keeps the story as the post just finished, for readers that look for it before its row is written. */
    public static void markForUpload(StoryObject story) {
        postJustFinished = story;
    }

    public static StoryObject getPostJustFinished() {
        return postJustFinished;
    }

    public static StoryObject getLastStory() {
        return lastStory;
    }

    /** Ends the creation session's use of the repository: the last saved story is forgotten. */
    public static void close() {
        lastStory = null;
    }

    public static StoryObject getCurrentStory() {
        return currentStory;
    }

    public static void setCurrentStory(StoryObject story) {
        currentStory = story;
    }

    /**
     * The drafts, newest first: the stories saved with status 0 or -1, which StoryRetriever leaves
     * out of a user's stories. The callback hears notifyFirst with the list (an ArrayList of
     * StoryObject), or notifySecond when the table can't be read.
     */
    public static void fetchDrafts(Context context, EventCallbacks callback) {
        ArrayList<StoryObject> drafts = new ArrayList<>();
        try (Cursor cursor = resolver().query(DatabaseContract.CreateStory.CONTENT_URI, null, "cst IN (?, ?)",
                new String[]{"0", "-1"}, "ct DESC")) {
            if (cursor == null) {
                callback.notifySecond();
                return;
            }
            while (cursor.moveToNext()) {
                int localId = cursor.getInt(cursor.getColumnIndexOrThrow(BaseColumns._ID));
                drafts.add(new StoryObject(context, localId, cursor));
            }
        } catch (RuntimeException e) {
            callback.notifySecond(e);
            return;
        }
        callback.notifyFirst(drafts);
    }

    /** Deletes the draft with that story id; the listener hears its _id (0 when none) and the rows. */
    public static void deleteDraft(String storyId, DraftDeleteListener listener) {
        int localId = 0;
        try (Cursor cursor = queryStory(storyId)) {
            if (cursor != null && cursor.moveToFirst()) {
                localId = cursor.getInt(cursor.getColumnIndexOrThrow(BaseColumns._ID));
            }
        }
        int rows = resolver().delete(DatabaseContract.CreateStory.CONTENT_URI, "sid = ?", new String[]{storyId});
        if (listener != null) {
            listener.onDeleted(localId, rows);
        }
    }

    /** Deletes the row with that _id. */
    public static void deleteStory(int localId, DraftDeleteListener listener) {
        int rows = resolver().delete(DatabaseContract.CreateStory.CONTENT_URI, BaseColumns._ID + " = ?",
                new String[]{String.valueOf(localId)});
        if (listener != null) {
            listener.onDeleted(localId, rows);
        }
    }
}
