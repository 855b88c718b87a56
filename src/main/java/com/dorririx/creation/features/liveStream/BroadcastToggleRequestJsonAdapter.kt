/*
 * Converts a BroadcastToggleRequest to and from a JSON object with the keys streamId, channelId,
 * mode and modeMeta, all four required and non-null. fromJson reads the keys in any order, skips
 * unknown ones and builds the request only after the object closes. toJson writes the keys in the
 * fixed order of options. The JSON names mode and modeMeta map to the properties toggleMode and
 * toggleModeMeta.
 */
package com.dorririx.creation.features.liveStream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for [BroadcastToggleRequest].
 */
public class BroadcastToggleRequestJsonAdapter(moshi: Moshi) :
  JsonAdapter<BroadcastToggleRequest>() {
  /**
   * The index of each name here is the number that fromJson's when branches test; for example,
   * "mode" is 2.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("streamId", "channelId", "mode",
      "modeMeta")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "streamId")

  private val toggleModeAdapter: JsonAdapter<ToggleMode> =
      moshi.adapter(ToggleMode::class.java, emptySet(), "toggleMode")

  private val toggleModeMetaAdapter: JsonAdapter<ToggleModeMeta> =
      moshi.adapter(ToggleModeMeta::class.java, emptySet(), "toggleModeMeta")

  override fun toString(): String = buildString(44) {
    append("GeneratedJsonAdapter(").append("BroadcastToggleRequest").append(')')
  }

  override fun fromJson(reader: JsonReader): BroadcastToggleRequest {
    reader.beginObject()
    var streamId: String? = null
    var channelId: String? = null
    var toggleMode: ToggleMode? = null
    var toggleModeMeta: ToggleModeMeta? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> streamId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("streamId", "streamId",
            reader)
        1 -> channelId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("channelId", "channelId",
            reader)
        // The error helpers get both the property name and the JSON key, so a failure on the mode
        // key names toggleMode as well as mode.
        2 -> toggleMode = toggleModeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("toggleMode", "mode",
            reader)
        3 -> toggleModeMeta = toggleModeMetaAdapter.fromJson(reader) ?: throw Util.unexpectedNull("toggleModeMeta",
            "modeMeta", reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reaching this point means the object has closed; any field still null was never sent,
    // because an explicit null already threw in the loop.
    return BroadcastToggleRequest(
        streamId = streamId ?: throw Util.missingProperty("streamId", "streamId", reader),
        channelId = channelId ?: throw Util.missingProperty("channelId", "channelId", reader),
        toggleMode = toggleMode ?: throw Util.missingProperty("toggleMode", "mode", reader),
        toggleModeMeta = toggleModeMeta ?: throw Util.missingProperty("toggleModeMeta", "modeMeta", reader)
    )
  }

  /**
   * A null request is rejected instead of being written as JSON null, and the message points to
   * nullSafe for callers that need nulls.
   */
  override fun toJson(writer: JsonWriter, value_: BroadcastToggleRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
          "values.")
    }
    writer.beginObject()
    writer.name("streamId")
    stringAdapter.toJson(writer, value_.streamId)
    writer.name("channelId")
    stringAdapter.toJson(writer, value_.channelId)
    writer.name("mode")
    toggleModeAdapter.toJson(writer, value_.toggleMode)
    writer.name("modeMeta")
    toggleModeMetaAdapter.toJson(writer, value_.toggleModeMeta)
    writer.endObject()
  }
}
