/*
 * A content provider that exposes the offline_network_calls table for insert, query, update and
 * delete, plus a read-only route that runs caller-supplied SQL. Every entry point first maps the
 * URI to a route code through the shared static matcher, then works on the database obtained from
 * the DbHelper created in onCreate. Writes to the table route call notifyChange on the URI, and
 * table-route query cursors register for that URI, so observers of the table are told when it
 * changes. Any URI the matcher does not recognise, or a route a method does not handle, ends in
 * UnsupportedOperationException.
 */
package com.dorririx.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.dorririx.core.logging.ErrorLogger;

public class AppDbProvider extends ContentProvider {


    /**
     * Route code for the offline_network_calls path; all four write and read methods switch on it,
     * while the raw-query route is registered and checked as the bare literal 200.
     */
    private static final int OFFLINE_NETWORK_CALLS = 204;

    /**
     * Built once at class initialisation and shared by every instance; after that it is only read
     * by match calls.
     */
    private static final UriMatcher uriMatcher = buildUriMatcher();


    /**
     * Assigned in onCreate; every CRUD method dereferences it, so they depend on onCreate having
     * run first.
     */
    private DbHelper dbHelper;


    private static UriMatcher buildUriMatcher() {
        UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Only query handles this route; delete, insert, update and getType throw
        // UnsupportedOperationException for it.
        uriMatcher.addURI("com.dorririx.android.provider.release", "raw_query", 200);
        uriMatcher.addURI("com.dorririx.android.provider.release", "offline_network_calls", OFFLINE_NETWORK_CALLS);
        return uriMatcher;
    }


    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        final int match = uriMatcher.match(uri);
        int rowsDeleted = 0;

        switch (match) {
            case OFFLINE_NETWORK_CALLS:
                rowsDeleted = db.delete("offline_network_calls", selection, selectionArgs);
            break;

            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        // A null selection deletes every row, so observers are notified even when the table was
        // already empty; with a selection they are notified only if at least one row went, e.g. a
        // filter matching nothing returns 0 silently.
        if (selection == null || rowsDeleted != 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rowsDeleted;
    }

    @Override
    public String getType(Uri uri) {

        // Only the table route has a MIME type; the raw_query URI throws here.
        switch (uriMatcher.match(uri)) {

            case OFFLINE_NETWORK_CALLS:
                return "vnd.android.cursor.dir/com.dorririx.android.provider.release/offline_network_calls";

            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        final int match = uriMatcher.match(uri);
        Uri returnUri = null;
        switch (match) {

            case OFFLINE_NETWORK_CALLS:
                    long id = db.insert("offline_network_calls", null, contentValues);
                    // SQLiteDatabase.insert returns -1 on failure, so returnUri stays null, the
                    // failure is logged and null is returned; the notifyChange below still runs
                    // either way.
                    if( id > 0 ) {
                        returnUri = DbContract.OfflineNetworkCalls.buildUri(id);
                    }
                    else{
                        ErrorLogger.log(new Throwable("Failed to insert row into " + uri));
                    }
                break;

            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return returnUri;
    }

    @Override
    public boolean onCreate() {
        dbHelper = new DbHelper(getContext());
        // Only the helper object is created here; the database is opened by the
        // getReadableDatabase/getWritableDatabase calls in the CRUD methods.
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Cursor retCursor;
        final int match = uriMatcher.match(uri);

        switch (match) {

            // On this route, projection and sortOrder are ignored and the selection string is
            // executed as the whole statement with selectionArgs bound.
            case 200:
            {
                // The selection holds the raw SQL statement
                retCursor = dbHelper.getReadableDatabase().rawQuery(selection,selectionArgs);
                break;
            }

            case OFFLINE_NETWORK_CALLS:
                retCursor = dbHelper.getReadableDatabase().query("offline_network_calls", projection, selection,
                        selectionArgs, null, null, sortOrder);
                break;

            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        // Raw-query cursors get no notification URI, so notifyChange on the table URI does not
        // reach them.
        if (200 != match) {
            retCursor.setNotificationUri(getContext().getContentResolver(), uri);
        }


        return retCursor;
    }


    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        final int match = uriMatcher.match(uri);

        int count;
        switch (match) {

            case OFFLINE_NETWORK_CALLS:
                count = db.update("offline_network_calls", values, selection, selectionArgs);
                break;

            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        // Observers hear nothing when no row matched, e.g. an update whose selection matches zero
        // rows returns 0 without a notification.
        if (count != 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }

        // Returns the number of rows updated
        return count;
    }
}
