/*
 * Describes one media item by path, timestamp, type and duration, and derives lowercase hash
 * values of the path and of its file name. Both public constructors go through initialize, which
 * stores the values, caches an int duration through getDuration and computes the hashes. The
 * Parcel constructor restores every field exactly as written, with no recomputation. getDuration
 * and setDuration are synchronized, and all fields are volatile.
 */
package com.dorririx.profileImpl.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dorririx.common.utils.FileUtils3;

import java.io.File;

public class MediaEntry implements Parcelable {
    public volatile int titleHash;                  // Hash of filename part
    public volatile int pathHash;                   // Hash of path
    public volatile long timestamp;
    public volatile long duration;
    public volatile String path;
    public volatile String fileName;
    public volatile int mediaType;
    public volatile int variant;
    public volatile int cachedDuration;

    public MediaEntry(@NonNull String path, long dateTaken, int mediaType) {
        this.timestamp = -1;
        this.duration = Long.MIN_VALUE;
        this.mediaType = -1;
        initialize(path, dateTaken, mediaType, Long.MIN_VALUE);
    }

    public MediaEntry(@NonNull String path, int titleHash, String fileName, int pathHash, long createdAtSec, long duration, int mediaType) {
        this.timestamp = -1;
        this.duration = Long.MIN_VALUE;
        this.mediaType = -1;
        this.titleHash = titleHash;
        this.fileName = fileName;
        this.pathHash = pathHash;
        // A duration of zero or less is stored as Long.MIN_VALUE, which getDuration treats as
        // unknown.
        initialize(path, createdAtSec, mediaType, duration <= 0 ? Long.MIN_VALUE : duration);
    }

    private void initialize(String path, long time, int type, long duration) {
        this.path = path;
        this.timestamp = time;
        this.mediaType = type;
        this.duration = duration;

        // A null path skips the caching and hashing below, so values passed to the second
        // constructor stay as given and cachedDuration stays 0.
        if (path == null) {
            return;
        }

        if (cachedDuration == 0) {
            // The narrowing cast keeps only the low 32 bits: 5000 stays 5000, while Long.MIN_VALUE
            // from a restricted type becomes 0.
            cachedDuration = (int) getDuration();
        }

        final int idx = path.lastIndexOf(File.separatorChar);
        if (idx >= 0) {
            // With a separator present, fileName is always replaced, but titleHash only when the
            // new name is non-empty; with none, fileName keeps any value the second constructor
            // set.
            fileName = FileUtils3.getFileName(path);
            if (!TextUtils.isEmpty(fileName)) {
                titleHash = fileName.toLowerCase().hashCode();
            }
        }
        else {
            titleHash = mediaType == 3 || mediaType == 4 ? Integer.MAX_VALUE : 0;
        }
        pathHash = path.toLowerCase().hashCode();
    }

    /**
     * Returns the stored duration when non-negative; an unknown duration gives Long.MIN_VALUE for
     * restricted types and a 5000 fallback for all others, so type 1 with no duration yields 5000.
     */
    public synchronized long getDuration() {
        if (duration >= 0) {
            return duration;
        }
        else if (isRestrictedType()) {
            return Long.MIN_VALUE;
        }
        else {
            return 5000L;
        }
    }

    public boolean isVideoType() {
        return mediaType == 8 || mediaType == 9;
    }

    public boolean isRestrictedType() {
        return mediaType == 3 || mediaType == 4 || mediaType >= 13;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public synchronized void setDuration(long duration) {
        this.duration = duration;
        this.cachedDuration = (int) getDuration();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(titleHash);
        dest.writeInt(pathHash);
        dest.writeLong(timestamp);
        dest.writeString(path);
        dest.writeString(fileName);
        dest.writeInt(mediaType);
        dest.writeLong(duration); // could be negative
        dest.writeInt(variant);
        dest.writeInt(cachedDuration);
    }

    public static final Parcelable.Creator<MediaEntry> CREATOR
            = new Parcelable.Creator<MediaEntry>() {
        public MediaEntry createFromParcel(Parcel in) {
            return new MediaEntry(in);
        }

        public MediaEntry[] newArray(int size) {
            return new MediaEntry[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them; a change to either must be
     * mirrored in the other.
     */
    private MediaEntry(Parcel in) {
        titleHash = in.readInt();
        pathHash = in.readInt();
        timestamp = in.readLong();
        path = in.readString();
        fileName = in.readString();
        mediaType = in.readInt();
        duration = in.readLong();
        variant = in.readInt();
        cachedDuration = in.readInt();
    }
}
