package com.dorririx.creation.features.liveStream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ExitStreamInputModelJsonAdapter(moshi: Moshi) : JsonAdapter<ExitStreamInputModel>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("isScheduledStreaming", "isStreamLive", "streamId", "channelId")
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "isScheduledStreaming")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "streamId")

    override fun toString(): String = "GeneratedJsonAdapter(ExitStreamInputModel)"

    override fun fromJson(reader: JsonReader): ExitStreamInputModel {
        var isScheduledStreaming: Boolean? = null
        var isStreamLive: Boolean? = null
        var streamId: String? = null
        var channelId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> isScheduledStreaming = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("isScheduledStreaming", "isScheduledStreaming", reader)
                1 -> isStreamLive = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("isStreamLive", "isStreamLive", reader)
                2 -> streamId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("streamId", "streamId", reader)
                3 -> channelId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("channelId", "channelId", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ExitStreamInputModel(
            isScheduledStreaming ?: throw Util.missingProperty("isScheduledStreaming", "isScheduledStreaming", reader),
            isStreamLive ?: throw Util.missingProperty("isStreamLive", "isStreamLive", reader),
            streamId ?: throw Util.missingProperty("streamId", "streamId", reader),
            channelId ?: throw Util.missingProperty("channelId", "channelId", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ExitStreamInputModel?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("isScheduledStreaming")
        booleanAdapter.toJson(writer, value_.isScheduledStreaming)
        writer.name("isStreamLive")
        booleanAdapter.toJson(writer, value_.isStreamLive)
        writer.name("streamId")
        stringAdapter.toJson(writer, value_.streamId)
        writer.name("channelId")
        stringAdapter.toJson(writer, value_.channelId)
        writer.endObject()
    }
}
