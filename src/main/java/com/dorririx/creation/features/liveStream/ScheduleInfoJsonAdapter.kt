/*
 * Reads and writes ScheduleInfo as a JSON object using Moshi. fromJson matches each key to a slot,
 * checks required values and records which defaulted parameters appeared. If all four defaulted
 * parameters appeared, it calls the primary constructor. Otherwise it calls Kotlin's synthetic
 * defaults constructor, reached by reflection and cached. toJson writes all twelve keys in a fixed
 * order.
 */
package com.dorririx.creation.features.liveStream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused", "DEPRECATION")
class ScheduleInfoJsonAdapter(
   moshi: Moshi
) : JsonAdapter<ScheduleInfo>() {
   /**
    * The position of each name is the index that selectName returns, and the when branches in
    * fromJson depend on it, so reordering this list changes which property gets which value.
    */
   private val options: JsonReader.Options = JsonReader.Options.of("title", "desc", "time",
       "streamId", "channelId", "trailerId", "unsetTrailerId", "streamPreviewImage",
       "trendIds", "duration", "contentRelevanceFor", "tags")

   /**
    * Shared by title, streamPreviewImage and genderTag, whose values must be non-null.
    */
   private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
       emptySet(),
       "title")

   /**
    * Shared by desc, streamId, channelId and trailerId, so a JSON null is accepted for any of
    * them.
    */
   private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
       emptySet(),
       "desc")

   private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
       emptySet(),
       "epochTime")

   private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
       emptySet(), "unsetTrailerId")

   /**
    * Shared by trendIds and tags.
    */
   private val stringListAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
       emptySet(),
       "trendIds")

   private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
       emptySet(),
       "durationMin")
   /**
    * Filled on the first parse that needs defaults, then reused so the reflective lookup is not
    * repeated.
    */
   @Volatile
   private var constructorCache: Constructor<ScheduleInfo>? = null

   /**
    * Every property starts as null so that "absent" can be told apart from "present" once the loop
    * ends; required values are checked only after endObject.
    */
   override fun fromJson(reader: JsonReader): ScheduleInfo {
      var strTitle: String? = null
      var strDesc: String? = null
      var time: Long? = null
      var streamId: String? = null
      var channelId: String? = null
      var trailerId: String? = null
      var unsetTrailerId: Boolean? = null
      var streamPreviewImage: String? = null
      var trendIds: List<String>? = null
      var durationMin: Int? = null
      var genderTag: String? = null
      var arrayList1: List<String>? = null

      // Each cleared bit marks a defaulted parameter that was present in the JSON.
      var mask0 = -1

      reader.beginObject()
      while (reader.hasNext()) {
         when (reader.selectName(options)) {
            -1 -> {
               // Unknown keys are consumed together with their values, so extra fields in the
               // payload are ignored.
               reader.skipName()
               reader.skipValue()
            }
            // A required key that holds an explicit JSON null fails at this point with
            // unexpectedNull, while a key that never appears fails later with missingProperty.
            0 -> strTitle = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
            1 -> {
               strDesc = nullableStringAdapter.fromJson(reader)
               // Bit 1 stands for desc, the constructor parameter at index 1. Likewise trailerId
               // is index 5 (0x20), unsetTrailerId is index 6 (0x40) and trendIds is index 8
               // (0x100).
               mask0 = mask0 and 0x2.inv()
            }
            2 -> time = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("epochTime", "time", reader)
            // streamId and channelId have no default, so no mask bit is cleared; if either is
            // absent, null is passed.
            3 -> streamId = nullableStringAdapter.fromJson(reader)
            4 -> channelId = nullableStringAdapter.fromJson(reader)
            5 -> {
               trailerId = nullableStringAdapter.fromJson(reader)
               mask0 = mask0 and 0x20.inv()
            }
            6 -> {
               unsetTrailerId = nullableBooleanAdapter.fromJson(reader)
               mask0 = mask0 and 0x40.inv()
            }
            7 -> streamPreviewImage = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("streamPreviewImage", "streamPreviewImage", reader)

            8 -> {
               trendIds = stringListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("trendIds", "trendIds", reader)
               mask0 = mask0 and 0x100.inv()
            }
            9 -> durationMin = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("durationMin", "duration", reader)
            10 -> genderTag = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("genderTag", "contentRelevanceFor", reader)
            11 -> arrayList1 = stringListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hashTags", "tags", reader)
         }
      }
      reader.endObject()
      // All defaulted parameters were present, so the primary constructor can be used directly.
      if (mask0 == 0x162.inv()) {
         // The mask that allows this path is the inverse of 0x162, which is 0x2 + 0x20 + 0x40 +
         // 0x100. In this case trendIds was set at branch 8 and is non-null, so the cast holds.
         // Example: if trendIds alone is missing, bit 0x100 stays set, the test fails, and the
         // defaults constructor is used.
         return ScheduleInfo( strTitle ?: throw Util.missingProperty("title", "title", reader), strDesc, time ?: throw Util.missingProperty("epochTime", "time", reader), streamId, channelId, trailerId, unsetTrailerId, streamPreviewImage ?: throw Util.missingProperty("streamPreviewImage", "streamPreviewImage", reader), trendIds as List<String>, durationMin ?: throw Util.missingProperty("durationMin", "duration", reader), genderTag ?: throw Util.missingProperty("genderTag", "contentRelevanceFor", reader), arrayList1 ?: throw Util.missingProperty("hashTags", "tags", reader)
         )
      }
      // The signature is the twelve property types followed by an int mask and the
      // DefaultConstructorMarker type. The list types appear as raw List because of erasure.
      val localConstructor: Constructor<ScheduleInfo> = constructorCache ?:
               ScheduleInfo::class.java.getDeclaredConstructor(String::class.java,
               String::class.java, Long::class.javaPrimitiveType, String::class.java,
               String::class.java,String::class.java, Boolean::class.javaObjectType, String::class.java,
               List::class.java,Int::class.javaPrimitiveType,
               String::class.java, List::class.java,
               Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorCache = it }

      // Parameters whose mask bit is still set receive their Kotlin default, so a trendIds that is
      // still null here becomes emptyList(). The final null fills the marker parameter.
      return localConstructor.newInstance(
         strTitle ?: throw Util.missingProperty("title", "title", reader),
         strDesc,
         time ?: throw Util.missingProperty("epochTime", "time", reader),
         streamId,
         channelId,
         trailerId,
         unsetTrailerId,
         streamPreviewImage ?: throw Util.missingProperty("streamPreviewImage",
            "streamPreviewImage", reader),
         trendIds,
         durationMin ?: throw Util.missingProperty("durationMin", "duration", reader),
         genderTag ?: throw Util.missingProperty("genderTag", "contentRelevanceFor", reader),
         arrayList1 ?: throw Util.missingProperty("hashTags", "tags", reader),
         mask0,
         null
      )
   }

   /**
    * Every key is written, including null nullable values. The trailerSid property is written
    * under the key trailerId, matching what fromJson reads.
    */
   override fun toJson(writer: JsonWriter, value_: ScheduleInfo?) {

      // A null ScheduleInfo is rejected here.
      if (value_ == null) {
         throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("title")
      stringAdapter.toJson(writer, value_.title)
      writer.name("desc")
      nullableStringAdapter.toJson(writer, value_.desc)
      writer.name("time")
      longAdapter.toJson(writer, value_.epochTime)
      writer.name("streamId")
      nullableStringAdapter.toJson(writer, value_.streamId)
      writer.name("channelId")
      nullableStringAdapter.toJson(writer, value_.channelId)
      writer.name("trailerId")
      nullableStringAdapter.toJson(writer, value_.trailerSid)
      writer.name("unsetTrailerId")
      nullableBooleanAdapter.toJson(writer, value_.unsetTrailerId)
      writer.name("streamPreviewImage")
      stringAdapter.toJson(writer, value_.streamPreviewImage)
      writer.name("trendIds")
      stringListAdapter.toJson(writer, value_.trendIds)
      writer.name("duration")
      intAdapter.toJson(writer, value_.durationMin)
      writer.name("contentRelevanceFor")
      stringAdapter.toJson(writer, value_.genderTag)
      writer.name("tags")
      stringListAdapter.toJson(writer, value_.hashTags)
      writer.endObject()
   }

   override fun toString(): String {
      // The capacity of 34 is the exact length of the result: "GeneratedJsonAdapter(" has 21
      // characters, "ScheduleInfo" has 12 and ")" has 1.
      return buildString(34) {
         append("GeneratedJsonAdapter(").append("ScheduleInfo").append(')')
      }
   }
}
