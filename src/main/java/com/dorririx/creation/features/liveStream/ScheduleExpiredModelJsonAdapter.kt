/*
 * Converts ScheduleExpiredModel to and from JSON with Moshi. fromJson reads each known name into a
 * local and uses mask0 to track which constructor parameters with defaults were seen. It then
 * calls the constructor directly, or, when any defaulted parameter was absent, calls the synthetic
 * defaults constructor found by reflection and cached in constructorRef. Fields outside the
 * constructor are assigned onto the new object afterwards. toJson writes all seventeen names in a
 * fixed order, handing each value to a per-type adapter built once from the Moshi instance.
 */
package com.dorririx.creation.features.liveStream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

class ScheduleExpiredModelJsonAdapter(moshi: Moshi) : JsonAdapter<ScheduleExpiredModel>() {
    /**
     * selectName returns a name's index in this list, so this order fixes the numbers in
     * fromJson's when branches; the JSON key "time" lands in epochTime, "shapeId" in shapeID and
     * "duration" in durationMin.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("message", "title",
            "desc", "time", "streamId", "channelId", "shapeId", "tag", "goLiveEnabled", "type",
            "contentRelevanceFor", "duration", "status", "streamPreviewImage", "tags", "trailer",
            "trendIds")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "message")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "title")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
            emptySet(), "epochTime")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "goLiveEnabled")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "durationMin")

    private val listOfStringAdapter: JsonAdapter<List<String>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "tags")

    private val nullableTrailerInfoAdapter: JsonAdapter<TrailerInfo?> =
            moshi.adapter(TrailerInfo::class.java, emptySet(), "trailer")

    @Volatile
    private var constructorRef: Constructor<ScheduleExpiredModel>? = null

    override fun fromJson(reader: JsonReader): ScheduleExpiredModel {
        var message: String? = null
        var title: String? = null
        var desc: String? = null
        var epochTime: Long? = null
        var streamId: String? = null
        var channelId: String? = null
        var shapeID: String? = null
        var tag: String? = null
        var goLiveEnabled: Boolean = false
        var type: String? = null
        var contentRelevanceFor: String? = null
        var durationMin: Int? = null
        var status: String? = null
        // status, streamPreviewImage and trailer may legally be null, so a separate flag records
        // that the key appeared; without it, an explicit JSON null could not be told apart from a
        // missing key.
        var statusSet: Boolean = false
        var streamPreviewImage: String? = null
        var streamPreviewImageSet: Boolean = false
        var tags: List<String>? = null
        var trailer: TrailerInfo? = null
        var trailerSet: Boolean = false
        var trendIds: List<String>? = null
        reader.beginObject()
        // Starts with every bit set. Reading a defaulted parameter clears its bit, numbered by
        // constructor position: message 0, desc 2, shapeID 6, tag 7, goLiveEnabled 8.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Consumes both the name and its value so the reader stays aligned on the next
                    // key.
                    reader.skipValue()
                }
                0 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    // An explicit JSON null for a non-null field fails here at once with
                    // Util.unexpectedNull; an absent key is caught only after the loop, by
                    // Util.missingProperty.
                    title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                            "title", reader)
                }
                2 -> {
                    desc = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    epochTime = longAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("epochTime",
                            "time", reader)
                }
                4 -> {
                    streamId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("streamId",
                            "streamId", reader)
                }
                5 -> {
                    channelId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("channelId",
                            "channelId", reader)
                }
                6 -> {
                    shapeID = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    tag = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    goLiveEnabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("goLiveEnabled",
                            "goLiveEnabled", reader)
                    // The bit is cleared only after a non-null value was read, since a null throws
                    // first.
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
                            "type", reader)
                }
                10 -> {
                    // contentRelevanceFor, durationMin, tags and trendIds reject JSON null and are
                    // applied after construction with ?:, so a missing key keeps whatever the
                    // object already holds.
                    contentRelevanceFor = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("contentRelevanceFor",
                            "contentRelevanceFor", reader)
                }
                11 -> {
                    durationMin = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("durationMin",
                            "duration", reader)
                }
                12 -> {
                    status = nullableStringAdapter.fromJson(reader)
                    statusSet = true
                }
                13 -> {
                    streamPreviewImage = nullableStringAdapter.fromJson(reader)
                    streamPreviewImageSet = true
                }
                14 -> {
                    tags = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tags",
                            "tags", reader)
                }
                15 -> {
                    trailer = nullableTrailerInfoAdapter.fromJson(reader)
                    trailerSet = true
                }
                16 -> {
                    trendIds = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("trendIds",
                            "trendIds", reader)
                }
            }
        }
        reader.endObject()
        var result: ScheduleExpiredModel
        // 0xfffffe3a is all bits set except 0, 2, 6, 7 and 8, meaning all five defaulted
        // parameters were read. For example, JSON holding only message and goLiveEnabled among
        // them gives 0xfffffefe, which differs, so the else branch runs.
        if (mask0 == 0xfffffe3a.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            result = ScheduleExpiredModel(
                    message = message,
                    title = title ?: throw Util.missingProperty("title", "title", reader),
                    desc = desc,
                    epochTime = epochTime ?: throw Util.missingProperty("epochTime", "time",
                    reader),
                    streamId = streamId ?: throw Util.missingProperty("streamId", "streamId",
                    reader),
                    channelId = channelId ?: throw Util.missingProperty("channelId", "channelId",
                    reader),
                    shapeID = shapeID,
                    tag = tag,
                    goLiveEnabled = goLiveEnabled,
                    type = type ?: throw Util.missingProperty("type", "type", reader)
            )
        } else {
            // The signature is the ten constructor parameters plus an Int mask and the marker
            // type; Kotlin's defaults constructor uses the declared default for each defaulted
            // parameter whose mask bit is still set.
            val localConstructor: Constructor<ScheduleExpiredModel> = this.constructorRef ?: ScheduleExpiredModel::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, Long::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java, String::class.java, Boolean::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // The final null fills the marker slot. Required fields are checked while the
            // arguments are evaluated, so a missing title or type throws before any instance is
            // made.
            result = localConstructor.newInstance(message, title ?: throw Util.missingProperty("title", "title", reader), desc, epochTime ?: throw Util.missingProperty("epochTime", "time", reader), streamId ?: throw Util.missingProperty("streamId", "streamId", reader), channelId ?: throw Util.missingProperty("channelId", "channelId", reader), shapeID, tag, goLiveEnabled, type ?: throw Util.missingProperty("type", "type", reader), mask0, null)
        }
        // Properties outside the constructor keep their current values unless read from the JSON
        result.contentRelevanceFor = contentRelevanceFor ?: result.contentRelevanceFor
        result.durationMin = durationMin ?: result.durationMin
        // Only a key that was actually present overwrites the value, and it then overwrites even
        // with null.
        if (statusSet) {
            result.status = status
        }
        if (streamPreviewImageSet) {
            result.streamPreviewImage = streamPreviewImage
        }
        result.tags = tags ?: result.tags
        if (trailerSet) {
            result.trailer = trailer
        }
        result.trendIds = trendIds ?: result.trendIds
        return result
    }

    override fun toJson(writer: JsonWriter, value: ScheduleExpiredModel?) {
        // Null is rejected here; wrapping the adapter with nullSafe handles null before this
        // method is reached.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Every name is written, including those whose value is null; JsonWriter drops a null pair
        // unless serializeNulls is enabled on the writer.
        writer.name("message")
        nullableStringAdapter.toJson(writer, value.message)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("desc")
        nullableStringAdapter.toJson(writer, value.desc)
        writer.name("time")
        longAdapter.toJson(writer, value.epochTime)
        writer.name("streamId")
        stringAdapter.toJson(writer, value.streamId)
        writer.name("channelId")
        stringAdapter.toJson(writer, value.channelId)
        writer.name("shapeId")
        nullableStringAdapter.toJson(writer, value.shapeID)
        writer.name("tag")
        nullableStringAdapter.toJson(writer, value.tag)
        writer.name("goLiveEnabled")
        booleanAdapter.toJson(writer, value.goLiveEnabled)
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("contentRelevanceFor")
        stringAdapter.toJson(writer, value.contentRelevanceFor)
        writer.name("duration")
        intAdapter.toJson(writer, value.durationMin)
        writer.name("status")
        nullableStringAdapter.toJson(writer, value.status)
        writer.name("streamPreviewImage")
        nullableStringAdapter.toJson(writer, value.streamPreviewImage)
        writer.name("tags")
        listOfStringAdapter.toJson(writer, value.tags)
        writer.name("trailer")
        nullableTrailerInfoAdapter.toJson(writer, value.trailer)
        writer.name("trendIds")
        listOfStringAdapter.toJson(writer, value.trendIds)
        writer.endObject()
    }

    /**
     * Names the model type for debugging; 42 is only the builder's starting capacity.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("ScheduleExpiredModel").append(')')
    }
}
