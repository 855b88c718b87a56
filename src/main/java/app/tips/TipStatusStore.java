/*
 * Keeps a map from integer tip keys to visibility flags and persists it in preferences as a single
 * JSON string. The constructor restores the map from that string, and each setStatus call updates
 * one entry and then saves the whole map again, shaped as
 * {"tipStatusArray":[{"key":k,"status":b},...]}.
 */
package app.tips;

import android.text.TextUtils;

import com.dorririx.libPreference.sharedPref.DorririxPrefs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class TipStatusStore {
    private static final String KEY_TIP_STATUS = "tip_status_json";
    public HashMap<Integer, Boolean> statuses = new HashMap<>();

    public TipStatusStore() {
        loadFromJson(DorririxPrefs.instance.getString(KEY_TIP_STATUS, null));
    }

    private JSONObject toJson(HashMap<Integer, Boolean> statuses) {
        // Returns null for an empty map, and setStatus then skips saving; since setStatus adds an
        // entry first, the map it passes is never empty.
        if (statuses == null || statuses.size() == 0) return null;

        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        for (Map.Entry<Integer, Boolean> entry : statuses.entrySet()) {
            if (entry == null) continue;
            Integer key = entry.getKey();
            Boolean status = entry.getValue();
            JSONObject jsonObject1 = new JSONObject();
            try {
                jsonObject1.put( "key", key);
                jsonObject1.put("status",status);
                jsonArray.put(jsonObject1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (jsonArray.length() > 0) {
            try {
                jsonObject.put("tipStatusArray", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    /**
     * Entries without a key fall to the -1 default and are skipped, so a stored key of -1 is never
     * restored; a missing status reads as false. Malformed JSON is logged and leaves whatever
     * entries were already loaded.
     */
    private void loadFromJson(String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONArray jsonArray = jsonObject.optJSONArray("tipStatusArray");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                        if (jsonObject1 == null) continue;
                        int key = jsonObject1.optInt("key", -1);
                        boolean booleanValue = jsonObject1.optBoolean("status");
                        if (key != -1) statuses.put(key, booleanValue);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void setStatus(int key, boolean visible) {
        statuses.put(key, visible);
        JSONObject jsonObject = toJson(statuses);
        if (jsonObject != null)
            DorririxPrefs.instance.saveString(KEY_TIP_STATUS, jsonObject.toString());
    }
}
