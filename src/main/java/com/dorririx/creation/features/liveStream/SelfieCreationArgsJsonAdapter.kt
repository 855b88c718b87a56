/*
 * Converts SelfieCreationArgs to and from a JSON object with Moshi. fromJson matches each key
 * against a fixed option list and reads the value with a per-type adapter into a local. It tracks
 * which defaulted parameters were seen in a bitmask. If all of them were seen, it calls the
 * constructor directly; otherwise it calls a reflected defaults constructor that it caches in
 * constructorRef. toJson writes all eleven keys in one fixed order.
 */
package com.dorririx.creation.features.liveStream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SelfieCreationArgsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SelfieCreationArgs>() {
  /**
   * Stays null until the first fromJson call that lacks a defaulted key. Volatile, so a
   * constructor stored by one thread is visible to the others.
   */
  @Volatile
  private var constructorRef: Constructor<SelfieCreationArgs>? = null

  /**
   * selectName returns an index into this list, so the when branches in fromJson must keep the
   * same order. The key selfieCreatorName feeds the creatorName property.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("channelId", "streamId",
      "selfieCreatorName", "poseImgUrl", "autographUrl", "frameUrl", "viewCount",
      "isBillBoardVisible", "filterInfo", "shaderUrl", "shaderIdUrl")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "channelId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "poseImgUrl")

  /**
   * Uses the boxed Long type, so a JSON null for viewCount yields null instead of an error.
   */
  private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
      "viewCount")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isBillBoardVisible")

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("SelfieCreationArgs").append(')') }

  override fun fromJson(reader: JsonReader): SelfieCreationArgs {
    reader.beginObject()

    // Each cleared bit marks a parameter with a default value that was present in the JSON.
    var mask = -1
    var channelId: String? = null
    var streamId: String? = null
    var creatorName: String? = null
    var poseImgUrl: String? = null
    var autographUrl: String? = null
    var frameUrl: String? = null
    var viewCount: Long? = null
    var isBillBoardVisible: Boolean? = null
    var filterInfo: String? = null
    var shaderUrl: String? = null
    var shaderIdUrl: String? = null
    // Unknown keys are skipped. A repeated key simply overwrites the value read earlier.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // For the required strings, a JSON null throws unexpectedNull here. An absent key is only
        // caught after the loop, by missingProperty.
        0 -> channelId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("channelId",
            "channelId", reader)
        1 -> streamId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("streamId",
            "streamId", reader)
        2 -> {
          creatorName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("creatorName",
              "selfieCreatorName", reader)
          // Bit 2 matches creatorName's position among the constructor parameters, as bits 8, 9
          // and 10 do below. Positions 3 to 7 get no bit.
          mask = mask and (1 shl 2).inv()
        }
        // The nullable fields accept a JSON null and stay null when their key is absent.
        3 -> poseImgUrl = nullableStringAdapter.fromJson(reader)
        4 -> autographUrl = nullableStringAdapter.fromJson(reader)
        5 -> frameUrl = nullableStringAdapter.fromJson(reader)
        6 -> viewCount = longAdapter.fromJson(reader)
        7 -> isBillBoardVisible = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isBillBoardVisible",
            "isBillBoardVisible", reader)
        8 -> {
          filterInfo = nullableStringAdapter.fromJson(reader)
          mask = mask and (1 shl 8).inv()
        }
        9 -> {
          shaderUrl = nullableStringAdapter.fromJson(reader)
          mask = mask and (1 shl 9).inv()
        }
        10 -> {
          shaderIdUrl = nullableStringAdapter.fromJson(reader)
          mask = mask and (1 shl 10).inv()
        }
      }
    }
    reader.endObject()
    // The right side has only bits 2, 8, 9 and 10 clear, so equality means all four defaulted keys
    // were read. For example, if shaderUrl was absent, bit 9 stays set and the test fails. A clear
    // bit 2 also means creatorName was assigned a non-null value, which is why the cast to String
    // below holds.
    if (mask == (1 shl 2 or (1 shl 8) or (1 shl 9) or (1 shl 10)).inv()) {
      // Every defaulted parameter was read, so the constructor can be called directly.
      return SelfieCreationArgs(
          channelId = channelId ?: throw Util.missingProperty("channelId", "channelId", reader),
          streamId = streamId ?: throw Util.missingProperty("streamId", "streamId", reader),
          creatorName = creatorName as String, poseImgUrl = poseImgUrl, autographUrl = autographUrl,
          frameUrl = frameUrl, viewCount = viewCount, isBillBoardVisible = isBillBoardVisible ?: throw Util.missingProperty(
          "isBillBoardVisible", "isBillBoardVisible", reader), filterInfo = filterInfo,
          shaderUrl = shaderUrl, shaderIdUrl = shaderIdUrl)
    }
    // Some defaulted parameters are missing: use the synthetic constructor that fills them in.
    val localConstructor: Constructor<SelfieCreationArgs> = this.constructorRef
        ?: SelfieCreationArgs::class.java.getDeclaredConstructor(String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            Long::class.javaObjectType, Boolean::class.javaPrimitiveType, String::class.java,
            String::class.java, String::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The arguments follow the type list in the lookup above: the eleven values, then mask, whose
    // still-set bits make those parameters take their defaults, then null in the marker slot.
    // Missing required keys throw before the call is made.
    return localConstructor.newInstance(
        channelId ?: throw Util.missingProperty("channelId", "channelId", reader),
        streamId ?: throw Util.missingProperty("streamId", "streamId", reader),
        creatorName,
        poseImgUrl,
        autographUrl,
        frameUrl,
        viewCount,
        isBillBoardVisible ?: throw Util.missingProperty("isBillBoardVisible", "isBillBoardVisible", reader),
        filterInfo,
        shaderUrl,
        shaderIdUrl,
        mask,
        null)
  }

  /**
   * A null value throws rather than being written as JSON null. Every property, including null
   * ones, is passed to its adapter under its JSON key, and creatorName is written as
   * selfieCreatorName.
   */
  override fun toJson(writer: JsonWriter, value_: SelfieCreationArgs?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("channelId")
    stringAdapter.toJson(writer, value_.channelId)
    writer.name("streamId")
    stringAdapter.toJson(writer, value_.streamId)
    writer.name("selfieCreatorName")
    stringAdapter.toJson(writer, value_.creatorName)
    writer.name("poseImgUrl")
    nullableStringAdapter.toJson(writer, value_.poseImgUrl)
    writer.name("autographUrl")
    nullableStringAdapter.toJson(writer, value_.autographUrl)
    writer.name("frameUrl")
    nullableStringAdapter.toJson(writer, value_.frameUrl)
    writer.name("viewCount")
    longAdapter.toJson(writer, value_.viewCount)
    writer.name("isBillBoardVisible")
    booleanAdapter.toJson(writer, value_.isBillBoardVisible)
    writer.name("filterInfo")
    nullableStringAdapter.toJson(writer, value_.filterInfo)
    writer.name("shaderUrl")
    nullableStringAdapter.toJson(writer, value_.shaderUrl)
    writer.name("shaderIdUrl")
    nullableStringAdapter.toJson(writer, value_.shaderIdUrl)
    writer.endObject()
  }
}
