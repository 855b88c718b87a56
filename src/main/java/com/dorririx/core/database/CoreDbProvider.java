/*
 * Content provider that exposes one SQLite table per URI path under the DatabaseContract
 * authority, all through the CoreDatabaseHelper created in onCreate. Each operation matches the
 * URI against a static matcher that is built once, then switches to the table named like the path.
 * Unknown URIs throw UnsupportedOperationException. Writes notify observers of the URI, so cursors
 * returned by query, which watch that URI, can reload. The raw_query path works only in query.
 * crashed_media_items supports insert, query and type lookup but not update or delete, and bulk
 * insert is batched for four tables only.
 */
package com.dorririx.core.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import androidx.annotation.NonNull;

import analytics.Logger;

import com.dorririx.core.di.CoreComponentHolder;

public class CoreDbProvider extends ContentProvider {

    /**
     * Match codes returned by the matcher; each one selects a single table in the switches below.
     */
    private static final int RAW_QUERY = 100;
    private static final int CREATE_STORY = 101;
    private static final int OFF_FEED_DATA = 102;
    private static final int LOCAL_MEDIA = 104;
    private static final int USER_SUGGESTION = 106;
    private static final int TABS = 111;
    private static final int LIST_DATA = 112;
    private static final int CRASHED_MEDIA_ITEMS = 113;

    /**
     * Static, so every provider instance in the process shares the matcher built by getMatcher.
     */
    private static UriMatcher uriMatcher;
    private CoreDatabaseHelper dbHelper;
    private Logger logger;

    public static synchronized UriMatcher getMatcher() {
        if (uriMatcher != null) return uriMatcher;
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        String authority = DatabaseContract.getAuthority();
        uriMatcher.addURI(authority, "raw_query", RAW_QUERY);
        uriMatcher.addURI(authority, "create_story", CREATE_STORY);
        uriMatcher.addURI(authority, "off_feed_data", OFF_FEED_DATA);
        uriMatcher.addURI(authority, "local_media", LOCAL_MEDIA);
        uriMatcher.addURI(authority, "user_suggestion", USER_SUGGESTION);
        uriMatcher.addURI(authority, "tabs_data", TABS);
        uriMatcher.addURI(authority, "list_data", LIST_DATA);
        uriMatcher.addURI(authority, "crashed_media_items", CRASHED_MEDIA_ITEMS);
        return uriMatcher;
    }

    /**
     * Resolved from CoreComponentHolder on first use and cached.
     */
    public Logger getLogger(){
        if(logger == null){
            logger = CoreComponentHolder.INSTANCE.getDependenciesProvider().invoke().getLogger();
        }
        return logger;
    }

    /**
     * Each batched case inserts every row inside one transaction and counts only ids other than
     * -1. A failing row is skipped, not rolled back: with 5 values and one rejected, the rest are
     * committed and 4 is returned. Observers are notified once, after the transaction ends.
     */
    @Override
    public int bulkInsert(@NonNull Uri uri, @NonNull ContentValues[] values) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        switch (getMatcher().match(uri)) {
            case CREATE_STORY: {
                int rowsInserted = 0;
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {
                        long _id = db.insert("create_story", null, value);
                        if (_id != -1) rowsInserted++;
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri, null);
                return rowsInserted;
            }
            case OFF_FEED_DATA: {
                int rowsInserted = 0;
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {
                        long _id = db.insert("off_feed_data", null, value);
                        if (_id != -1) rowsInserted++;
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri, null);
                return rowsInserted;
            }
            case LOCAL_MEDIA: {
                int rowsInserted = 0;
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {
                        long _id = db.insert("local_media", null, value);
                        if (_id != -1) rowsInserted++;
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri, null);
                return rowsInserted;
            }
            case USER_SUGGESTION: {
                int rowsInserted = 0;
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {
                        long _id = db.insert("user_suggestion", null, value);
                        if (_id != -1) rowsInserted++;
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri, null);
                return rowsInserted;
            }

            // ContentProvider's default inserts row by row through insert, so tabs_data, list_data
            // and crashed_media_items use their single-insert paths and unknown URIs still throw
            // there.
            default:
                return super.bulkInsert(uri, values);
        }
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        final int match = getMatcher().match(uri);
        int rowsDeleted;
        switch (match) {
            case CREATE_STORY:
                rowsDeleted = db.delete("create_story", selection, selectionArgs);
                break;
            case OFF_FEED_DATA:
                rowsDeleted = db.delete("off_feed_data", selection, selectionArgs);
                break;
            case LOCAL_MEDIA:
                rowsDeleted = db.delete("local_media", selection, selectionArgs);
                break;
            case USER_SUGGESTION:
                rowsDeleted = db.delete("user_suggestion", selection, selectionArgs);
                break;

            case TABS:
                rowsDeleted = db.delete("tabs_data", selection, selectionArgs);
                break;
            case LIST_DATA:
                rowsDeleted = db.delete("list_data", selection, selectionArgs);
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        // Notifies observers when the selection is null (whole table) even if nothing was removed,
        // or when at least one row was removed. For example, "id=?" matching nothing sends no
        // notification.
        if (selection == null || rowsDeleted != 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rowsDeleted;
    }

    /**
     * raw_query has no MIME type and falls into the exception.
     */
    @Override
    public String getType(@NonNull Uri uri) {
        switch (getMatcher().match(uri)) {
            case CREATE_STORY:
                return DatabaseContract.CreateStory.CONTENT_TYPE;
            case OFF_FEED_DATA:
                return DatabaseContract.OffFeedData.CONTENT_TYPE;
            case LOCAL_MEDIA:
                return DatabaseContract.LocalMedia.CONTENT_TYPE;
            case USER_SUGGESTION:
                return DatabaseContract.UserSuggestion.CONTENT_TYPE;

            case TABS:
                return DatabaseContract.TabsData.CONTENT_TYPE;
            case LIST_DATA:
                return DatabaseContract.ListData.CONTENT_TYPE;
            case CRASHED_MEDIA_ITEMS:
                return DatabaseContract.CrashedMediaItems.CONTENT_TYPE;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    /**
     * An insert counts as successful only for an id above 0. Otherwise the URI is null, and the
     * values and a failure throwable are logged.
     */
    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        final int match = getMatcher().match(uri);
        Uri returnUri;
        switch (match) {
            case CREATE_STORY: {
                long _id = db.insert("create_story", null, values);
                if (_id > 0)
                    returnUri = DatabaseContract.CreateStory.withId(_id);
                else {
                    returnUri = null;
                    if(values != null) {getLogger().log("uri:"+uri+"\n value:"+values.toString());}
                    getLogger().logException(new Throwable("Failed to insert row into " + uri));
                }
                break;
            }
            case OFF_FEED_DATA: {
                long _id = db.insert("off_feed_data", null, values);
                if (_id > 0)
                    returnUri = DatabaseContract.OffFeedData.withId(_id);
                else {
                    returnUri = null;
                    if(values != null) {getLogger().log("uri:"+uri+"\n value:"+values.toString());}
                    getLogger().logException(new Throwable("Failed to insert row into " + uri));
                }
                break;
            }
            case LOCAL_MEDIA: {
                long _id = db.insert("local_media", null, values);
                if (_id > 0)
                    returnUri = DatabaseContract.LocalMedia.withId(_id);
                else {
                    returnUri = null;
                    if(values != null) {getLogger().log("uri:"+uri+"\n value:"+values.toString());}
                    getLogger().logException(new Throwable("Failed to insert row into " + uri));
                }
                break;
            }
            case USER_SUGGESTION: {
                long _id = db.insert("user_suggestion", null, values);
                if (_id > 0)
                    returnUri = DatabaseContract.UserSuggestion.withId(_id);
                else {
                    returnUri = null;
                    if(values != null) {getLogger().log("uri:"+uri+"\n value:"+values.toString());}
                    getLogger().logException(new Throwable("Failed to insert row into " + uri));
                }
                break;
            }

            case TABS:{
                long _id = db.insert("tabs_data", null, values);
                if (_id > 0)
                    returnUri = DatabaseContract.TabsData.withId(_id);
                else {
                    returnUri = null;
                    if(values != null) {getLogger().log("uri:"+uri+"\n value:"+values.toString());}
                    getLogger().logException(new Throwable("Failed to insert row into " + uri));
                }
                break;
            }
            case LIST_DATA:{
                try {
                    // insertOrThrow is used here so that a constraint violation arrives as an
                    // exception and can be turned into an update.
                    long _id = db.insertOrThrow("list_data", null, values);
                    if (_id > 0)
                        returnUri = DatabaseContract.ListData.withId(_id);
                    else {
                        returnUri = null;
                        if(values != null) {getLogger().log("uri:"+uri+"\n value:"+values.toString());}
                        getLogger().logException(new Throwable("Failed to insert row into " + uri));
                    }
                }catch (SQLiteConstraintException e){
                    // Row with this link exists already: update it instead
                    if(values != null){
                        // Rows are matched on the "link" value from values. If that key is absent,
                        // String.valueOf yields the text "null", and that string is what gets
                        // compared.
                        db.update("list_data",values,"link=?",new String[]{String.valueOf(values.getAsString("link"))});
                    }
                    // The caller gets null both after this update and after a plain failed insert.
                    returnUri = null;
                }
                break;
            }case CRASHED_MEDIA_ITEMS:{
                long _id = db.insert("crashed_media_items", null, values);
                if (_id > 0)
                    returnUri = DatabaseContract.CrashedMediaItems.withId(_id);
                else {
                    returnUri = null;
                    if(values != null) {getLogger().log("uri:"+uri+"\n value:"+values.toString());}
                    getLogger().logException(new Throwable("Failed to insert row into " + uri));
                }
                break;
            }
            default: {
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }
        // Runs for every matched insert, including failed ones.
        getContext().getContentResolver().notifyChange(uri, null);
        return returnUri;
    }

    @Override
    public boolean onCreate() {
        dbHelper = new CoreDatabaseHelper(getContext());
        return false;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Cursor cursor;
        // Both lazy fields are filled before matching, so the logger and the matcher are ready for
        // every query.
        logger = getLogger();
        uriMatcher = getMatcher();
        int match = getMatcher().match(uri);
        switch (match) {
            case RAW_QUERY:
                // For raw_query, selection holds the whole SQL statement and selectionArgs bind
                // its ? placeholders; projection and sortOrder are not used.
                cursor = dbHelper.getReadableDatabase().rawQuery(selection, selectionArgs);
                break;
            case CREATE_STORY:
                cursor = dbHelper.getReadableDatabase().query("create_story",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);
                break;
            case OFF_FEED_DATA:
                cursor = dbHelper.getReadableDatabase().query("off_feed_data",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);
                break;
            case LOCAL_MEDIA:
                cursor = dbHelper.getReadableDatabase().query("local_media",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);
                break;
            case USER_SUGGESTION:
                cursor = dbHelper.getReadableDatabase().query("user_suggestion",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);
                break;


            case TABS:
                cursor = dbHelper.getReadableDatabase().query("tabs_data",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);
                break;
            case LIST_DATA:
                cursor = dbHelper.getReadableDatabase().query("list_data",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);
                break;

            case CRASHED_MEDIA_ITEMS:
                cursor = dbHelper.getReadableDatabase().query("crashed_media_items",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);
                break;
            default: {
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }
        // Table cursors watch their own URI, so a notifyChange from insert, update or delete on
        // that URI reaches them; raw cursors register no URI.
        if (RAW_QUERY != match) cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        int rowsUpdated;
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        final int match = getMatcher().match(uri);
        switch (match) {
            case CREATE_STORY:
                rowsUpdated = db.update("create_story", values, selection, selectionArgs);
                break;
            case OFF_FEED_DATA:
                rowsUpdated = db.update("off_feed_data", values, selection, selectionArgs);
                break;
            case LOCAL_MEDIA:
                rowsUpdated = db.update("local_media", values, selection, selectionArgs);
                break;
            case USER_SUGGESTION:
                rowsUpdated = db.update("user_suggestion", values, selection, selectionArgs);
                break;

            case TABS:
                rowsUpdated = db.update("tabs_data", values, selection, selectionArgs);
                break;
            case LIST_DATA:
                rowsUpdated = db.update("list_data", values, selection, selectionArgs);
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        // Observers are notified only when rows changed: an update matching 0 rows sends nothing,
        // and one matching 3 notifies once.
        if (rowsUpdated != 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rowsUpdated;
    }
}
