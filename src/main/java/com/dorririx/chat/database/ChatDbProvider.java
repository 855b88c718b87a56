/*
 * Exposes two SQLite tables, messages and chatUser, through content URIs, plus a raw_query route
 * that only query accepts. Each operation passes the URI through the shared static uriMatcher to
 * pick a table, then runs the call on a database from ChatDbHelper. query registers the cursor for
 * change notifications on table URIs. insert, update and delete call notifyChange on that same
 * URI, so observers of a table are told to reload after writes. Any URI the matcher does not know
 * throws UnsupportedOperationException.
 */
package com.dorririx.chat.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Content Provider for sqlite3 database
 *
 */
public class ChatDbProvider extends ContentProvider {

    /**
     * Match codes returned by uriMatcher: each routes a URI to one table, except RAW_QUERY, which
     * routes to a free SQL statement.
     */
    private static final int RAW_QUERY = 300;
    private static final int MESSAGES = 301;
    private static final int CHAT_USER = 302;


    /**
     * Built once when the class loads and shared by every method. Paths match only under the
     * release authority; anything else gives NO_MATCH and ends in the default branch that throws.
     */
    private static final UriMatcher uriMatcher = buildUriMatcher();

    /**
     * Created in onCreate. Each operation asks it for a readable or writable database on every
     * call.
     */
    private ChatDbHelper dbHelper;

    private static UriMatcher buildUriMatcher() {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

        matcher.addURI("com.dorririx.chat.android.provider.release", "raw_query", RAW_QUERY);
        matcher.addURI("com.dorririx.chat.android.provider.release", "messages", MESSAGES);
        matcher.addURI("com.dorririx.chat.android.provider.release", "chatUser", CHAT_USER);

        return matcher;
    }

    @Override
    public boolean onCreate() {
        this.dbHelper = new ChatDbHelper(getContext());
        return false;
    }

    @Override
    public String getType(Uri uri) {
        // Only the two table paths have a MIME type; raw_query is accepted by query but throws
        // here.
        final int match = uriMatcher.match(uri);
        switch (match) {
            case MESSAGES:
                return "vnd.android.cursor.dir/com.dorririx.chat.android.provider.release/messages";
            case CHAT_USER:
                return "vnd.android.cursor.dir/com.dorririx.chat.android.provider.release/chatUser";
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        Cursor cursor;

        SQLiteDatabase database;

        // selection and selectionArgs reach SQLite unchanged, so values are bound through ?
        // placeholders in selectionArgs.
        switch (uriMatcher.match(uri)) {
            case RAW_QUERY:
                database = dbHelper.getReadableDatabase();
                // On this route the selection argument holds the entire SQL statement, and
                // projection and sortOrder are ignored.
                cursor = database.rawQuery(selection, selectionArgs);
                break;
            case MESSAGES:
                database = dbHelper.getReadableDatabase();
                // groupBy and having are always null, so grouping cannot be requested through this
                // provider.
                cursor = database.query(
                        "messages",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            case CHAT_USER:
                database = dbHelper.getReadableDatabase();
                cursor = database.query(
                        "chatUser",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        // Watch for changes on the uri unless this was a raw query
        if (RAW_QUERY != uriMatcher.match(uri)) {
            Context context = getContext();
            // getContext() can be null before the provider is attached; the registration is then
            // skipped rather than failing.
            if (null != context) {
                cursor.setNotificationUri(context.getContentResolver(), uri);
            }
        }

        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {

        SQLiteDatabase database = dbHelper.getWritableDatabase();

        Uri insertUri;
        long rowId;

        switch (uriMatcher.match(uri)) {
            case MESSAGES:
                // SQLiteDatabase.insert returns -1 on error, so any id of zero or below becomes an
                // SQLException. A positive id is wrapped by ChatContract into the URI returned to
                // the caller.
                rowId = database.insert("messages", null, values);
                if (rowId > 0) {
                    insertUri = ChatContract.ChatItem.buildUri(rowId);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                break;
            case CHAT_USER:
                rowId = database.insert("chatUser", null, values);
                if (rowId > 0) {
                    insertUri = ChatContract.ChatUser.buildUri(rowId);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        // Make sure that potential listeners are getting notified
        Context context = getContext();
        if (null != context) {
            // The change is reported on the collection URI that was passed in, not on the new
            // row's URI, so cursors that query registered on that collection are refreshed.
            context.getContentResolver().notifyChange(uri, null);
        }
        return insertUri;

    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {

        int rowsUpdated;
        SQLiteDatabase database = dbHelper.getWritableDatabase();

        switch (uriMatcher.match(uri)) {
            case MESSAGES:
                rowsUpdated = database.update("messages", values, selection, selectionArgs);
                break;
            case CHAT_USER:
                rowsUpdated = database.update("chatUser", values, selection, selectionArgs);
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        // Observers hear only when at least one row changed. For example, a selection that matches
        // nothing returns 0 and sends no notification.
        if (0 != rowsUpdated) {
            Context context = getContext();
            if (null != context) {
                context.getContentResolver().notifyChange(uri, null);
            }
        }
        return rowsUpdated;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        SQLiteDatabase database = dbHelper.getWritableDatabase();

        int rowsDeleted;

        switch (uriMatcher.match(uri)) {
            case MESSAGES:
                rowsDeleted = database.delete("messages", selection, selectionArgs);
                break;
            case CHAT_USER:
                rowsDeleted = database.delete("chatUser", selection, selectionArgs);
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        // A null selection deletes the whole table, so that case always notifies, even when the
        // table was already empty and 0 is returned. Otherwise a non-zero count is needed.
        if (null == selection || 0 != rowsDeleted) {
            Context context = getContext();
            if (null != context) {
                context.getContentResolver().notifyChange(uri, null);
            }
        }
        return rowsDeleted;
    }
}
