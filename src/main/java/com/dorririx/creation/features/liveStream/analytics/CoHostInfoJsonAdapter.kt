/*
 * Converts CoHostInfo to and from a JSON object with keys id, ts and st. fromJson reads names in
 * any order into locals, then builds the record once the object closes. toJson writes all three
 * keys in a fixed order. Each value is handed to a per-type adapter obtained from the supplied
 * Moshi.
 */
package com.dorririx.creation.features.liveStream.analytics

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CoHostInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CoHostInfo>() {
    public override fun toString(): String = buildString(32) {
            append("GeneratedJsonAdapter(").append("CoHostInfo").append(')')
        }

    /**
     * selectName returns the position of the key in this list, so 0, 1 and 2 in fromJson's when
     * branches depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
            "ts",
            "st")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "coHostId")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            emptySet(), "timeStamp")

    private val statusStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "status")

    /**
     * A null or absent id leaves coHostId null, but a null ts or st throws at once.
     */
    public override fun fromJson(reader: JsonReader): CoHostInfo {
        var coHostId: String? = null
        var timeStamp: Long? = null
        var status: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> coHostId = stringAdapter.fromJson(reader)
                1 -> timeStamp = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timeStamp",
                        "ts", reader)
                2 -> status = statusStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status",
                        "st", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and its value keeps the reader in step, so extra keys
                    // are ignored.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An absent ts or st is only caught here, because its local is still null; for example
        // {"id":"a","st":"on"} fails on timeStamp.
        return CoHostInfo(
                coHostId = coHostId,
                timeStamp = timeStamp ?: throw Util.missingProperty("timeStamp", "ts",
                        reader),
                status = status ?: throw Util.missingProperty("status", "st", reader)
                )
    }

    /**
     * A null record is rejected; callers that need null output must wrap this adapter with
     * nullSafe.
     */
    public override fun toJson(writer: JsonWriter, value_: CoHostInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // The id key is always written, even when coHostId is null.
        writer.name("id")
        stringAdapter.toJson(writer, value_.coHostId)
        writer.name("ts")
        longAdapter.toJson(writer, value_.timeStamp)
        writer.name("st")
        statusStringAdapter.toJson(writer, value_.status)
        writer.endObject()
    }
}
