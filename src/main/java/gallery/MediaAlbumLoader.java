/*
 * Builds the gallery's album list on a worker thread. It pages through the media store using a
 * filter chosen by mode, groups the rows into one album per bucket, and moves caller-supplied
 * entries into the buckets that match them. It also fills three aggregate albums: all photos, all
 * videos and all media. Without media permission it only asks the context's activity for
 * permission and then posts whatever the aggregates hold. The result list, the camera bucket id
 * and the three aggregates are posted on the main thread as an ALBUMS_LOADED event carrying the
 * caller's requestType.
 */
package gallery;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.SparseArray;

import com.dorririx.common.R;
import com.dorririx.common.utils.BackgroundExecutor;
import com.dorririx.common.utils.FileUtils3;
import com.dorririx.common.utils.FragmentUtils;
import com.dorririx.core.permission.PermissionHelper;
import com.dorririx.core.permission.PermissionRequestFactory;
import com.dorririx.core.util.AppLogger;
import com.dorririx.profileImpl.model.AlbumEntry;
import com.dorririx.profileImpl.model.MediaEntry;

import app.events2.AnalyticsEvent;
import app.events2.EventManager;

import activity.ActivityResolver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MediaAlbumLoader
{
    private static final String logTag = AppLogger.tagFor(MediaAlbumLoader.class);

    static String getLogTag()
    {
        return logTag;
    }

    /**
     * Computed again on each call; loadAlbums reads it once per load and compares every first row
     * of a new bucket against it.
     */
    static String getCameraPath()
    {
        return buildCameraPath();
    }

    static boolean isStoragePermitted()
    {
        return hasStoragePermission();
    }

    /**
     * The path ends in "/Camera/", so the prefix match in loadAlbums matches only files inside
     * that folder.
     */
    private static String buildCameraPath()
    {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Camera/";
    }

    /**
     * Checks the media permission set against the application context, not the context passed to
     * loadAlbums.
     */
    private static boolean hasStoragePermission()
    {
        PermissionHelper permissionHelper = PermissionHelper.INSTANCE;
        String[] permissions = PermissionRequestFactory.INSTANCE.getMediaPermissions();
        return permissionHelper.hasPermissions(FragmentUtils.appContext, permissions);
    }

    /**
     * Returns at once; the result arrives only through the event. A null mediaEntries counts as
     * empty, requestType is passed through untouched, and mode picks the query filter (see the
     * selection below).
     */
    public static void loadAlbums(final Context context, final int requestType, final List<MediaEntry> mediaEntries, final int mode) {
        // Each call starts its own thread, so overlapping calls post separate events, each with
        // its own requestType.
        new Thread(new Runnable() {
            public void run() {
                Cursor cursor = null;
                List<MediaEntry> list;
                // The caller's list is copied because matched entries are removed from it below;
                // the empty list is never modified, since the removal loop runs zero times.
                if (mediaEntries == null) {
                    list = Collections.emptyList();
                } else {
                    list = new ArrayList(mediaEntries);
                }
                // A second copy, taken before bucket matching removes anything, so every supplied
                // entry still reaches the aggregates after loading.
                List<MediaEntry> photoEntries = new ArrayList(list);
                // Paths of supplied entries already placed into a bucket; store rows with the same
                // path are skipped so they don't appear twice.
                Set<String> loadedPhotoPaths = new HashSet();
                List<AlbumEntry> albums = new ArrayList();
                SparseArray<AlbumEntry> mediaBucketMap = new SparseArray();
                // Id of the first bucket whose first-seen file lies in the camera folder; it stays
                // null if no such bucket exists.
                Integer fixAlbumId = null;
                String cameraPath = MediaAlbumLoader.getCameraPath();
                // The aggregates use ids 0, Integer.MAX_VALUE and Integer.MIN_VALUE, start with a
                // null third argument, and get their covers only after loading.
                AlbumEntry allPhotosAlbum = new AlbumEntry(0, FragmentUtils.appContext.getString(R.string.all_photos), null);
                AlbumEntry allVideosAlbum = new AlbumEntry(Integer.MAX_VALUE, FragmentUtils.appContext.getString(R.string.all_videos), null);
                AlbumEntry allMediaAlbum = new AlbumEntry(Integer.MIN_VALUE, FragmentUtils.appContext.getString(com.dorririx.profileImpl.R.string.all_media), null);

                try {
                    // The request uses code 4 and is made from this worker thread; no rows are
                    // read, but the supplied entries are still posted.
                    if (!MediaAlbumLoader.isStoragePermitted()) {
                        if (ActivityResolver.findActivity(context) != null) {
                            androidx.core.app.ActivityCompat.requestPermissions(ActivityResolver.findActivity(context), PermissionRequestFactory.INSTANCE.getMediaPermissions(), 4);
                        }
                    } else {
                        ContentResolver contentResolver = FragmentUtils.getContentResolver();
                        // Mode 12 gives non-GIF images plus MP4 videos, 17 gives all images, 11
                        // gives MP4 videos only, and any other value gives non-GIF images
                        // (media_type 1 is image, 3 is video).
                        String selection = mode == 12 ? "(media_type=1 AND mime_type<>'image/gif') OR (media_type=3 AND mime_type='video/mp4')" : mode == 17 ? "media_type=1" : mode == 11 ? "media_type=3 AND mime_type='video/mp4'" : "media_type=1 AND mime_type<>'image/gif'";

                        // The parentheses keep mode 12's OR inside the clause, so the size test
                        // applies to both halves; zero-size rows are dropped.
                        String selection2 = "(" + selection + ") AND _size>0";

                        String[] projection = new String[]{"_id", "bucket_id", "bucket_display_name", "_data", "datetaken", "media_type", "mime_type", "duration"};
                        int offset = 0;

                        // Pages through the media store until a query returns no rows
                        while (true)
                        {
                            // Before scoped storage, LIMIT and OFFSET ride in the sort-order
                            // string; otherwise the same page size, offset and order go in as
                            // Bundle query arguments.
                            if (!FileUtils3.useScopedStorage()) {
                                cursor = contentResolver.query(MediaStore.Files.getContentUri("external"), projection, selection2, null, "date_added DESC, date_modified DESC LIMIT 32776 OFFSET " + offset);
                            } else {
                                Bundle queryArgs = new Bundle();
                                queryArgs.putString("android:query-arg-sql-selection", selection2);
                                queryArgs.putStringArray("android:query-arg-sql-selection-args", null);
                                queryArgs.putInt("android:query-arg-limit", 32776);
                                queryArgs.putInt("android:query-arg-offset", offset);
                                queryArgs.putString("android:query-arg-sql-sort-order", "date_added DESC, date_modified DESC");
                                cursor = contentResolver.query(MediaStore.Files.getContentUri("external"), projection, queryArgs, null);
                            }

                            // A zero-row cursor is left assigned, so the finally block closes it.
                            if (cursor == null || cursor.getCount() <= 0) {
                                break;
                            }

                            // Example: the first page returns 32776 rows, so the next query starts
                            // at offset 32776; a page with no rows ends the loop.
                            offset += cursor.getCount();
                            int idColumn = cursor.getColumnIndex("_id");
                            int bucketIdColumn = cursor.getColumnIndex("bucket_id");
                            int bucketNameColumn = cursor.getColumnIndex("bucket_display_name");
                            int dataColumn = cursor.getColumnIndex("_data");
                            int dateTakenColumn = cursor.getColumnIndex("datetaken");
                            int mediaTypeColumn = cursor.getColumnIndex("media_type");
                            int mimeTypeColumn = cursor.getColumnIndex("mime_type");
                            int durationColumn = cursor.getColumnIndex("duration");

                            while (cursor.moveToNext()) {
                                int entryType;
                                int imageId = cursor.getInt(idColumn);
                                int bucketId = cursor.getInt(bucketIdColumn);
                                String bucketName = cursor.getString(bucketNameColumn);
                                String path = cursor.getString(dataColumn);
                                long dateTaken = cursor.getLong(dateTakenColumn);
                                int mediaType = cursor.getInt(mediaTypeColumn);
                                // Videos are checked first; GIF images become type 8 and every
                                // other image becomes type 0.
                                if (mediaType == 3) {
                                    entryType = 3;
                                } else if ("image/gif".equals(cursor.getString(mimeTypeColumn))) {
                                    entryType = 8;
                                } else {
                                    entryType = 0;
                                }
                                // Long.MIN_VALUE marks non-video entries, which have no duration
                                // read.
                                long duration = Long.MIN_VALUE;
                                if (entryType == 3) {
                                    duration = cursor.getLong(durationColumn);
                                }
                                // Rows with a null or empty path are skipped entirely, so they
                                // open no bucket.
                                if (path != null && path.length() != 0) {
                                    MediaEntry mediaEntry = new MediaEntry(path, bucketId, bucketName, imageId, dateTaken, duration, entryType);
                                    AlbumEntry albumEntry = mediaBucketMap.get(bucketId);
                                    // Rows arrive newest first, so the row that creates a bucket
                                    // is its newest item and is passed as the third argument.
                                    if (albumEntry == null) {
                                        albumEntry = new AlbumEntry(bucketId, bucketName, mediaEntry);
                                        mediaBucketMap.put(bucketId, albumEntry);
                                        // Only the first camera-folder bucket goes to the front;
                                        // any later ones are appended like other buckets.
                                        if (fixAlbumId == null && path.startsWith(cameraPath)) {
                                            albums.add(0, albumEntry);
                                            fixAlbumId = bucketId;
                                        } else {
                                            albums.add(albumEntry);
                                        }
                                        // Walking backward lets remove(c) leave unvisited indexes
                                        // intact, and inserting at 0 keeps the input order: for
                                        // matches [A, B], B is inserted first, then A, giving [A,
                                        // B]. Matching runs only when a bucket is created and
                                        // compares titleHash with the bucket id.
                                        for (int c = list.size() - 1; c >= 0; c--) {
                                            MediaEntry photoMediaEntry = list.get(c);
                                            if (photoMediaEntry != null && bucketId == photoMediaEntry.titleHash) {
                                                MediaEntry modifiedPhotoEntry = list.remove(c);
                                                loadedPhotoPaths.add(modifiedPhotoEntry.path);
                                                albumEntry.mediaList.add(0, modifiedPhotoEntry);
                                            }
                                        }
                                    }
                                    // A store row whose path equals a placed supplied entry is
                                    // skipped everywhere, including the aggregates; the supplied
                                    // entry reaches them later through photoEntries.
                                    if (!loadedPhotoPaths.contains(mediaEntry.path)) {
                                        albumEntry.addMedia(mediaEntry);
                                        // GIFs (type 8) count as photos here.
                                        if (entryType != 3) {
                                            allPhotosAlbum.addMedia(mediaEntry);
                                        } else {
                                            allVideosAlbum.addMedia(mediaEntry);
                                        }
                                        allMediaAlbum.addMedia(mediaEntry);
                                    }
                                }
                            }
                            // Each page is closed before the next query reassigns cursor.
                            cursor.close();
                        }
                    }

                } catch (Throwable e) {
                    AppLogger.logDebug(MediaAlbumLoader.getLogTag(), e.toString());
                } finally {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception e2) {
                            AppLogger.logDebug(MediaAlbumLoader.getLogTag(), e2.toString());
                        }
                    }
                }

                // A final copy is needed so the main-thread Runnable can capture it.
                final Integer cameraAlbumId = fixAlbumId;
                // Only bucket albums are sorted; the aggregates keep their insertion order.
                for (AlbumEntry mediaEntry : albums) {
                    mediaEntry.sortByTime();
                }
                // Supplied entries are prepended to the aggregates, walking backward so they keep
                // input order at the front. In mode 10 videos count as photos, and every non-null
                // entry enters all media.
                for (int i = photoEntries.size() - 1; i >= 0; i--) {
                    MediaEntry pendingEntry = photoEntries.get(i);
                    if (pendingEntry != null) {
                        if (pendingEntry.isVideoType() && mode != 10) {
                            allVideosAlbum.insertMedia(0, pendingEntry);
                        } else {
                            allPhotosAlbum.insertMedia(0, pendingEntry);
                        }
                        allMediaAlbum.insertMedia(0, pendingEntry);
                    }
                }
                // With a camera bucket at index 0, the inserts go after it. Example: [Camera, X]
                // becomes [Camera, Videos, X], then [Camera, Photos, Videos, X], then [AllMedia,
                // Camera, Photos, Videos, X]. Each cover is the aggregate's first item, and empty
                // aggregates are left out of the list but are still posted.
                if (allVideosAlbum.mediaList.size() > 0) {
                    allVideosAlbum.coverMedia = allVideosAlbum.getMedia(0);
                    albums.add(cameraAlbumId == null ? 0 : 1, allVideosAlbum);
                }
                if (allPhotosAlbum.mediaList.size() > 0) {
                    allPhotosAlbum.coverMedia = allPhotosAlbum.getMedia(0);
                    List<AlbumEntry> list2 = albums;
                    int intValue = cameraAlbumId == null ? 0 : 1;
                    list2.add(intValue, allPhotosAlbum);
                }
                if (allMediaAlbum.mediaList.size() > 0) {
                    allMediaAlbum.coverMedia = allMediaAlbum.getMedia(0);
                    albums.add(0, allMediaAlbum);
                }
                // The list is posted only after the worker thread stops changing it, so event
                // listeners run on the main thread with the finished list.
                BackgroundExecutor.postToMain(new Runnable() {
                    public void run() {
                        EventManager.getInstance().postEvent(AnalyticsEvent.ALBUMS_LOADED, requestType, albums, cameraAlbumId, allVideosAlbum, allPhotosAlbum, allMediaAlbum);
                    }
                });
            }
        }).start();
    }

}
