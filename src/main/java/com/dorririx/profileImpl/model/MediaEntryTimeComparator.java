package com.dorririx.profileImpl.model;

import java.util.Comparator;

/**
 * Orders media entries by timestamp, newest first.
 */
class MediaEntryTimeComparator implements Comparator<MediaEntry> {
    @Override
    public int compare(MediaEntry first, MediaEntry second) {
        // Arguments are swapped for descending order; Long.compare avoids the int overflow a
        // subtraction of far-apart timestamps could produce.
        return Long.compare(second.timestamp, first.timestamp);
    }
}
