/*
 * Moshi adapter that maps a ScoreCard to a JSON object with the keys "ty" and "players" and back.
 * Both keys are required and must not be null. Unknown keys are skipped. Writing always emits both
 * keys.
 */
package com.dorririx.creation.features.liveStream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ScoreCardJsonAdapter(moshi: Moshi) : JsonAdapter<ScoreCard>() {
  /**
   * The index returned by selectName follows this order: 0 is "ty" and 1 is "players", matching
   * the branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("ty", "players")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "players")

  override fun fromJson(reader: JsonReader): ScoreCard {
    var type: String? = null
    var players: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Unknown name: skip it together with its value.
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          type = this.stringAdapter.fromJson(reader)
          // An explicit JSON null for "ty" is rejected here. The check after the loop catches only
          // a missing key.
          if (type == null) {
            throw Util.unexpectedNull("type", "ty", reader)
          }
        }
        1 -> {
          players = this.listOfStringAdapter.fromJson(reader)
          if (players == null) {
            throw Util.unexpectedNull("players", "players", reader)
          }
        }
        else -> {

        }
      }
    }
    reader.endObject()
    // A key that never appeared leaves its variable null, so {"players":[]} fails here, naming
    // "type" and "ty".
    if (type == null) {
      throw Util.missingProperty("type", "ty", reader)
    }
    if (players == null) {
      throw Util.missingProperty("players", "players", reader)
    }
    return ScoreCard(type, players)
  }

  override fun toJson(writer: JsonWriter, value_: ScoreCard?) {
    // This adapter rejects null values. Callers that need nulls must use nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ty")
    this.stringAdapter.toJson(writer, value_.type)
    writer.name("players")
    this.listOfStringAdapter.toJson(writer, value_.players)
    writer.endObject()
  }

  public override fun toString(): String {
    // The capacity 31 is the length of "GeneratedJsonAdapter(ScoreCard)": 21 + 9 + 1 characters.
    val sb = StringBuilder(31)
    sb.append("GeneratedJsonAdapter(").append("ScoreCard").append(')')
    return sb.toString()
  }
}
