/*
 * Opens the SQLite database at schema version 16, creating every table on first open and creating
 * or rebuilding only some tables on upgrade. onCreate runs raw SQL for the feed, media and
 * suggestion tables and hands the rest to the nested classes of DatabaseContract. onUpgrade
 * compares the stored version with each of those classes' version fields.
 */
package com.dorririx.core.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorririx.common.utils.FragmentUtils;

public class CoreDatabaseHelper extends SQLiteOpenHelper {
    public CoreDatabaseHelper(Context context) {
        // The schema version 16 equals CreateStory.version, so an upgrade from any older version
        // rebuilds create_story.
        super(context, "NewDorririxCore.db", null, 16);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS off_feed_data(eid TEXT PRIMARY KEY,json TEXT,time_stamp DOUBLE,request_id DOUBLE  );");
        db.execSQL("CREATE INDEX IF NOT EXISTS request_id ON off_feed_data(request_id );");
        DatabaseContract.CreateStory.createTable(db);
        db.execSQL("CREATE TABLE IF NOT EXISTS local_media (_id INTEGER PRIMARY KEY AUTOINCREMENT,key TEXT,val TEXT,wd INTEGER,hg INTEGER,ct BIGINT );");
        db.execSQL("CREATE TABLE IF NOT EXISTS user_suggestion(userEID TEXT PRIMARY KEY,userJSON TEXT,loggedinUSER TEXT, suggestedUserBlock TEXT );");
        // Also deletes a separate DorririxCore.db file, but only when the app context is already
        // set; otherwise that file stays.
        Context context = FragmentUtils.appContext;
        if (context != null) {
            context.deleteDatabase("DorririxCore.db");
        }
        DatabaseContract.CrashedMediaItems.createTable(db);
        db.execSQL("CREATE INDEX IF NOT EXISTS crashed_media_items_id ON crashed_media_items(media_item_id);");
        DatabaseContract.TabsData.createTable(db);
        DatabaseContract.ListData.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each block runs only when the stored version is older than the one recorded for that
        // table. For example, upgrading from 10 creates crashed_media_items (11 > 10) and rebuilds
        // create_story (16 > 10), but leaves list_data and tabs_data (8) alone. Tables made only
        // by raw SQL in onCreate are not touched here.
        if (oldVersion < DatabaseContract.ListData.version) {
            DatabaseContract.ListData.createTable(db);
        }
        if (oldVersion < DatabaseContract.TabsData.version) {
            DatabaseContract.TabsData.createTable(db);
        }
        if (oldVersion < DatabaseContract.CrashedMediaItems.version) {
            DatabaseContract.CrashedMediaItems.createTable(db);
        }
        if (oldVersion < DatabaseContract.CreateStory.version) {
            // The drop comes first because CREATE TABLE IF NOT EXISTS would keep the old
            // create_story columns. Dropping also discards every stored row.
            DatabaseContract.CreateStory.dropTable(db);
            DatabaseContract.CreateStory.createTable(db);
        }
    }
}
