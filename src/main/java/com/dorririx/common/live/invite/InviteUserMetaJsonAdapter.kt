/*
 * Converts InviteUserMeta to and from a JSON object with Moshi, handing each field to a per-type
 * adapter that is looked up once when this adapter is built. Reading gathers the fields by key
 * into locals and records in a bitmask which of the four defaulted fields appeared. It then builds
 * the object with the plain constructor when all four appeared. Otherwise it uses the Kotlin
 * defaults constructor, found by reflection and cached. Writing emits all eight keys in
 * declaration order, passing null optional values to the nullable adapter.
 */
package com.dorririx.common.live.invite

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

class InviteUserMetaJsonAdapter(moshi: Moshi) : JsonAdapter<InviteUserMeta>() {
  /**
   * The order of keys here sets the indices that selectName returns in fromJson, so reordering
   * them needs matching changes to the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "inviterRtcID",
      "inviterRtmID", "invType", "dp", "profileId", "rtcToken", "rtmToken")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "inviterRtcID")

  private val inviteTypeAdapter: JsonAdapter<InviteType> =
      moshi.adapter(InviteType::class.java, emptySet(), "invType")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "dp")

  /**
   * Caches the reflective constructor. Volatile makes a lookup done by one thread visible to
   * others, and a race between threads only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<InviteUserMeta>? = null

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("InviteUserMeta").append(')') }

  override fun fromJson(reader: JsonReader): InviteUserMeta {
    var name: String? = null
    var inviterRtcID: Int? = null
    var inviterRtmID: String? = null
    var invType: InviteType? = null
    var dp: String? = null
    var profileId: String? = null
    var rtcToken: String? = null
    var rtmToken: String? = null
    // A cleared bit marks an optional parameter that was read from the JSON
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A required field rejects an explicit JSON null at once, while a missing key is caught
        // only after the object ends, in the missingProperty checks.
        0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
        1 -> inviterRtcID = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("inviterRtcID",
            "inviterRtcID", reader)
        2 -> inviterRtmID = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("inviterRtmID",
            "inviterRtmID", reader)
        3 -> invType = inviteTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("invType",
            "invType", reader)
        4 -> {
          dp = nullableStringAdapter.fromJson(reader)
          // Bits 4 to 7 match the parameter positions of dp, profileId, rtcToken and rtmToken. An
          // explicit JSON null still clears the bit, so the field stays null instead of taking its
          // default.
          mask0 = mask0 and (1 shl 4).inv()
        }
        5 -> {
          profileId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 5).inv()
        }
        6 -> {
          rtcToken = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 6).inv()
        }
        7 -> {
          rtmToken = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 7).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // When all four optional keys were present, bits 4 to 7 are cleared. Starting from -1
    // (0xffffffff) and clearing those bits gives 0xffffff0f, so every parameter already has a
    // value.
    if (mask0 == 0xffffff0f.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return InviteUserMeta(
          name = name ?: throw Util.missingProperty("name", "name", reader),
          inviterRtcID = inviterRtcID ?: throw Util.missingProperty("inviterRtcID", "inviterRtcID", reader),
          inviterRtmID = inviterRtmID ?: throw Util.missingProperty("inviterRtmID", "inviterRtmID", reader),
          invType = invType ?: throw Util.missingProperty("invType", "invType", reader),
          dp = dp,
          profileId = profileId,
          rtcToken = rtcToken,
          rtmToken = rtmToken
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<InviteUserMeta> = this.constructorRef
          ?: InviteUserMeta::class.java.getDeclaredConstructor(String::class.java,
              Int::class.javaPrimitiveType, String::class.java, InviteType::class.java,
              String::class.java, String::class.java, String::class.java, String::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it }
      // The last two arguments are the mask and the marker, which is passed as null. Set bits in
      // the mask tell the defaults constructor which parameters to replace with their defaults.
      // For example, JSON with only dp among the optional keys gives mask 0xffffffef, so
      // profileId, rtcToken and rtmToken get their defaults.
      return localConstructor.newInstance(
          name ?: throw Util.missingProperty("name", "name", reader),
          inviterRtcID ?: throw Util.missingProperty("inviterRtcID", "inviterRtcID", reader),
          inviterRtmID ?: throw Util.missingProperty("inviterRtmID", "inviterRtmID", reader),
          invType ?: throw Util.missingProperty("invType", "invType", reader),
          dp,
          profileId,
          rtcToken,
          rtmToken,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: InviteUserMeta?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("inviterRtcID")
    intAdapter.toJson(writer, value_.inviterRtcID)
    writer.name("inviterRtmID")
    stringAdapter.toJson(writer, value_.inviterRtmID)
    writer.name("invType")
    inviteTypeAdapter.toJson(writer, value_.invType)
    writer.name("dp")
    nullableStringAdapter.toJson(writer, value_.dp)
    writer.name("profileId")
    nullableStringAdapter.toJson(writer, value_.profileId)
    writer.name("rtcToken")
    nullableStringAdapter.toJson(writer, value_.rtcToken)
    writer.name("rtmToken")
    nullableStringAdapter.toJson(writer, value_.rtmToken)
    writer.endObject()
  }
}
