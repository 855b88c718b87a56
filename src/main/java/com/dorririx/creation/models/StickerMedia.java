/*
 * Sticker model that converts to and from short-key JSON and a Parcel, and keeps a
 * most-recent-first sticker list as a JSON string in shared preferences under RECENT_STICKERS.
 * fromJson is the single gate for building instances, and both getRecent and saveRecent go through
 * it, so any entry it rejects never appears in the recent list. saveRecent puts the given sticker
 * first and removes earlier entries with the same id. The optional StickerLink is nested as its
 * own JSON object under "l".
 */
package com.dorririx.creation.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dorririx.core.models.AbstractDataModel;
import com.dorririx.common.extentions.DeepCopyable;
import com.dorririx.core.models.TypedData;
import com.dorririx.core.util.sharedPref.SharedPrefHelper;

public class StickerMedia implements Parcelable, AbstractDataModel, TypedData, DeepCopyable<StickerMedia> {

    public static final String PARAM_DESC = "d";
    public static final String PARAM_NAME = "n";
    public static final String PARAM_ID = "id";
    public static final String PARAM_FT = "ft";
    public static final String PARAM_IMG = "i";
    public static final String PARAM_IS_NEW = "new";
    public static final String PARAM_IN_LINE = "il";
    public static final String PARAM_ACTIVITY = "l";
    public static final String PARAM_MSG = "msg";
    public static final String RECENT_STICKERS = "recent_stickers";
    public final String stickerId;
    public final String name;
    public final String imageUrl;
    public final boolean isNew;
    public final int mediaType;
    public final boolean isInline;
    String description;
    public StickerLink link;



    /**
     * Media type defaults to 2 when "ft" is missing. For example, {"id":"a","i":"x.gif"} becomes
     * type 9 through the gif rule, and since it has an image URL it is returned in full. Input
     * with no "id" always gives null.
     */
    public static StickerMedia fromJson(JSONObject object) {
        if (object == null) {
            return null;
        }
        String id = object.optString(PARAM_ID, null);
        int fileType = object.optInt(PARAM_FT, 2);
        String description = object.optString(PARAM_DESC, null);
        // optString without a default gives "" for a missing key, so name is never null here,
        // unlike the other strings.
        String name = object.optString(PARAM_NAME);
        String imageUrl = object.optString(PARAM_IMG, null);
        boolean isNew = object.optBoolean(PARAM_IS_NEW, false);
        boolean isInline = object.optBoolean(PARAM_IN_LINE, false);
        StickerLink link = StickerLink.fromJson(object.optJSONObject(PARAM_ACTIVITY));
        // This gif rule overrides any stored "ft", including 21, so a type-21 entry with a .gif
        // image is rebuilt as type 9.
        if (imageUrl != null && imageUrl.endsWith(".gif")) {
            fileType = 9;
        }
        if (id != null) {
            // Type 21 keeps only id, type and name. Description, image, flags and link are
            // dropped.
            if (fileType == 21) {
                return new StickerMedia(id,fileType,name);
            } else {
//        local sticker packs
                if (imageUrl == null && (description == null || !(new File(description).exists()))) {
                    // An entry with no image URL is kept only when its description names a local
                    // file that exists. Once that file is deleted, the sticker quietly drops out.
                    return null;
                }
                return new StickerMedia(id, fileType, description, name, imageUrl, isNew, isInline, link);
            }
        }
        return null;
    }

    /**
     * Returns an empty list when the key is missing or its value does not parse as JSON. Entries
     * that fromJson rejects are skipped, and the stored order (newest first) is kept.
     */
    public static ArrayList<StickerMedia> getRecent() {

        ArrayList<StickerMedia> medias = new ArrayList<>();
        if (SharedPrefHelper.instance.contains(StickerMedia.RECENT_STICKERS)) {
            JSONArray jsonArray;
            try {
                jsonArray = new JSONArray(SharedPrefHelper.instance.getString(RECENT_STICKERS, null));
            } catch (JSONException e) {
                return medias;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                StickerMedia media = StickerMedia.fromJson(jsonArray.optJSONObject(i));
                if (media != null) {
                    medias.add(media);
                }
            }
        }
        return medias;
    }

    /**
     * Example: stored [A,B,C] and saving B gives [B,A,C]. Stored entries that fromJson would
     * reject are still copied over, and getRecent filters them out when reading.
     */
    public static void saveRecent(StickerMedia stickerMedia) {
        JSONArray jsonArray = null;
        if (SharedPrefHelper.instance.contains(RECENT_STICKERS)) {
            try {
                jsonArray = new JSONArray(SharedPrefHelper.instance.getString(RECENT_STICKERS, null));
            } catch (JSONException e) {
                // If the stored JSON does not parse, the old list is dropped and the saved value
                // ends up holding only the new sticker.
                jsonArray = null;
            }
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    StickerMedia media = StickerMedia.fromJson(jsonArray.optJSONObject(i));
                    if (media != null && media.stickerId.equals(stickerMedia.stickerId)) {
                        try {
                            // Blanking the slot makes optJSONObject return null for it, so the
                            // copy loop below skips the old duplicate.
                            jsonArray.put(i, null);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        JSONArray array = new JSONArray();
        try {
            // The new sticker is placed first, so getRecent returns it before older entries.
            array.put(0, stickerMedia.toJson());
        } catch (JSONException e) {
        }
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.optJSONObject(i);
                if (object != null) {
                    array.put(object);
                }
            }
        }
        SharedPrefHelper.instance.putString(RECENT_STICKERS, array.toString());
    }

    /**
     * Constructor for type-21 stickers; every field other than id, type and name is empty or
     * false.
     */
    public StickerMedia(String stickerId, int fileType, String name) {
        this.stickerId = stickerId;
        this.mediaType = fileType;
        this.description = null;
        this.name = name;
        this.imageUrl = null;
        this.isNew = false;
        this.isInline = false;
        this.link = null;
    }

    public StickerMedia(String stickerId, int mediaType, String description, String name, String imageUrl, boolean isNew, boolean isInline, StickerLink link) {
        this.stickerId = stickerId;
        this.mediaType = mediaType;
        this.description = description;
        this.name = name;
        this.imageUrl = imageUrl;
        this.isNew = isNew;
        this.isInline = isInline;
        this.link = link;
    }

    @Override
    public JSONObject asJson() {
        return toJson();
    }

    @Override
    public StickerMedia deepCopy() {
        // Only the link is copied through its own deepCopy. The other fields are immutable strings
        // and primitives, so sharing them is enough.
        return new StickerMedia(stickerId, mediaType, description, name, imageUrl, isNew, isInline, link == null ? null : link.deepCopy());
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * org.json's put with a null value removes the key, so a null description or image URL is left
     * out and fromJson reads it back as null. A null name, however, comes back as "".
     */
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put(PARAM_ID, stickerId)
                    .put(PARAM_FT, mediaType)
                    .put(PARAM_NAME, name)
                    .put(PARAM_DESC, description)
                    .put(PARAM_IMG, imageUrl)
                    .put(PARAM_IS_NEW, isNew)
                    .put(PARAM_IN_LINE, isInline);
            if (link != null) {
                object.put(PARAM_ACTIVITY, link.toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Optional call-to-action attached to a sticker. Its title is stored under the key "a", and
     * "bt" and "bl" hold the button text and button link.
     */
    public static class StickerLink implements DeepCopyable<StickerLink> {
        String buttonLink;
        String title;
        String buttonText;
        String message;

        StickerLink(String title, String buttonText, String buttonLink, String message) {
            this.title = title;
            this.buttonText = buttonText;
            this.buttonLink = buttonLink;
            this.message = message;
        }

        public static StickerLink fromJson(JSONObject jsonObject) {
            return jsonObject == null ? null : new StickerLink(jsonObject.optString("a", null), jsonObject.optString("bt", null), jsonObject.optString("bl", null), jsonObject.optString(PARAM_MSG, null));
        }

        @Override
        public StickerLink deepCopy() {
            return new StickerLink(title, buttonText, buttonLink, message);
        }

        public JSONObject toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("a", title).put("bt", buttonText).put("bl", buttonLink).put(PARAM_MSG, message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;
        }
    }

    @Override
    public int getType() {
        // Fixed type code returned for every instance.
        return 82;
    }

    @Override
    public Object getData(){
        // The payload is the instance itself.
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(stickerId);
        parcel.writeInt(mediaType);
        parcel.writeString(description);
        parcel.writeString(name);
        parcel.writeString(imageUrl);
        parcel.writeInt(isNew ? 1 : 0);
        parcel.writeInt(isInline ? 1 : 0);
        String linkString = null;
        if (this.link != null) {
            linkString = link.toJson().toString();
        }
        parcel.writeString(linkString);
    }


    public static final Creator<StickerMedia> CREATOR = new Creator<StickerMedia>() {
        @Override
        public StickerMedia createFromParcel(Parcel in) {
            return new StickerMedia(in);
        }

        @Override
        public StickerMedia[] newArray(int size) {
            return new StickerMedia[size];
        }
    };

    /**
     * Reads the fields back in writeToParcel's order. If the link string is not valid JSON, link
     * is left null and the rest of the sticker still loads.
     */
    private StickerMedia(Parcel in) {
        stickerId = in.readString();
        mediaType = in.readInt();
        description = in.readString();
        name = in.readString();
        imageUrl = in.readString();
        isNew = (in.readInt() != 0);
        isInline = (in.readInt() != 0);
        String linkString = in.readString();
        try {
            this.link = (linkString == null ? null : StickerLink.fromJson(new JSONObject(linkString)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
