/*
 * Holds one album: its type, title, cover MediaEntry and an ordered list of MediaEntry items, and
 * carries them across a Parcel. Items are appended or inserted at an index, read back by index
 * with null for out-of-range positions, and can be re-sorted newest first. writeToParcel writes
 * the fields and list in a fixed order that the Parcel constructor reads back in the same order.
 */
package com.dorririx.profileImpl.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;

public class AlbumEntry implements Parcelable {
    public int albumType;
    public String title;
    public MediaEntry coverMedia;

    /**
     * Created empty with each instance, so the Parcel constructor can fill it in place with
     * readTypedList.
     */
    public ArrayList<MediaEntry> mediaList = new ArrayList<>();

    public AlbumEntry(int albumType, String title, MediaEntry coverMedia) {
        this.albumType = albumType;
        this.title = title;
        this.coverMedia = coverMedia;
    }

    /**
     * Throws IndexOutOfBoundsException when index is below 0 or above the current size; an index
     * equal to the size appends.
     */
    public void insertMedia(int index, MediaEntry media) {
        mediaList.add(index, media);
    }

    public void addMedia(MediaEntry media) {
        mediaList.add(media);
    }

    public MediaEntry getMedia(int index) {
        if (index < 0 || index >= mediaList.size()) {
            return null;
        } else {
            return mediaList.get(index);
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
     * Only the first two items are compared: if the first is older, the whole list is sorted
     * newest first by MediaEntryTimeComparator; otherwise it is left untouched.
     */
    public void sortByTime() {
        if (mediaList.size() > 1) {
            MediaEntry item0 = mediaList.get(0);
            MediaEntry item1 = mediaList.get(1);
            if (item0.timestamp < item1.timestamp) {
                Collections.sort(mediaList, new MediaEntryTimeComparator());
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(albumType);
        dest.writeString(title);
        dest.writeParcelable(coverMedia, flags);
        dest.writeTypedList(mediaList);
    }

    public static final Parcelable.Creator<AlbumEntry> CREATOR
            = new Parcelable.Creator<AlbumEntry>() {
        public AlbumEntry createFromParcel(Parcel in) {
            return new AlbumEntry(in);
        }

        public AlbumEntry[] newArray(int size) {
            return new AlbumEntry[size];
        }
    };

    public AlbumEntry(Parcel in) {
        albumType = in.readInt();
        title = in.readString();
        coverMedia = in.readParcelable(MediaEntry.class.getClassLoader());
        in.readTypedList(mediaList, MediaEntry.CREATOR);
    }
}
