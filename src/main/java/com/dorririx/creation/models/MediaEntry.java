/*
 * Holds one piece of user media, backed either by a file path or by an in-memory bitmap, with its
 * date, type code, duration and preview window. The public constructors and setPath route through
 * setState, which derives bucket and item ids from the lowercased path; getDuration replaces a
 * negative stored duration with a default chosen by isSpecial. Entries round-trip through JSON
 * with short keys and through a Parcel. SaveBitmapTask writes a MediaItem's entry image to a JPEG
 * on a background executor, then on the UI thread repoints the path, notifies the callback and
 * recycles the bitmap.
 */
package com.dorririx.creation.models;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dorririx.common.utils.DimensionUtils;
import com.dorririx.common.utils.FileUtils;
import com.dorririx.common.utils.MainThreadRunner;
import com.dorririx.core.util.AudioDurationReader;
import com.dorririx.core.util.AvUtils;
import com.dorririx.core.util.BitmapUtils;
import com.dorririx.homeImpl.creationConfig.CreationConfig;
import com.dorririx.reporting_impl.di.ReportingComponentHolder;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import callbacks.EventCallbacks;
import events.EventCenter;
import events.EventIds;
import reporting.CrashReportingManager;
import app.tips.MediaConfigManager;

public class MediaEntry implements Parcelable {

    /**
     * Fallback that getDuration returns for non-special entries whose duration is unknown: the
     * configured value multiplied by 1000.
     */
    public static final long maxDuration = CreationConfig.INSTANCE.getParams().getMinMediaItemDuration() * 1000L;
    public volatile int bucketId;
    public volatile String bucketName;
    public volatile int itemId;
    public volatile String path;
    public volatile String thumbnailPath;
    /** The name of the file the camera made for the photo this entry holds. */
    public volatile String fileName;
    public volatile long dateTaken = -1;
    public volatile int type = -1;
    public int orientation;
    public Bitmap bitmap;
    /**
     * Long.MIN_VALUE, or any negative value, marks the duration as unknown; read it through
     * getDuration rather than directly.
     */
    public volatile long duration = Long.MIN_VALUE;
    public volatile int previewStart;
    public volatile int previewDuration;
    public Float ratio;
    private static CrashReportingManager errorReporter = ReportingComponentHolder.INSTANCE.getComponent().crashReportingManager();

    /**
     * For a bitmap-backed entry the path stays null, so setState returns early, the bucket and
     * item ids stay at zero, and the duration is preset to maxDuration.
     */
    public MediaEntry(@NonNull Bitmap bmp, int orien, long taken, int type) {
        bitmap = bmp;
        orientation = orien;
        setState(null, taken, type, maxDuration);
    }

    public MediaEntry(@NonNull String path, long taken, int type) {
        setState(path, taken, type, Long.MIN_VALUE);
    }

    public MediaEntry(@NonNull String path, long taken, int type, long duration) {
        setState(path, taken, type, duration);
    }

    /**
     * A non-positive duration is stored as the unknown sentinel. setState always replaces itemId
     * with the lowercased path's hash, and it re-derives the bucket fields when the path contains
     * a separator.
     */
    public MediaEntry(@NonNull String path, int bucketId, String bucketName, int itemId, long dateTaken, long duration, int type) {
        this.bucketId = bucketId;
        this.bucketName = bucketName;
        this.itemId = itemId;
        setState(path, dateTaken, type, (duration <= 0) ? Long.MIN_VALUE : duration);
    }

    static CrashReportingManager getErrorReporter() {
        return errorReporter;
    }

    /**
     * Prefers the path over the bitmap and returns null if the entry has neither. A bitmap copy
     * shares the same Bitmap object, so recycling either entry's bitmap affects both.
     */
    public static MediaEntry copy(@NonNull MediaEntry entry) {
        MediaEntry copy = null;
        if (entry.path != null) {
            // Passes getDuration rather than the raw field, so an unknown duration on a
            // non-special entry becomes maxDuration in the copy, while a special entry stays
            // unknown.
            copy = new MediaEntry(entry.path, entry.bucketId, entry.bucketName, entry.itemId, entry.dateTaken, entry.getDuration(), entry.type);
        } else if (entry.bitmap != null) {
            copy = new MediaEntry(entry.bitmap, entry.orientation, entry.dateTaken, entry.type);
        }

        if (copy != null) {
            copy.previewStart = entry.previewStart;
            copy.previewDuration = entry.previewDuration;
            copy.thumbnailPath = entry.thumbnailPath;
        }
        return copy;
    }

    /**
     * Reads the keys that toJson writes. A missing or zero dur becomes the unknown sentinel in the
     * constructor, and a missing pd falls back to getDuration cast to int.
     */
    public static MediaEntry fromJson(@NonNull JSONObject json) {
        MediaEntry entry = new MediaEntry(json.optString("path"),
                json.optInt("bid"),
                json.optString("bname"),
                json.optInt("iid"),
                json.optLong("dt"),
                json.optLong("dur"),
                json.optInt("ty"));
        entry.previewStart = json.optInt("ps");
        entry.previewDuration = json.optInt("pd", (int) entry.getDuration());
        return entry;
    }

    private void setState(String path, long taken, int type, long duration) {
        this.path = path;
        dateTaken = taken;
        this.type = type;
        this.duration = duration;

        if (path == null) {
            return;
        }

        // Fills only a preview length that is not yet set. For a special entry with unknown
        // duration, getDuration gives Long.MIN_VALUE, whose low 32 bits are zero, so the cast
        // leaves previewDuration at 0.
        if (previewDuration == 0) {
            previewDuration = (int) getDuration();
        }

        if (path.lastIndexOf(File.separatorChar) >= 0) {
            bucketName = FileUtils.getParentDirectoryName(path);
            if (!TextUtils.isEmpty(bucketName)) {
                // Lowercasing first makes folders that differ only in letter case share a
                // bucketId; an empty parent name keeps the previous bucketId.
                bucketId = bucketName.toLowerCase().hashCode();
            }
        } else {
            // A bare file name with no separator gets Integer.MAX_VALUE for types 3 and 4, and 0
            // for any other type.
            bucketId = (type == 3 || type == 4) ? Integer.MAX_VALUE : 0;
        }

        itemId = path.toLowerCase().hashCode();

    }

    /**
     * Saves the source entry's bitmap, or the image decoded from its path, as a JPEG file
     * on a background thread and then points the entry's path at that file.
     *
     * @param source The source, for which thumbnail has to be created.
     * @param cb     The Callback which will update the path of entry.
     */
    public void saveBitmapAsync(MediaItem source, EventCallbacks cb) {
        SaveBitmapTask task = new SaveBitmapTask(source, cb);
        AudioDurationReader.INSTANCE.execute(task);
    }

    public void recycleBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
            orientation = 0;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A negative stored value yields Long.MIN_VALUE for special types and maxDuration for the
     * rest; for example, type 5 with duration -1 returns maxDuration.
     */
    public synchronized long getDuration() {
        if (duration >= 0) {
            return duration;
        } else {
            if (isSpecial()) {
                return Long.MIN_VALUE;
            } else {
                return maxDuration;
            }
        }
    }

    public boolean isAnimated() {
        return type == 8 || type == 9;
    }

    public boolean isSpecial() {
        return type == 3 || type == 4 || type >= 13;
    }

    public synchronized void setDuration(long duration) {
        this.duration = duration;
        previewDuration = (int) getDuration();
    }

    /**
     * Writes the raw duration, so an unknown Long.MIN_VALUE is stored as is and fromJson maps it
     * back to the sentinel. Returns null if a put fails.
     */
    public JSONObject toJson() {
        try {
            return new JSONObject()
                    .put("path", path)
                    .put("bid", bucketId)
                    .put("bname", bucketName)
                    .put("iid", itemId)
                    .put("dt", dateTaken)
                    .put("ps", previewStart)
                    .put("pd", previewDuration)
                    .put("dur", duration)
                    .put("ty", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Re-runs setState, so the bucket and item ids follow the new path while date, type and
     * duration stay the same; a non-zero previewDuration is kept.
     */
    public void setPath(String path) {
        setState(path, dateTaken, type, duration);
    }

    public static class SaveBitmapTask implements Runnable {
        private final MediaItem source;
        private EventCallbacks cb;

        public SaveBitmapTask(@NonNull MediaItem source, EventCallbacks cb) {
            this.source = source;
            this.cb = cb;
        }

        @Override
        public void run() {
            final MediaEntry entry = source.getMediaEntry();
            final String path = FileUtils.getOutputFile(source.getId(), 1, 7).getAbsolutePath();
            try {
                // save the in-memory bitmap if there is one, else the image decoded from the entry's path
                if (entry.bitmap != null) {
                    AvUtils.saveBitmap(entry.bitmap, path,
                            Bitmap.CompressFormat.JPEG, 100, AvUtils.getRotation(entry.orientation));
                } else if (entry.path != null) {
                    // Decodes from the current path, passing the screen width to the decoder. If
                    // the entry has neither a bitmap nor a path, nothing is written here, but the
                    // scan and the success steps below still run.
                    AvUtils.saveBitmap(BitmapUtils.decodeBitmap(entry.path,
                            DimensionUtils.getScreenWidth()), path, Bitmap.CompressFormat.JPEG, 100, AvUtils.getRotation(entry.orientation));
                }
                FileUtils.scanFile(path, true, true);
                MediaConfigManager.prepareConfig(path, new int[1]);
                MainThreadRunner.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Assigned directly rather than through setPath, so bucketId and itemId
                        // keep the values derived from the old path.
                        entry.path = path;
                        if (cb != null) {
                            cb.notifyFirst(entry);
                        }
                        EventCenter.getInstance().post(EventIds.THUMBNAIL_SAVED, source);
                        // Recycled last, so notifyFirst still sees the bitmap when it runs.
                        entry.recycleBitmap();
                    }
                });
            } catch (IOException e) {
                MainThreadRunner.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (cb != null) {
                            cb.notifySecond();
                        }
                    }
                });
                getErrorReporter().logException(e);
            }
        }
    }

    /**
     * Carries only the ids, date, path, type, duration and preview window; bucketName, bitmap,
     * orientation, thumbnailPath, fileName and ratio are not written and arrive at their defaults.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.bucketId);
        dest.writeInt(this.itemId);
        dest.writeLong(this.dateTaken);
        dest.writeString(this.path);
        dest.writeInt(this.type);
        dest.writeLong(this.duration);
        dest.writeInt(this.previewStart);
        dest.writeInt(this.previewDuration);
    }

    /**
     * Reads the fields in writeToParcel's order and sets them directly without setState, so the
     * ids are restored as written rather than re-derived.
     */
    private MediaEntry(Parcel in) {
        this.bucketId = in.readInt();
        this.itemId = in.readInt();
        this.dateTaken = in.readLong();
        this.path = in.readString();
        this.type = in.readInt();
        this.duration = in.readLong();
        this.previewStart = in.readInt();
        this.previewDuration = in.readInt();
    }

    public static final Creator<MediaEntry> CREATOR = new Creator<MediaEntry>() {
        @Override
        public MediaEntry createFromParcel(Parcel source) {
            return new MediaEntry(source);
        }

        @Override
        public MediaEntry[] newArray(int size) {
            return new MediaEntry[size];
        }
    };
}
