/*
 * Builds content URIs and MIME types for each table from an authority that is looked up at run
 * time through the common dependency provider. It also holds the CREATE and DROP SQL and the
 * per-table versions used by CoreDatabaseHelper. Each nested class computes its CONTENT_URI and
 * CONTENT_TYPE in static initializers. So the dependencies must be available from
 * CommonComponentHolder by the time any nested class is first loaded.
 */
package com.dorririx.core.database;

import android.content.ContentUris;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import androidx.annotation.NonNull;

import com.dorririx.common.di.AppComponentDependencies;
import com.dorririx.common.di.CommonComponentHolder;

public class DatabaseContract {
    public static Uri getBaseUri() {
        StringBuilder sb = new StringBuilder();
        sb.append("content://");
        sb.append(getAuthority());
        return Uri.parse(sb.toString());
    }

    /**
     * Fetches the dependencies again on every call. Nothing is cached here, but the nested
     * classes' static fields keep whatever value was current when they were loaded.
     */
    public static String getAuthority() {
        AppComponentDependencies deps = CommonComponentHolder.INSTANCE.getDependenciesProvider().invoke();
        return deps.getNetworkStatus().getUrl();
    }

    static final class UserSuggestion implements BaseColumns {
        /**
         * Resolves to the base URI with a "user_suggestion" segment. CONTENT_TYPE uses Android's
         * "vnd.android.cursor.dir/" prefix for a set of rows.
         */
        public static final Uri CONTENT_URI = DatabaseContract.getBaseUri().buildUpon().appendPath("user_suggestion").build();
        static final String CONTENT_TYPE = "vnd.android.cursor.dir/" + DatabaseContract.getAuthority() + "/user_suggestion";

        /**
         * Appends the id as the last path segment. For example, 42 gives the content URI ending in
         * "/user_suggestion/42".
         */
        static Uri withId(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    public static final class LocalMedia implements BaseColumns {
        public static final Uri CONTENT_URI = DatabaseContract.getBaseUri().buildUpon().appendPath("local_media").build();
        static final String CONTENT_TYPE = "vnd.android.cursor.dir/" + DatabaseContract.getAuthority() + "/local_media";

        static Uri withId(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    public static final class OffFeedData implements BaseColumns {
        public static final Uri CONTENT_URI = DatabaseContract.getBaseUri().buildUpon().appendPath("off_feed_data").build();
        static final String CONTENT_TYPE = "vnd.android.cursor.dir/" + DatabaseContract.getAuthority() + "/off_feed_data";

        static Uri withId(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    public static final class CreateStory implements BaseColumns {
        /**
         * Compared with the stored version in CoreDatabaseHelper.onUpgrade. The field is public
         * and not final, so changing it changes which upgrades rebuild create_story.
         */
        public static int version = 16;
        public static final Uri CONTENT_URI = DatabaseContract.getBaseUri().buildUpon().appendPath("create_story").build();
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/" + DatabaseContract.getAuthority() + "/create_story";

        public static Uri withId(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

        static void createTable(@androidx.annotation.NonNull SQLiteDatabase db) {
            // Because of UNIQUE (sid) ON CONFLICT REPLACE, inserting a row with an existing sid
            // deletes the old row and inserts the new one, which gets a new _id. The cst column
            // defaults to -1 when not given.
            db.execSQL("CREATE TABLE IF NOT EXISTS create_story (_id INTEGER PRIMARY KEY AUTOINCREMENT,sid TEXT NOT NULL,cid TEXT NOT NULL,t TEXT,itm TEXT NOT NULL,loc TEXT,tp TEXT,fbsh INT,fbtw INT,rpi TEXT,rpl TEXT,ed INTEGER,pend INTEGER,bt BIGINT,tb BIGINT,ct BIGINT,url_sh INTEGER,emd_sh INTEGER,rpimg TEXT,pinfo TEXT,stime BIGINT,sugloc TEXT,cst INTEGER DEFAULT -1,num_retry INTEGER,logger TEXT,c_id TEXT,extra_params TEXT,tracker TEXT,uploadBucket TEXT,uploadKey TEXT,sessionUri TEXT,uploader TEXT,duet_itm TEXT,str_typ INTEGER,UNIQUE (sid) ON CONFLICT REPLACE );");
        }

        static void dropTable(SQLiteDatabase db) {
            // IF EXISTS makes this a no-op when the table is absent, so onUpgrade can call it
            // before createTable.
            db.execSQL("DROP TABLE IF EXISTS 'create_story'");
        }
    }

    public static final class CrashedMediaItems implements BaseColumns {
        /**
         * Upgrades from versions below 11 create this table.
         */
        static int version = 11;
        public static final Uri CONTENT_URI = DatabaseContract.getBaseUri().buildUpon().appendPath("crashed_media_items").build();
        static final String CONTENT_TYPE = "vnd.android.cursor.dir/" + DatabaseContract.getAuthority() + "/crashed_media_items";

        static Uri withId(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

        static void createTable(@androidx.annotation.NonNull SQLiteDatabase db) {
            // media_item_id is the only column and the primary key, so each media item id can be
            // stored once.
            db.execSQL("CREATE TABLE IF NOT EXISTS crashed_media_items (media_item_id TEXT PRIMARY KEY )");
        }
    }

    public static final class ListData implements BaseColumns {
        static int version = 8;
        public static final Uri CONTENT_URI = DatabaseContract.getBaseUri().buildUpon().appendPath("list_data").build();
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/" + DatabaseContract.getAuthority() + "/list_data";

        static Uri withId(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

        static void createTable(@androidx.annotation.NonNull SQLiteDatabase db) {
            // link is the primary key, so there is one row per link.
            db.execSQL("CREATE TABLE IF NOT EXISTS list_data (link TEXT PRIMARY KEY,next TEXT,prev TEXT,data TEXT,uid TEXT,ut BIGINT );");
        }
    }

    public static final class TabsData implements BaseColumns {
        public static final Uri CONTENT_URI = DatabaseContract.getBaseUri().buildUpon().appendPath("tabs_data").build();
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/" + DatabaseContract.getAuthority() + "/tabs_data";
        /**
         * Same as ListData.version, so upgrades from below 8 create both tables together.
         */
        static int version = 8;

        static Uri withId(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

        static void createTable(@NonNull SQLiteDatabase db) {
            // idx defaults to -1 when an insert leaves it out.
            db.execSQL("CREATE TABLE IF NOT EXISTS tabs_data (link TEXT PRIMARY KEY,tabs TEXT NOT NULL,idx INTEGER DEFAULT -1,uid TEXT,cut BIGINT );");
        }
    }
}
