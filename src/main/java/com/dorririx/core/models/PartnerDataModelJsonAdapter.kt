/*
 * Moshi adapter that reads and writes PartnerDataModel, matching keys through a precomputed
 * options table. fromJson collects fields into locals, rejects explicit nulls for non-null fields
 * and a missing prId or prName, then builds the model and overlays prLogo and ty only when they
 * were read. toJson writes all four keys in a fixed order.
 */
package com.dorririx.core.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PartnerDataModelJsonAdapter(moshi: Moshi) : JsonAdapter<PartnerDataModel>() {
    /**
     * The key order here fixes the indexes 0 to 3 that selectName returns in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("prId", "prName", "prLogo", "ty")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "prId")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "prLogo")

    override fun toString(): String = "GeneratedJsonAdapter(PartnerDataModel)"

    override fun fromJson(reader: JsonReader): PartnerDataModel {
        reader.beginObject()

        var prId: String? = null
        var prName: String? = null
        var prLogo: String? = null
        // This flag separates an explicit null prLogo from an absent key, since both leave prLogo
        // null.
        var prLogoSet = false
        var ty: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    prId = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'prId' was null at ${reader.getPath()}")
                }

                1 -> {
                    prName = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'prName' was null at ${reader.getPath()}")
                }

                2 -> {
                    prLogo = nullableStringAdapter.fromJson(reader)
                    prLogoSet = true
                }

                3 -> {
                    ty = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'ty' was null at ${reader.getPath()}")
                }
            }
        }
        reader.endObject()
        if (prId == null) {
            throw JsonDataException("Required property 'prId' missing at ${reader.getPath()}")
        }
        if (prName == null) {
            throw JsonDataException("Required property 'prName' missing at ${reader.getPath()}")
        }

        // Building with only the required fields applies the declared defaults; copy then takes
        // prLogo if its key appeared and ty if it was read. For example {"prId":"a","prName":"b"}
        // yields prLogo null and ty "tpc".
        val result = PartnerDataModel(prId, prName)
        return result.copy(
            prLogo = if (prLogoSet) prLogo else result.prLogo,
            ty = ty ?: result.ty,
        )
    }

    override fun toJson(writer: JsonWriter, value: PartnerDataModel?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("prId")
        stringAdapter.toJson(writer, value.prId)
        writer.name("prName")
        stringAdapter.toJson(writer, value.prName)
        writer.name("prLogo")
        // A null prLogo is written as a JSON null, so whether the key appears depends on the
        // writer's serializeNulls setting.
        nullableStringAdapter.toJson(writer, value.prLogo)
        writer.name("ty")
        stringAdapter.toJson(writer, value.ty)
        writer.endObject()
    }
}
