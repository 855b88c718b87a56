/*
 * Sticker model that is read from and written to compact JSON, parcelled, deep-copied and exposed
 * as a typed payload. A recent-stickers list is kept in preferences as one JSON array string under
 * "recent_stickers". saveRecent rewrites that list with the given sticker first and any earlier
 * entries with the same id removed. loadRecent parses the list back through fromJson and skips
 * entries that fail validation. The nested StickerLink holds optional link text under its own
 * short JSON keys.
 */
package com.dorririx.homeImpl.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.story2.JsonProvider;
import app.story2.TypedPayload;

import com.dorririx.common.extentions.DeepCopyable;
import com.dorririx.libPreference.sharedPref.PrefsBase;
import com.dorririx.libPreference.sharedPref.DorririxPrefs;

public class StickerMedia implements Parcelable, DeepCopyable<StickerMedia>, JsonProvider, TypedPayload {
    @NonNull
    public final String id;
    public final int type;
    public final String name;
    public final String imageUrl;
    public final boolean isNew;
    public final boolean isLocked;
    public StickerLink link;
    /**
     * Mutable and package-visible, unlike the final fields; it is stored under the JSON key "d",
     * and fromJson treats it as a file path when there is no image URL.
     */
    String caption;

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    /**
     * Maps the keys id, ft (default 2), d, n, i, new, il and l; a ".gif" image forces type 9, so
     * {"id":"s1","i":"a.gif"} yields type 9. Type 21 uses the short constructor, which drops
     * caption, image, flags and link. A sticker with no image URL is kept only if its caption
     * names an existing file, and a missing id always gives null.
     */
    public static StickerMedia fromJson(JSONObject jsonData) {
        if (jsonData == null) {
            return null;
        }
        String id = jsonData.optString("id", null);
        int type = jsonData.optInt("ft", 2);
        String caption = jsonData.optString("d", null);
        String name = jsonData.optString("n");
        String imageUrl = jsonData.optString("i", null);
        boolean isNew = jsonData.optBoolean("new", false);
        boolean isLocked = jsonData.optBoolean("il", false);
        StickerLink link = StickerLink.fromJson(jsonData.optJSONObject("l"));

        if (imageUrl != null && imageUrl.endsWith(".gif")) {
            type = 9;
        }

        if (id != null) {
            if (type == 21) {
                return new StickerMedia(id, type, name);
            }
            if (imageUrl == null) {
                if (caption == null || !new File(caption).exists()) {
                    return null;
                }
            }

            return new StickerMedia(id, type, caption, name, imageUrl, isNew, isLocked, link);
        }
        return null;
    }

    @NonNull
    public static ArrayList<StickerMedia> loadRecent() {
        ArrayList<StickerMedia> stickers = new ArrayList<>();

        PrefsBase prefs = DorririxPrefs.prefs;
        if (prefs.containsKey("recent_stickers")) {
            JSONArray stickerArray;
            try {
                stickerArray = new JSONArray(prefs.getString("recent_stickers", null));
            } catch (JSONException e) {
                return stickers;
            }

            for (int i = 0; i < stickerArray.length(); i++) {
                StickerMedia sticker = fromJson(stickerArray.optJSONObject(i));
                if (sticker != null) {
                    stickers.add(sticker);
                }
            }
        }
        return stickers;
    }

    public static void saveRecent(@NonNull StickerMedia sticker) {

        PrefsBase prefs = DorririxPrefs.prefs;
        JSONArray stickerArray = null;
        if (prefs.containsKey("recent_stickers")) {
            try {
                stickerArray = new JSONArray(prefs.getString("recent_stickers", null));
            } catch (JSONException e) {
            }

            // Earlier entries with the same id are overwritten with null in place, so the copy
            // loop below skips them without shifting indices.
            if (stickerArray != null) {
                for (int i = 0; i < stickerArray.length(); i++) {
                    StickerMedia oldSticker = fromJson(stickerArray.optJSONObject(i));
                    if (oldSticker != null) {
                        if (oldSticker.id.equals(sticker.id)) {
                            try {
                                stickerArray.put(i, null);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }

        JSONArray newArray = new JSONArray();
        try {
            // The new sticker goes to index 0; for stored [A,B,C], saving B produces [B,A,C].
            newArray.put(0, sticker.buildJson());
        } catch (JSONException e) {
            // Shouldn't happen
        }

        // Only entries that are still JSON objects are copied, so the nulled duplicates are
        // dropped.
        if (stickerArray != null) {
            for (int i = 0; i < stickerArray.length(); i++) {
                JSONObject jsonObject = stickerArray.optJSONObject(i);
                if (jsonObject != null) {
                    newArray.put(jsonObject);
                }
            }
        }

        DorririxPrefs.prefs.saveString("recent_stickers", newArray.toString());
    }

    public StickerMedia(@NonNull String id, int type, String name) {
        this.id = id;
        this.type = type;
        this.caption = null;
        this.name = name;
        this.imageUrl = null;
        isNew = false;
        isLocked = false;
        link = null;
    }

    public StickerMedia(@NonNull String id, int type, String caption, String name, String imageUrl, boolean isNew, boolean isLocked, StickerLink link) {
        this.id = id;
        this.type = type;
        this.caption = caption;
        this.name = name;
        this.imageUrl = imageUrl;
        this.isNew = isNew;
        this.isLocked = isLocked;
        this.link = link;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * With org.json, putting a null value removes the key, so null fields are left out; fromJson
     * then reads them back as its defaults.
     */
    public JSONObject buildJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("ft", type);
            json.put("n", name);
            json.put("d", caption);
            json.put("i", imageUrl);
            json.put("new", isNew);
            json.put("il", isLocked);

            if (link != null) {
                json.put("l", link.toJson3());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public JSONObject toJson3() {
        return buildJson();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; the link arrives as a JSON
     * string, and a parse failure leaves it null.
     */
    private StickerMedia(Parcel in) {
        id = in.readString();
        type = in.readInt();
        caption = in.readString();
        name = in.readString();
        imageUrl = in.readString();
        isNew = in.readInt() != 0;
        isLocked = in.readInt() != 0;
        String linkJson = in.readString();
        try {
            link = linkJson == null ? null : StickerLink.fromJson(new JSONObject(linkJson));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(type);
        dest.writeString(caption);
        dest.writeString(name);
        dest.writeString(imageUrl);
        dest.writeInt(isNew ? 1 : 0);
        dest.writeInt(isLocked ? 1 : 0);
        // The link is flattened to its JSON text so that StickerLink itself does not need to be
        // Parcelable.
        dest.writeString(link != null ? link.toJson3().toString() : null);
    }

    public static final Parcelable.Creator<StickerMedia> CREATOR = new Parcelable.Creator<StickerMedia>() {
        @Override
        public StickerMedia createFromParcel(Parcel source) {
            return new StickerMedia(source);
        }

        @Override
        public StickerMedia[] newArray(int size) {
            return new StickerMedia[size];
        }
    };

    @Override
    public StickerMedia deepCopy() {
        // Copies the link too, so edits to the copy's link cannot reach this instance; the string
        // fields are immutable and can be shared.
        return new StickerMedia(id, type, caption, name, imageUrl, isNew, isLocked, link == null ? null : link.deepCopy());
    }

    @Override
    public Object getData() {
        return this;
    }

    /**
     * Returns a fixed payload type code, independent of the sticker's own type field.
     */
    @Override
    public int getType() {
        return 82;
    }

    /**
     * Four optional strings read from and written to the JSON keys a, bt, bl and msg. The
     * constructor takes buttonLink before message, which is a different order from the field
     * declarations.
     */
    public static class StickerLink implements DeepCopyable<StickerLink> {
        String action;
        String buttonText;
        String message;
        String buttonLink;

        StickerLink(String action, String buttonText, String buttonLink, String message) {
            this.action = action;
            this.buttonText = buttonText;
            this.buttonLink = buttonLink;
            this.message = message;
        }

        public static StickerLink fromJson(JSONObject jsonData) {
            if (jsonData != null) {
                return new StickerLink(
                        jsonData.optString("a", null),
                        jsonData.optString("bt", null),
                        jsonData.optString("bl", null),
                        jsonData.optString("msg", null));
            }
            return null;
        }

        @Override
        public StickerLink deepCopy() {
            return new StickerLink(action, buttonText, buttonLink, message);
        }

        public JSONObject toJson3() {
            JSONObject json = new JSONObject();
            try {
                json.put("a", action);
                json.put("bt", buttonText);
                json.put("bl", buttonLink);
                json.put("msg", message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }
    }
}
