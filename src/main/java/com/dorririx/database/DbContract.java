package com.dorririx.database;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

/** The tables AppDbProvider serves under its authority. */
public class DbContract {
    public static final String AUTHORITY = "com.dorririx.android.provider.release";
    public static final Uri BASE_URI = Uri.parse("content://" + AUTHORITY);

    public static final class OfflineNetworkCalls implements BaseColumns {
        public static final String TABLE = "offline_network_calls";
        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath(TABLE).build();

        public static Uri buildUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }
}
