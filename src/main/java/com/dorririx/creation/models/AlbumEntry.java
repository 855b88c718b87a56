/*
 * Groups media entries under one album id and name with a cover entry, holds them in a list that
 * callers fill by appending or inserting, and sends the whole album through a Parcel, with the
 * fields written and read back in the same order.
 */
package com.dorririx.creation.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;

public class AlbumEntry implements Parcelable {
    public int albumId;
    public MediaEntry coverEntry;
    public String albumName;
    public ArrayList<MediaEntry> mediaList = new ArrayList<>();

    public static final Creator<AlbumEntry> CREATOR = new Creator<AlbumEntry>() {
        @Override
        public AlbumEntry createFromParcel(Parcel source) {
            return new AlbumEntry(source);
        }

        @Override
        public AlbumEntry[] newArray(int size) {
            return new AlbumEntry[size];
        }
    };

    public AlbumEntry(int bucketId, String bucketName, MediaEntry coverEntry) {
        this.albumId = bucketId;
        this.albumName = bucketName;
        this.coverEntry = coverEntry;
    }

    public void insertMedia(int position, MediaEntry entry) {
        mediaList.add(position, entry);
    }

    public void addMedia(MediaEntry entry) {
        mediaList.add(entry);
    }

    /**
     * Returns null instead of throwing for a negative or too-large position, so callers must check
     * the result.
     */
    public MediaEntry getMedia(int position) {
        if (position >= 0 && position < mediaList.size()) {
            return mediaList.get(position);
        } else {
            return null;
        }
    }

    public int getMediaCount() {
        return mediaList.size();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Sorts only when the first entry's dateTaken is smaller than the second's: dates 5, 9, 1
     * trigger a sort, while 9, 5, 12 stay as they are because only the first pair is checked.
     */
    public void sortByDate() {
        if (mediaList.size() > 1) {
            if (mediaList.get(0).dateTaken < mediaList.get(1).dateTaken) {
                Collections.sort(mediaList, new DateTakenComparator());
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.albumId);
        dest.writeString(this.albumName);
        dest.writeParcelable(this.coverEntry, flags);
        dest.writeTypedList(mediaList);
    }

    /**
     * Must read in exactly the order writeToParcel wrote: id, name, cover, then the typed list.
     */
    public AlbumEntry(Parcel in) {
        this.albumId = in.readInt();
        this.albumName = in.readString();
        this.coverEntry = in.readParcelable(MediaEntry.class.getClassLoader());
        in.readTypedList(mediaList, MediaEntry.CREATOR);
    }
}
