package com.dorririx.creation.features.liveStream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ExitStreamOutputModelJsonAdapter(moshi: Moshi) : JsonAdapter<ExitStreamOutputModel>() {
    private val options: JsonReader.Options = JsonReader.Options.of("isPreStop")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "isPreStop")

    override fun toString(): String = "GeneratedJsonAdapter(ExitStreamOutputModel)"

    override fun fromJson(reader: JsonReader): ExitStreamOutputModel {
        var isPreStop: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> isPreStop = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isPreStop", "isPreStop", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An absent key keeps the default.
        return if (isPreStop == null) ExitStreamOutputModel() else ExitStreamOutputModel(isPreStop)
    }

    override fun toJson(writer: JsonWriter, value_: ExitStreamOutputModel?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("isPreStop")
        booleanAdapter.toJson(writer, value_.isPreStop)
        writer.endObject()
    }
}
