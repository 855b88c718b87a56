/*
 * Fills the signed-in user's suggestion lists in UserManager from the cached user_suggestion rows,
 * read through the content resolver. It also passes each user's JSON, keyed by user id, to
 * EventCache in one bulk call. The guest flag acts as a run-once guard: the first call sets it,
 * and later calls return at once.
 */
package com.dorririx.core.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.dorririx.common.user.UserManager;
import com.dorririx.common.utils.FragmentUtils;

import eventlog.EventCache;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SuggestionCacheLoader {

    /**
     * The projection order fixes the cursor indexes: 0 is userEID, 1 loggedinUSER, 2 userJSON and
     * 3 suggestedUserBlock.
     */
    private static String[] suggestionColumns = {
            "userEID",
            "loggedinUSER",
            "userJSON",
            "suggestedUserBlock"
    };

    public static void loadSuggestions() {
        // The flag is set before the query runs, so a failed or empty load is not retried by a
        // later call.
        if (UserManager.getInstance().isGuestFlag()) return;
        UserManager.getInstance().setGuestFlag(true);
        Map<String, JSONObject> user_map = new HashMap<String, JSONObject>();
        UserManager.getInstance().getUserLists().suggestions.clear();
        Cursor cursor = null;
        try {
            cursor = FragmentUtils.getContentResolver().query(
                    DatabaseContract.UserSuggestion.CONTENT_URI,
                    suggestionColumns, null, null, null, null
            );


            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToFirst();

                try {
                    // The first row is appended and each later row is inserted at index 0, so the
                    // lists end up in reverse cursor order. For example, rows A, B, C give [C, B,
                    // A].
                    UserManager.getInstance().getUserLists().suggestions.add(new JSONObject(cursor.getString(3)));
                    UserManager.getInstance().getUserLists().userEids.add(cursor.getString(0));
                    user_map.put(cursor.getString(0), new JSONObject(cursor.getString(2)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                while (cursor.moveToNext()) {
                    try {
                        UserManager.getInstance().getUserLists().suggestions.add(0, new JSONObject(cursor.getString(3)));
                        UserManager.getInstance().getUserLists().userEids.add(0, cursor.getString(0));
                        user_map.put(cursor.getString(0), new JSONObject(cursor.getString(2)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The map is keyed by user id, so a repeated id keeps the JSON from its last row.
                // This call is skipped when the cursor has no rows.
                EventCache.getInstance().saveBulkMap(user_map);

            }
        } catch (SQLiteException e) {
            // An unreadable table leaves the suggestion list as loaded so far
        } finally {

            // Runs on success, on SQLiteException and on parse errors, so the cursor is closed
            // whenever the query returned one.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }
}
