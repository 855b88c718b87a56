package drafts;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;

import com.dorririx.common.utils.FragmentUtils;
import com.dorririx.core.database.DatabaseContract;
import com.dorririx.creation.models.StoryObject;

/**
 * The stories being made and kept as drafts: one create_story row each (through the app's
 * CoreDbProvider), keyed by the story's id.
 */
public final class DraftRepository {

    /** Told of a story once its row is written: the row's _id and uri (null when nothing was written). */
    public interface SaveListener {
        void onSaved(StoryObject story, int localId, Uri uri);
    }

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
        if (listener != null) {
            listener.onSaved(story, story.localId, uri);
        }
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
}
