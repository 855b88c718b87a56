package com.dorririx.common.config

import android.graphics.Matrix
import gg.PollIdGenerator
import gg.StickerConfigBase
import org.json.JSONArray
import org.json.JSONObject

/**
 * A sticker config placed over the story: where it stands on the editor's screen (a matrix from
 * the sticker's own pixels to the screen's, the identity until it is moved), and whether it is
 * being dragged over the delete bin.
 */
abstract class StickerPositionConfig : StickerConfigBase() {
    @JvmField
    var matrix: Matrix = PollIdGenerator.defaultMatrix()

    @JvmField
    var inDeleteZone = false

    /** The id and the matrix's nine values, the part every config's JSON shares. */
    protected fun putPosition(json: JSONObject): JSONObject {
        val values = FloatArray(9)
        matrix.getValues(values)
        val array = JSONArray()
        values.forEach { array.put(it.toDouble()) }
        return json.put("id", id).put("matrix", array)
    }

    protected fun readPosition(json: JSONObject) {
        id = json.optInt("id")
        needsId = !json.has("id")
        val array = json.optJSONArray("matrix") ?: return
        if (array.length() == 9) {
            matrix.setValues(FloatArray(9) { array.optDouble(it).toFloat() })
        }
    }

    abstract fun toJson(): JSONObject
}
