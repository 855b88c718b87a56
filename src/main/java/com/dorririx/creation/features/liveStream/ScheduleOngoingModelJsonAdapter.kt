/*
 * Converts between JSON objects and ScheduleOngoingModel using Moshi. fromJson matches each key
 * against a fixed option table and reads values through delegate adapters built once from the
 * Moshi instance. It records in a bit mask which defaultable constructor arguments were seen. It
 * then builds the model through the primary constructor or, when some were absent, through a
 * defaults constructor found by reflection and cached, and finally assigns the remaining body
 * properties. toJson writes every property back under the same JSON keys.
 */
package com.dorririx.creation.features.liveStream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ScheduleOngoingModelJsonAdapter(moshi: Moshi) : JsonAdapter<ScheduleOngoingModel>() {
    /**
     * The index of each name here is the branch number in fromJson's when, so reordering or
     * inserting names means renumbering those branches. Several JSON keys differ from the property
     * names: time maps to epochTime, shapeId to shapeID, creatorWidget to creatorWidgets and
     * duration to durationMin.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("message", "title", "desc", "time", "streamId", "channelId", "shapeId", "tag", "goLiveEnabled", "type", "creatorWidget", "contentRelevanceFor", "duration", "status", "streamPreviewImage", "tags", "trailer", "trendIds")
    /**
     * One nullable delegate is shared by message, desc, shapeId, tag, status and
     * streamPreviewImage.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "message")
    /**
     * Every use of this delegate is followed by unexpectedNull, so an explicit JSON null for
     * title, streamId, channelId, type or contentRelevanceFor fails parsing.
     */
    private val requiredStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "title")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "epochTime")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "goLiveEnabled")
    private val creatorWidgetsAdapter: JsonAdapter<CreatorWidgets> = moshi.adapter(CreatorWidgets::class.java, emptySet(), "creatorWidgets")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "durationMin")
    /**
     * One list delegate is shared by tags and trendIds.
     */
    private val stringListAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "tags")
    private val trailerInfoAdapter: JsonAdapter<TrailerInfo?> = moshi.adapter(TrailerInfo::class.java, emptySet(), "trailer")

    @Volatile
    private var constructorRef: Constructor<ScheduleOngoingModel>? = null

    override fun fromJson(reader: JsonReader): ScheduleOngoingModel {
        reader.beginObject()
        // Bit i stands for constructor parameter i. Starting from all ones, a bit is cleared when
        // that defaultable parameter is read, so bits still set tell the constructor which
        // defaults to apply.
        var mask0 = -1
        var message: String? = null
        var title: String? = null
        var desc: String? = null
        var epochTime: Long? = null
        var streamId: String? = null
        var channelId: String? = null
        var shapeID: String? = null
        var tag: String? = null
        var goLiveEnabled = false
        var type: String? = null
        var creatorWidgets: CreatorWidgets? = null
        var contentRelevanceFor: String? = null
        var durationMin: Int? = null
        var status: String? = null
        // Presence flags for fields where null is a legal value: they separate an explicit JSON
        // null, which must overwrite, from an absent key, which must keep the model's own value.
        var myStatus = false
        var streamPreviewImage: String? = null
        var myStreamPreviewImage = false
        var tags: List<String>? = null
        var trailer: TrailerInfo? = null
        var myTrailer = false
        var trendIds: List<String>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys outside the option table are dropped together with their value,
                    // whatever its shape.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                // Required fields clear no mask bit; their absence is caught after the loop by
                // missingProperty. If a key repeats, the last value read wins.
                1 -> title = requiredStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                2 -> {
                    desc = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> epochTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("epochTime", "time", reader)
                4 -> streamId = requiredStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("streamId", "streamId", reader)
                5 -> channelId = requiredStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("channelId", "channelId", reader)
                6 -> {
                    shapeID = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    tag = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    // goLiveEnabled is defaultable yet non-null: a JSON null throws, while a
                    // missing key leaves bit 0x100 set so the constructor's default applies
                    // instead of this local false.
                    goLiveEnabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("goLiveEnabled", "goLiveEnabled", reader)
                    mask0 = mask0 and 0x100.inv()
                }
                9 -> type = requiredStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                10 -> {
                    creatorWidgets = creatorWidgetsAdapter.fromJson(reader)
                    mask0 = mask0 and 0x400.inv()
                }
                // contentRelevanceFor, duration, tags and trendIds are not constructor arguments,
                // and an explicit null for them throws, so a null local later means only that the
                // key was absent; that is why they need no presence flag.
                11 -> contentRelevanceFor = requiredStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contentRelevanceFor", "contentRelevanceFor", reader)
                12 -> durationMin = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("durationMin", "duration", reader)
                13 -> {
                    status = nullableStringAdapter.fromJson(reader)
                    myStatus = true
                }
                14 -> {
                    streamPreviewImage = nullableStringAdapter.fromJson(reader)
                    myStreamPreviewImage = true
                }
                15 -> tags = stringListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tags", "tags", reader)
                16 -> {
                    trailer = trailerInfoAdapter.fromJson(reader)
                    myTrailer = true
                }
                17 -> trendIds = stringListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("trendIds", "trendIds", reader)
            }
        }
        reader.endObject()
        val result: ScheduleOngoingModel
        // The six cleared bits 0x1, 0x4, 0x40, 0x80, 0x100 and 0x400 sum to 1477, and -1 minus
        // 1477 gives -1478. So this branch runs only when every defaultable argument was present
        // and the plain constructor can take them all.
        if (mask0 == -1478) {
            @Suppress("UNCHECKED_CAST")
            result = ScheduleOngoingModel(message, title ?: throw Util.missingProperty("title", "title", reader), desc, epochTime ?: throw Util.missingProperty("epochTime", "time", reader), streamId ?: throw Util.missingProperty("streamId", "streamId", reader), channelId ?: throw Util.missingProperty("channelId", "channelId", reader), shapeID, tag, goLiveEnabled, type ?: throw Util.missingProperty("type", "type", reader), creatorWidgets)
        } else {
            // The defaults constructor takes the twelve parameters, then the mask and a marker
            // argument. The twelfth parameter, a boolean, is never read from JSON. It is passed
            // false, but its bit 0x800 is never cleared, so its declared default is used.
            val localConstructor = constructorRef ?: ScheduleOngoingModel::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, Long::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java, String::class.java, Boolean::class.javaPrimitiveType, String::class.java, CreatorWidgets::class.java, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            @Suppress("UNCHECKED_CAST")
            result = localConstructor.newInstance(
                message,
                title ?: throw Util.missingProperty("title", "title", reader),
                desc,
                epochTime ?: throw Util.missingProperty("epochTime", "time", reader),
                streamId ?: throw Util.missingProperty("streamId", "streamId", reader),
                channelId ?: throw Util.missingProperty("channelId", "channelId", reader),
                shapeID,
                tag,
                goLiveEnabled,
                type ?: throw Util.missingProperty("type", "type", reader),
                creatorWidgets,
                false,
                mask0,
                null,
            )
        }
        // Body properties are assigned only after construction. For the non-null ones, a missing
        // key keeps the value the constructor set; for example, with no duration key, durationMin
        // stays at the model's default.
        result.contentRelevanceFor = contentRelevanceFor ?: result.contentRelevanceFor
        result.durationMin = durationMin ?: result.durationMin
        // Only an explicitly present status key overwrites, including with null; the same holds
        // for streamPreviewImage and trailer below.
        if (myStatus) {
            result.status = status
        }
        if (myStreamPreviewImage) {
            result.streamPreviewImage = streamPreviewImage
        }
        result.tags = tags ?: result.tags
        if (myTrailer) {
            result.trailer = trailer
        }
        result.trendIds = trendIds ?: result.trendIds
        return result
    }

    override fun toJson(writer: JsonWriter, value_: ScheduleOngoingModel?) {
        // A null model is refused rather than written as JSON null; wrapping this adapter with
        // nullSafe() is the way to allow it.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All eighteen keys are written in option-table order under the same JSON names fromJson
        // reads, so fromJson can read this output back.
        writer.beginObject()
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.name("title")
        requiredStringAdapter.toJson(writer, value_.title)
        writer.name("desc")
        nullableStringAdapter.toJson(writer, value_.desc)
        writer.name("time")
        longAdapter.toJson(writer, value_.epochTime)
        writer.name("streamId")
        requiredStringAdapter.toJson(writer, value_.streamId)
        writer.name("channelId")
        requiredStringAdapter.toJson(writer, value_.channelId)
        writer.name("shapeId")
        nullableStringAdapter.toJson(writer, value_.shapeID)
        writer.name("tag")
        nullableStringAdapter.toJson(writer, value_.tag)
        writer.name("goLiveEnabled")
        booleanAdapter.toJson(writer, value_.goLiveEnabled)
        writer.name("type")
        requiredStringAdapter.toJson(writer, value_.type)
        writer.name("creatorWidget")
        creatorWidgetsAdapter.toJson(writer, value_.creatorWidgets)
        writer.name("contentRelevanceFor")
        requiredStringAdapter.toJson(writer, value_.contentRelevanceFor)
        writer.name("duration")
        intAdapter.toJson(writer, value_.durationMin)
        writer.name("status")
        nullableStringAdapter.toJson(writer, value_.status)
        writer.name("streamPreviewImage")
        nullableStringAdapter.toJson(writer, value_.streamPreviewImage)
        writer.name("tags")
        stringListAdapter.toJson(writer, value_.tags)
        writer.name("trailer")
        trailerInfoAdapter.toJson(writer, value_.trailer)
        writer.name("trendIds")
        stringListAdapter.toJson(writer, value_.trendIds)
        writer.endObject()
    }

    /**
     * Gives a fixed description naming the model type; the capacity 42 is only an initial size
     * hint for the builder.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("ScheduleOngoingModel").append(')')
    }
}
