/*
 * Sticker that adds a font file path to the resource sticker and resolves a Typeface from it
 * through TypefaceCache whenever asked. The path is written to and read from JSON along with the
 * parent fields. deepCopy builds a copy that does not share the matrix by going through
 * ResourceSticker.copy. Equality and hashing both rest on the Typeface that is loaded.
 */
package app.sticker;

import android.graphics.Typeface;

import com.dorririx.common.extentions.DeepCopyable;
import com.dorririx.common.utils.TypefaceCache;

import org.json.JSONException;
import org.json.JSONObject;

public class FontSticker extends ResourceSticker implements DeepCopyable<FontSticker> {

    private final String fontPath;

    public FontSticker(String name, String fontPath) {
        super(name);
        this.fontPath = fontPath;
    }

    @Override
    public void writeJson(JSONObject parcel) {
        try {
            super.writeJson(parcel);
            // A null path is left out of the JSON.
            if (fontPath != null) {
                parcel.put("fontPath", fontPath);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FontSticker that = (FontSticker) o;

        // Equal only when both return the very same Typeface object; name and matrix are not
        // compared.
        return getTypeface() == that.getTypeface();
    }

    @Override
    public FontSticker deepCopy() {
        // copy() yields a parent with a new matrix, which the private constructor below shares, so
        // changes to the copy's matrix leave the original alone.
        return new FontSticker(copy(), fontPath);
    }

    @Override
    public int hashCode() {
        Typeface typeface = getTypeface();
        return typeface != null ? typeface.hashCode() : 0;
    }

    private FontSticker(ResourceSticker left, String fontPath) {
        super(left);
        this.fontPath = fontPath;
    }

    public Typeface getTypeface() {
        // No path means no typeface; otherwise it is looked up through TypefaceCache on every
        // call.
        return fontPath != null ? TypefaceCache.loadTypeface(fontPath) : null;
    }

    public FontSticker(JSONObject parcel) {
        super(parcel);
        fontPath = parcel.optString("fontPath");
    }

}
