package com.dorririx.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** AppDbProvider's database: the network calls kept while offline, to be sent later. */
public class DbHelper extends SQLiteOpenHelper {
    public DbHelper(Context context) {
        super(context, "DorririxApp.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS offline_network_calls (_id INTEGER PRIMARY KEY AUTOINCREMENT,url TEXT NOT NULL,method TEXT,body TEXT,ts BIGINT );");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
