/*
 * Sticker carrying a name, a thumbnail resource id, an icon id and an SVG flag, all fixed at
 * construction. Unless the flag is passed in, it is worked out from the ids by asking the resource
 * provider whether the thumbnail is a raw resource whose file ends in .svg. These fields travel
 * through JSON with the base sticker data and are kept by copy, which also duplicates the base
 * matrix.
 */
package app.sticker;

import android.content.res.Resources;
import android.util.TypedValue;

import com.dorririx.lib_common.di.ResourceProviderComponentHolder;

import org.json.JSONException;
import org.json.JSONObject;

import resource.ResourceProvider;

public class ResourceSticker extends Sticker {

    private final String name;
    private final boolean isSvg;
    private final int thumbResId;
    private final int iconId;

    protected ResourceSticker(ResourceSticker source) {
        // Shares the source's base state, matrix object included, through Sticker(Sticker).
        this(source, source.name, source.thumbResId, source.iconId, source.isSvg);
    }

    public static boolean isSvgResource(int resId) {
        ResourceProvider resourceProvider = ResourceProviderComponentHolder.INSTANCE.getComponent().getResourceProvider();
        boolean isSvg = false;
        try {
            // Only raw resources are examined. The resolved TypedValue.string holds the resource's
            // file path, and its extension decides. The path is lower-cased first, so an
            // upper-case extension also counts.
            if(resourceProvider.getResources().getResourceTypeName(resId).contains("raw")) {
                TypedValue value = new TypedValue();
                resourceProvider.getResources().getValue(resId, value, true);
                isSvg = value.string.toString().toLowerCase().endsWith(".svg");
            }
        } catch (Resources.NotFoundException exception) {
            // unknown resource id: treated as not an SVG
        }
        return isSvg;
    }

    @Override
    public void writeJson(JSONObject parcel) {
        try {
            super.writeJson(parcel);
            parcel.put("name", name);
            parcel.put("isSvg", isSvg);
            // The key "thumResId" must match the one the JSON constructor reads back.
            parcel.put("thumResId", thumbResId);
            parcel.put("iconId", iconId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected ResourceSticker copy() {
        return new ResourceSticker(copyBase(), name, thumbResId, iconId, isSvg);
    }

    public String getName() {
        return name;
    }

    public ResourceSticker(String name) {
        // With iconId -3 the first test in the next constructor fails, so isSvg comes from
        // isSvgResource(-2).
        this(name, -2, -3);
    }

    public ResourceSticker(String label, int thumbResId, int iconId) {
        // Any iconId other than -3 marks the sticker as SVG, and the || then skips the resource
        // lookup.
        this(null, label, thumbResId, iconId, (iconId != -3) || isSvgResource(thumbResId));
    }

    public ResourceSticker(Sticker stickerToCopy, String name, int thumbResId, int iconId, boolean isSvg) {
        super(stickerToCopy);
        this.name = name;
        this.thumbResId = thumbResId;
        this.isSvg = isSvg;
        this.iconId = iconId;
    }

    public ResourceSticker(JSONObject parcel) {
        super(parcel);
        // Missing keys fall back to the optString, optBoolean and optInt defaults.
        name = parcel.optString("name");
        isSvg = parcel.optBoolean("isSvg");
        thumbResId = parcel.optInt("thumResId");
        iconId = parcel.optInt("iconId");
    }
}
