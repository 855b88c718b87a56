/*
 * Base sticker state: a placement matrix, a placed flag and a locked flag, with JSON write and
 * read and two ways to copy. Sticker(Sticker) shares the source's matrix object, while copyBase
 * builds a new Matrix from its nine values, so only copyBase gives a transform of its own. JSON
 * stores the matrix as a nine-number array plus the placed flag; locked is neither written nor
 * read.
 */
package app.sticker;

import android.graphics.Matrix;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Sticker {

    public Matrix matrix = null;
    public boolean isStickerPlaced = false;

    public boolean locked = false;

    protected Sticker(Sticker source) {
        if (source != null) {
            matrix = source.matrix;
            isStickerPlaced = source.isStickerPlaced;
            locked = source.locked;
        }
    }

    public static Matrix defaultMatrix() {
        Matrix m = new Matrix();
        // Row-major 3x3 values: scale 1, no skew, a translation of (309, 876) and no perspective.
        float[] values = new float[]{1.0f, 0.0f, 309, 0.0f, 1.0f, 876, 0.0f, 0.0f, 1.0f};
        m.setValues(values);
        return m;
    }

    protected Sticker copyBase() {
        float[] values;
        Matrix newMatrix;
        // The nine values go into a new Matrix instead of being shared; a null matrix stays null.
        if (matrix != null) {
            values = new float[9];
            matrix.getValues(values);
            newMatrix = new Matrix();
            newMatrix.setValues(values);
        } else {
            newMatrix = null;
        }
        return new Sticker(newMatrix, isStickerPlaced, locked);
    }

    public void writeJson(JSONObject parcel) {
        // Nothing is written for a null matrix, so reading the JSON back leaves the matrix null.
        if (matrix != null) {
            float[] values = new float[9];
            matrix.getValues(values);
            JSONArray array = new JSONArray();
            for (int i = 0; i < 9; i++) {
                // Each put has its own try, so a failure skips only that value.
                try {
                    array.put(values[i]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            try {
                parcel.put("", array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            parcel.put("isStickerPlaced", isStickerPlaced);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public Sticker(Matrix matrix, boolean isStickerPlaced, boolean locked) {
        this.matrix = matrix;
        this.isStickerPlaced = isStickerPlaced;
        this.locked = locked;
    }

    public Sticker(JSONObject parcel) {
        JSONArray matrixValues = parcel.optJSONArray("");
        if (matrixValues != null) {
            float[] values = new float[9];
            // An array of any length other than nine still yields a Matrix, with all nine values
            // left at zero.
            if (matrixValues.length() == 9) {
                for (int i = 0; i < 9; i++) {
                    values[i] = (float) matrixValues.optDouble(i);
                }
            }
            matrix = new Matrix();
            matrix.setValues(values);
        }
        // locked is not read and keeps its default of false.
        isStickerPlaced = parcel.optBoolean("isStickerPlaced");
    }


}
