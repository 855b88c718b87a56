package com.dorririx.creation.features.liveStream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class InitInputConfigJsonAdapter(moshi: Moshi) : JsonAdapter<InitInputConfig>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("title", "streamId", "channelId", "isScheduled", "shapeId")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "title")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "streamId")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "isScheduled")

    override fun toString(): String = "GeneratedJsonAdapter(InitInputConfig)"

    override fun fromJson(reader: JsonReader): InitInputConfig {
        var title: String? = null
        var streamId: String? = null
        var channelId: String? = null
        var isScheduled: Boolean? = null
        var shapeId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                1 -> streamId = nullableStringAdapter.fromJson(reader)
                2 -> channelId = nullableStringAdapter.fromJson(reader)
                3 -> isScheduled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isScheduled", "isScheduled", reader)
                4 -> shapeId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("shapeId", "shapeId", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return InitInputConfig(
            title ?: throw Util.missingProperty("title", "title", reader),
            streamId,
            channelId,
            isScheduled ?: throw Util.missingProperty("isScheduled", "isScheduled", reader),
            shapeId ?: throw Util.missingProperty("shapeId", "shapeId", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: InitInputConfig?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("streamId")
        nullableStringAdapter.toJson(writer, value_.streamId)
        writer.name("channelId")
        nullableStringAdapter.toJson(writer, value_.channelId)
        writer.name("isScheduled")
        booleanAdapter.toJson(writer, value_.isScheduled)
        writer.name("shapeId")
        stringAdapter.toJson(writer, value_.shapeId)
        writer.endObject()
    }
}
