/*
 * Converts PremiumFeatureModelV2 to and from a JSON object with Moshi, mapping the property
 * description to the JSON key "desc" and each other property to a key of the same name. Reading
 * matches each name against a prebuilt option table and collects values in local nullable
 * variables. The model is built only after the object closes. Writing emits all six keys in a
 * fixed order, and both directions share one String adapter and one Int adapter taken from the
 * Moshi instance at construction.
 */
package com.dorririx.common.user

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

public class PremiumFeatureModelV2JsonAdapter(moshi: Moshi) : JsonAdapter<PremiumFeatureModelV2>() {
  /**
   * The indices in this table are what selectName returns, so the order here must match the branch
   * numbers in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "uiType", "desc", "displayText",
      "rbc", "buttonKey")

  /**
   * The "type" argument only labels the adapter; this same adapter reads and writes all five
   * string fields.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "type")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(), "rbc")

  override fun fromJson(reader: JsonReader): PremiumFeatureModelV2 {
    var type: String? = null
    var uiType: String? = null
    var description: String? = null
    var displayText: String? = null
    var rbc: Int? = null
    var buttonKey: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for a name not in options, and such keys and their values, nested
      // objects included, are skipped rather than rejected. A key repeated in the object is read
      // again, and its last value wins.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          type = stringAdapter.fromJson(reader)
          // An explicit JSON null is rejected at once with Moshi's JsonDataException, which names
          // both the Kotlin property and the JSON key.
          if (type == null) {
            throw Util.unexpectedNull("type", "type", reader)
          }
        }
        1 -> {
          uiType = stringAdapter.fromJson(reader)
          if (uiType == null) {
            throw Util.unexpectedNull("uiType", "uiType", reader)
          }
        }
        2 -> {
          description = stringAdapter.fromJson(reader)
          if (description == null) {
            throw Util.unexpectedNull("description", "desc", reader)
          }
        }
        3 -> {
          displayText = stringAdapter.fromJson(reader)
          if (displayText == null) {
            throw Util.unexpectedNull("displayText", "displayText", reader)
          }
        }
        4 -> {
          rbc = intAdapter.fromJson(reader)
          if (rbc == null) {
            throw Util.unexpectedNull("rbc", "rbc", reader)
          }
        }
        5 -> {
          buttonKey = stringAdapter.fromJson(reader)
          if (buttonKey == null) {
            throw Util.unexpectedNull("buttonKey", "buttonKey",
                reader)
          }
        }
      }
    }
    reader.endObject()
    // Every field is required. A key absent from the object fails here, after the whole object has
    // been consumed; for example, an object without "rbc" throws missingProperty for rbc.
    if (type == null) {
      throw Util.missingProperty("type", "type", reader)
    }
    if (uiType == null) {
      throw Util.missingProperty("uiType", "uiType", reader)
    }
    if (description == null) {
      throw Util.missingProperty("description", "desc", reader)
    }
    if (displayText == null) {
      throw Util.missingProperty("displayText", "displayText", reader)
    }
    if (rbc == null) {
      throw Util.missingProperty("rbc", "rbc", reader)
    }
    if (buttonKey == null) {
      throw Util.missingProperty("buttonKey", "buttonKey", reader)
    }
    return PremiumFeatureModelV2(
        type = type,
        uiType = uiType,
        description = description,
        displayText = displayText,
        rbc = rbc,
        buttonKey = buttonKey
    )
  }

  override fun toJson(writer: JsonWriter, value: PremiumFeatureModelV2?) {
    // Null is refused outright, so callers that need to write null must wrap this adapter with
    // nullSafe().
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value.type)
    writer.name("uiType")
    stringAdapter.toJson(writer, value.uiType)
    writer.name("desc")
    stringAdapter.toJson(writer, value.description)
    writer.name("displayText")
    stringAdapter.toJson(writer, value.displayText)
    writer.name("rbc")
    intAdapter.toJson(writer, value.rbc)
    writer.name("buttonKey")
    stringAdapter.toJson(writer, value.buttonKey)
    writer.endObject()
  }

  public override fun toString(): String = buildString(43) {
    append("GeneratedJsonAdapter(").append("PremiumFeatureModelV2").append(')')
  }
}
