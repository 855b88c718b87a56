/*
 * Converts between JSON and ScheduleListResponse with Moshi. fromJson reads the "streamData" array
 * through a list adapter that the supplied Moshi instance provides for ScheduledModel elements,
 * and toJson writes the list back under that same key.
 */
package com.dorririx.creation.features.liveStream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ScheduleListResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ScheduleListResponse>() {
    /**
     * selectName returns 0 for "streamData", which is the only known key, and -1 for any other
     * key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("streamData")

    private val listAdapter: JsonAdapter<List<ScheduledModel>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ScheduledModel::class.java), setOf(), "list")

    override fun toString(): String {
        return StringBuilder(42).append("GeneratedJsonAdapter(").append("ScheduleListResponse").append(')').toString()
    }

    override fun fromJson(reader: JsonReader): ScheduleListResponse {
        reader.beginObject()
        var list: List<ScheduledModel>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If "streamData" appears more than once, the last value wins. If it never
                // appears, list stays null and ScheduleListResponse is built with null.
                0 -> list = this.listAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields in the
                    // payload don't break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ScheduleListResponse(list)
    }

    override fun toJson(writer: JsonWriter, value_: ScheduleListResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("streamData")
        this.listAdapter.toJson(writer, value_.list)
        writer.endObject()
    }
}
