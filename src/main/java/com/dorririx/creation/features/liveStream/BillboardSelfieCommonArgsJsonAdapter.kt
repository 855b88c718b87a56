/*
 * Converts a BillboardSelfieCommonArgs to and from a JSON object holding channelId and streamId,
 * both required non-null strings. fromJson matches keys through options, skips any others and
 * builds the object once the closing brace is read. toJson writes both keys in a fixed order.
 */
package com.dorririx.creation.features.liveStream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for [BillboardSelfieCommonArgs].
 */
public class BillboardSelfieCommonArgsJsonAdapter(moshi: Moshi) :
  JsonAdapter<BillboardSelfieCommonArgs>() {
  private val options: JsonReader.Options = JsonReader.Options.of("channelId", "streamId")

  /**
   * One String adapter is shared by both keys.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "channelId")

  override fun toString(): String = buildString(47) {
    append("GeneratedJsonAdapter(").append("BillboardSelfieCommonArgs").append(')')
  }

  override fun fromJson(reader: JsonReader): BillboardSelfieCommonArgs {
    reader.beginObject()
    var channelId: String? = null
    var streamId: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> channelId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("channelId", "channelId",
            reader)
        1 -> streamId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("streamId", "streamId", reader)
        -1 -> {
          // skipName must come before skipValue, because the unmatched name is still pending on
          // the reader.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key sent as null fails earlier with unexpectedNull, and a key that never appeared fails
    // here with missingProperty, so {"channelId":"a"} throws for streamId.
    return BillboardSelfieCommonArgs(
        channelId = channelId ?: throw Util.missingProperty("channelId", "channelId", reader),
        streamId = streamId ?: throw Util.missingProperty("streamId", "streamId", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: BillboardSelfieCommonArgs?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
          "values.")
    }
    writer.beginObject()
    writer.name("channelId")
    stringAdapter.toJson(writer, value_.channelId)
    writer.name("streamId")
    stringAdapter.toJson(writer, value_.streamId)
    writer.endObject()
  }
}
