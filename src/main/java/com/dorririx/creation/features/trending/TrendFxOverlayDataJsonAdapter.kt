/*
 * Converts TrendFxOverlayData to and from a JSON object with the keys type, catId, subCatId, fxId
 * and fxData, where type fills the fxType property and fxData fills fxModel. Reading walks the
 * keys once and keeps the last value seen for each. It checks that the four strings are present
 * only after the object has closed. Writing emits all five keys in a fixed order, and the
 * FXDataModel value goes through whatever adapter the Moshi instance supplies.
 */
package com.dorririx.creation.features.trending

import com.dorririx.creation.fx.model.FXDataModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TrendFxOverlayDataJsonAdapter(moshi: Moshi) : JsonAdapter<TrendFxOverlayData>() {
    /**
     * The index of each name here is its case label in fromJson, so reordering these names means
     * reordering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "catId", "subCatId", "fxId",
            "fxData")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "fxType")

    private val fxModelAdapter: JsonAdapter<FXDataModel> = moshi.adapter(FXDataModel::class.java,
            emptySet(), "fxModel")

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(TrendFxOverlayData)")
    }

    override fun fromJson(reader: JsonReader): TrendFxOverlayData {
        var fxType: String? = null
        var catId: String? = null
        var subCatId: String? = null
        var fxId: String? = null
        var fxModel: FXDataModel? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for any of the four string keys fails at once, but a null
                // fxData is simply stored as a null fxModel.
                0 -> fxType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fxType",
                        "type", reader)
                1 -> catId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("catId",
                        "catId", reader)
                2 -> subCatId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "subCatId", "subCatId", reader)
                3 -> fxId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fxId",
                        "fxId", reader)
                4 -> fxModel = fxModelAdapter.fromJson(reader)
                -1 -> { // Unknown name, skip it.
                    // selectName leaves an unmatched name unconsumed, so both the name and its
                    // whole value must be skipped before the next hasNext.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Absent keys are reported only here: for example {"type":"x","catId":"a","fxId":"f"}
        // reads to the end and then fails on subCatId, while a missing fxData just gives a null
        // fxModel.
        return TrendFxOverlayData(
                fxType = fxType ?: throw Util.missingProperty("fxType", "type", reader),
                catId = catId ?: throw Util.missingProperty("catId", "catId", reader),
                subCatId = subCatId ?: throw Util.missingProperty("subCatId", "subCatId", reader),
                fxId = fxId ?: throw Util.missingProperty("fxId", "fxId", reader),
                fxModel = fxModel
        )
    }

    override fun toJson(writer: JsonWriter, value_: TrendFxOverlayData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value_.fxType)
        writer.name("catId")
        stringAdapter.toJson(writer, value_.catId)
        writer.name("subCatId")
        stringAdapter.toJson(writer, value_.subCatId)
        writer.name("fxId")
        stringAdapter.toJson(writer, value_.fxId)
        writer.name("fxData")
        fxModelAdapter.toJson(writer, value_.fxModel)
        writer.endObject()
    }
}
