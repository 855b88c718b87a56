/*
 * Turns a JSON response string into result objects, and saves tab lists to and loads them from
 * content-provider tables. parseWithHandler reads the "gsc" code. For "700" with a "data" object,
 * it passes that object to a supplied ProviderFactory; otherwise it goes to parseTabs when "tabs"
 * is present, or to parseBlocks when "blocks" is present. Other codes give a BaseResult holding
 * "msg". Both parsers build each block through the GatingResolver singleton, and TabsResult saves
 * its tabs to TabsData and rebuilds them from TabsData plus one ListData row per tab link.
 */
package app.tabs;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import androidx.annotation.NonNull;

import com.dorririx.common.user.UserManager;
import com.dorririx.common.utils.FragmentUtils;
import com.dorririx.core.database.DatabaseContract;
import com.dorririx.core.util.AppLogger;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.story2.JsonProvider;
import app.story2.TypedPayload;

public class ApiResultParser<T extends TypedPayload> {
    /**
     * Same as parseWithHandler with no factory, so a "700" response is dispatched only by whether
     * data has "tabs" or "blocks".
     */
    public static BaseResult parse(String inputJSON) {
        return parseWithHandler(inputJSON, null);
    }

    /**
     * Returns null for null or empty input, unparsable JSON or a missing "gsc"; a "700" response
     * with no data object, or with data holding neither key, gets a status-0 BaseResult with no
     * message.
     */
    public static BaseResult parseWithHandler(String inputJSON, ProviderFactory providerFactory) {
        if (inputJSON == null || inputJSON.equals("")) {
            return null;
        }

        JSONObject json;
        try {
            json = new JSONObject(inputJSON);
        } catch (JSONException e) {
            AppLogger.logDebug(AppLogger.tagFor(ApiResultParser.class), e.getMessage());
            return null;
        }

        // optString yields "" for a missing key, so a response without "gsc" falls through and
        // returns null.
        String cod = json.optString("gsc");
        BaseResult result = null;

        if (cod != null && cod.length() != 0) {
           result = new BaseResult();
            if (cod.equals("700")) {
                JSONObject responseObject = json.optJSONObject("data");
                if (responseObject != null) {
                    if(providerFactory != null) {
                        // The factory takes priority, so a caller's factory sees data even when it
                        // holds "tabs" or "blocks".
                        return providerFactory.create(responseObject);
                    } else if (responseObject.has("tabs")) {
                        // "tabs" is checked first, so data holding both arrays goes to parseTabs,
                        // which also attaches the blocks to the selected tab.
                        return parseTabs(responseObject);
                    } else if (responseObject.has("blocks")) {
                        return parseBlocks(responseObject);
                    }
                }
            } else {
                // The server's "msg" text is kept in message, and status stays 0.
                result.message = json.optString("msg");
                if (cod.equals("600")) {
                } else if (cod.equals("601")) {
                }
            }
        }
        return result;
    }

    /**
     * Returns null when "blocks" is not an array; missing "prev" or "next" stay null. Non-object
     * entries and entries the resolver rejects are dropped, so three input blocks with a number in
     * the middle give at most two.
     */
    private static BlocksResult parseBlocks(@NonNull JSONObject responseObject) {
        JSONArray blocksJSON = responseObject.optJSONArray("blocks");
        if (blocksJSON == null) {
            return null;
        }
        String prev = responseObject.optString("prev", null);
        String next = responseObject.optString("next", null);

        ArrayList<TypedPayload> blocks = new ArrayList<>();
        // "det" maps each block id to its detail object; without it the resolver gets null
        // details.
        JSONObject jsonData = responseObject.optJSONObject("det");

        for (int i = 0; i < blocksJSON.length(); i++) {
            JSONObject blockJSON = blocksJSON.optJSONObject(i);
            if (blockJSON == null) continue;

            String type = blockJSON.optString("ty", null);
            String id = blockJSON.optString("id", null);

            TypedPayload block = GatingResolver.getInstance().resolve(type, id, jsonData != null ? jsonData.optJSONObject(id) : null);
            if (block != null) {
                blocks.add(block);
            }
        }
        BlocksResult result = new BlocksResult(blocks, prev, next);
        result.status = 1;
        return result;

    }

    /**
     * Tabs get title "t", link "link" and id "i" but no blocks; the "blocks" array belongs only to
     * the tab at "ontab", which defaults to 0 when absent.
     */
    private static TabsResult parseTabs(@NonNull JSONObject response) {
        JSONArray tabs = response.optJSONArray("tabs");
        JSONArray blocks = response.optJSONArray("blocks");
        if (tabs == null && blocks == null) return null;
        ArrayList<TabItem> tabItems = new ArrayList<>();

        if (tabs != null) {
            for (int i = 0; i < tabs.length(); i++) {
                JSONObject tab = tabs.optJSONObject(i);
                if (tab != null) {
                    String title = tab.optString("t", null);
                    String link = tab.optString("link", null);
                    String id = tab.optString("i", null);
                    tabItems.add(new TabItem(null, link, null, null, title, id));
                }
            }
        }

        int onTab = response.optInt("ontab");
        if (blocks != null) {
            int tabCount = tabs != null ? tabs.length() : 0;
            // The index must lie in [0, max(tabCount, 1)): with 3 tabs, ontab 3 returns null, and
            // with no tabs only 0 passes.
            if (onTab < 0 || onTab >= Math.max(tabCount, 1)) {
                return null;
            }
            // Pad the list so the selected tab index exists
            while (onTab >= tabItems.size()) {
                // Needed when the tab list is shorter than its array because of skipped non-object
                // entries, or empty: no tabs and ontab 0 adds one null slot.
                tabItems.add(null);
            }
            ArrayList<TypedPayload> blocksList = new ArrayList<>();
            JSONObject jsonData = response.optJSONObject("det");

            for (int i = 0; i < blocks.length(); i++) {
                JSONObject blockJSON = blocks.optJSONObject(i);
                if (blockJSON == null) continue;

                String type = blockJSON.optString("ty", null);
                String id = blockJSON.optString("id", null);

                TypedPayload block = GatingResolver.getInstance().resolve(type, id, jsonData != null ? jsonData.optJSONObject(id) : null);
                if (block != null) {
                    blocksList.add(block);
                }
            }

            TabItem tabItem = tabItems.get(onTab);
            if (tabItem == null) {
                // A padded null slot becomes a blank tab, so the blocks still have an owner.
                tabItem = new TabItem<>(null, null, null, null, null, null);
            }
            tabItem.blocks = blocksList;
            // Only "next" is copied onto the tab; the tab's prev stays null.
            tabItem.next = response.optString("next", null);
            tabItems.set(onTab, tabItem);
        }
        // Without a "blocks" array, onTab is passed through without the range check above.
        TabsResult tabsResult = new TabsResult(tabItems, onTab);
        tabsResult.status = 1;
        return tabsResult;
    }

    /**
     * Holds resolved blocks with the prev and next strings, either parsed from a response or read
     * from a ListData row.
     */
    public static class BlocksResult<T extends TypedPayload & JsonProvider> extends BaseResult {
        public BlocksResult(@NonNull ArrayList<T> blocks, String prev, String next) {
            this.blocks = blocks;
            this.prev = prev;
            this.next = next;
        }

        static BlocksResult fromCursor(Cursor cursor) {
            return readBlocks(cursor);
        }

        /**
         * Reads only the row after the cursor's current position, the first row for a new cursor,
         * and returns null when the cursor is null or has no row. "data" holds a JSON array of
         * {"ty": int, "val": object}. A JSONException stops the loop, but the blocks resolved so
         * far are still returned with status 1.
         */
        private static <T extends TypedPayload & JsonProvider> BlocksResult<T> readBlocks(Cursor cursor) {
            BlocksResult blocksResult = null;
            if (cursor != null && cursor.moveToNext()) {
                String prev = cursor.getString(cursor.getColumnIndexOrThrow("prev"));
                String next = cursor.getString(cursor.getColumnIndexOrThrow("next"));
                String data = cursor.getString(cursor.getColumnIndexOrThrow("data"));
                ArrayList<T> blocks = new ArrayList<>();
                if (data != null) {
                    try {
                        JSONArray blocksJSON = new JSONArray(data);
                        for(int i=0;i<blocksJSON.length();i++) {
                            JSONObject blockJSON = blocksJSON.getJSONObject(i);
                            // A missing "ty" reaches the resolver as -1.
                            int type = blockJSON.optInt("ty", -1);

                            JSONObject value = blockJSON.optJSONObject("val");
                            // The cast is unchecked, so the JsonProvider test below is what keeps
                            // other payloads out of the list.
                            T resolved = (T) GatingResolver.getInstance().resolveById(type, value);

                            if (resolved != null && resolved instanceof JsonProvider) {
                                blocks.add(resolved);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                blocksResult = new BlocksResult(blocks, prev, next);
                blocksResult.status = 1;
            }
            return blocksResult;
        }

        /**
         * Matches ListData rows by link and closes the cursor in finally, even if reading throws;
         * returns null when no row matches.
         */
        public static <T2 extends TypedPayload & JsonProvider> BlocksResult<T2> loadByLink(String link) {
            Cursor cursor = null;
            try {
                cursor = FragmentUtils.getContentResolver().query(DatabaseContract.ListData.CONTENT_URI, null, "link = ?", new String[]{link}, null);
                return readBlocks(cursor);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        @NonNull
        public ArrayList<T> getBlocks() {
            return blocks;
        }

        @Override
        public void setMessage(String message) {

        }

        ArrayList<T> blocks;
        String prev;
        String next;

        public String getNext() {
            return next;
        }

        public String getPrev() {
            return prev;
        }
    }

    /**
     * A list of tabs plus the index of the selected one; setMessage writes it to TabsData and
     * fromCursor reads it back.
     */
    public static class TabsResult<T extends TypedPayload, R extends Serializable> extends BaseResult {
        private ArrayList<TabItem<T, R>> tabs;

        public int getSelectedIndex() {
            return selectedIndex;
        }

        private int selectedIndex;

        public TabsResult(ArrayList<TabItem<T, R>> tabs, int selectedIndex) {
            this.tabs = tabs;
            this.selectedIndex = selectedIndex;
        }

        /**
         * Reads "idx" and the "tabs" JSON from the first TabsData row, then runs one ListData
         * query per tab link for its blocks, prev and next. With tabs [A, B, C] and idx 2: if A
         * has no row, the list is [B, C] and the index is 1; if C has no row, the list is [A, B]
         * and the index 2 is clamped to 1.
         */
        public static <T extends TypedPayload & JsonProvider, R extends Serializable> TabsResult<T, R> fromCursor(Cursor cursor) {
            TabsResult tabsResult = null;
            if (cursor != null && cursor.moveToNext()) {
                int selectedIndex = cursor.getInt(cursor.getColumnIndexOrThrow("idx"));
                String tabsString = cursor.getString(cursor.getColumnIndexOrThrow("tabs"));

                ArrayList<TabItem<T, R>> tabItems = new ArrayList<>();
                int shownIndex = selectedIndex;

                JSONArray tabsArray = null;
                try {
                    // A null "tabs" column parses as an empty array, which leads to a null result.
                    tabsArray = new JSONArray(tabsString != null ? tabsString : "[]");
                    for (int i = 0; i < tabsArray.length(); i++) {
                        JSONObject tabJson = tabsArray.optJSONObject(i);
                        if (tabJson != null) {
                            String link = tabJson.optString("link");
                            Cursor blocksCursor = null;
                            if (link != null) {
                                try {
                                    blocksCursor = FragmentUtils.getContentResolver().query(DatabaseContract.ListData.CONTENT_URI, null, "link = ?", new String[]{link}, null);
                                    BlocksResult tabDataResult = BlocksResult.fromCursor(blocksCursor);
                                    // A tab without a stored ListData row is left out, so later
                                    // tabs move up one position and the selected index follows
                                    // them; null is returned when no tab survives.
                                    if (tabDataResult != null) {
                                        String title = tabJson.optString("t");
                                        String id = tabJson.optString("i");
                                        tabItems.add(new TabItem(tabDataResult.getBlocks(), link, tabDataResult.getPrev(), tabDataResult.getNext(), title, id));
                                    } else if (i < selectedIndex) {
                                        shownIndex--;
                                    }
                                } finally {
                                    if (blocksCursor != null) {
                                        blocksCursor.close();
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A JSON error ends the tab loop, but tabs collected before it are still used.
                    e.printStackTrace();
                }

                if (tabItems.size() > 0) {
                    tabsResult = new TabsResult(tabItems, Math.min(shownIndex, tabItems.size() - 1));
                    tabsResult.status = 1;
                }
            }
            return tabsResult;
        }

        public ArrayList<TabItem<T, R>> getTabs() {
            return tabs;
        }

        // Stores the tab list under the given link, updating an existing row if present
        @Override
        public void setMessage(@NonNull final String link) {
            // The query decides between insert and update, so saving the same link again updates
            // its TabsData row instead of adding one. An SQLException is only logged, and the
            // outer finally closes the cursor either way.
            Cursor cursor = null;
            try {
                try {
                    ContentValues contentValues = toContentValues(link);

                    ContentResolver contentResolver = FragmentUtils.getContentResolver();
                    cursor = contentResolver.query(DatabaseContract.TabsData.CONTENT_URI, null, "link = ?", new String[]{link}, null);
                    // A null cursor counts as no existing row, so the values are inserted.
                    if(cursor == null || cursor.getCount() == 0) {
                        FragmentUtils.getContentResolver().insert(DatabaseContract.TabsData.CONTENT_URI, contentValues);
                    } else {
                        FragmentUtils.getContentResolver().update(DatabaseContract.TabsData.CONTENT_URI, contentValues, "link = ?", new String[]{link});
                    }
                } catch (SQLException e) {
                    AppLogger.logDebug("TabsApiResult_save", e.getMessage());
                }
            } finally {
                if(cursor != null) {
                    cursor.close();
                }
            }

        }

        /**
         * Writes "link", "tabs" as a JSON array of {link, i, t}, "idx", "uid" when a user id is
         * known, and "cut" as the current time in milliseconds. "tabs" is left out when the list
         * is null or empty. Blocks, prev and next are not stored here; fromCursor reloads them
         * from ListData by each tab's link.
         */
        public ContentValues toContentValues(@NonNull String link) {
            ContentValues values = new ContentValues();
            values.put("link", link);
            if (tabs != null && tabs.size() > 0) {
                JSONArray tabsArray = new JSONArray();
                for (int i = 0; i < tabs.size(); i++) {
                    JSONObject jsonTab = new JSONObject();
                    try {
                        jsonTab.put("link", tabs.get(i).link);
                        jsonTab.put("i", tabs.get(i).id);
                        jsonTab.put("t", tabs.get(i).title);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    tabsArray.put(jsonTab);
                }
                values.put("tabs", tabsArray.toString());
            }
            values.put("idx", selectedIndex);
            String uid = UserManager.getInstance().getId();
            if(uid != null) {
                values.put("uid", uid);
            }
            values.put("cut", System.currentTimeMillis());
            return values;
        }

    }

    /**
     * The status of a plain BaseResult stays 0; parsed or loaded BlocksResult and TabsResult set
     * it to 1.
     */
    public static class BaseResult {
        String message;
        public int status;

        public void setMessage(String msg) {
        }

        public int getStatus() {
            return status;
        }
    }

}
