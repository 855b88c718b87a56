/*
 * Converts ScheduleUpcomingModel to and from JSON with Moshi, keyed by JSON names rather than
 * property names, for example "time" for epochTime and "duration" for durationMin. fromJson reads
 * each key into a local and tracks in a bitmask which defaulted constructor parameters appeared.
 * It then builds the object with the primary constructor, or, when some were missing, through
 * Kotlin's synthetic defaults constructor, which it finds by reflection and caches in
 * constructorRef. Seven properties outside the constructor are assigned after construction. toJson
 * writes every key back under the same names, so output can be read back by fromJson.
 */
package com.dorririx.creation.features.liveStream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ScheduleUpcomingModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ScheduleUpcomingModel>() {
    /**
     * Each name's index is what selectName returns, so the when branches in fromJson depend on
     * this exact order; inserting a key in the middle shifts every later branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("message", "title", "desc",
        "time", "streamId", "channelId", "shapeId", "tag", "goLiveEnabled", "type",
        "creatorWidget", "contentRelevanceFor", "duration", "status", "streamPreviewImage",
        "tags", "trailer", "trendIds")

    /**
     * Shared by every nullable string key: message, desc, shapeId, tag, status and
     * streamPreviewImage.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "message")

    /**
     * Used for title, streamId, channelId, type and contentRelevanceFor; when a JSON null is read
     * through it, the caller rejects it with unexpectedNull.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "title")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java,
        emptySet(), "epochTime")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
        emptySet(), "goLiveEnabled")

    private val creatorWidgetsAdapter: JsonAdapter<CreatorWidgets?> =
        moshi.adapter(CreatorWidgets::class.java,
            emptySet(), "creatorWidgets")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java,
        emptySet(), "durationMin")

    /**
     * Shared by tags and trendIds.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java,
            String::class.java), emptySet(), "tags")

    private val trailerInfoAdapter: JsonAdapter<TrailerInfo?> = moshi.adapter(
        TrailerInfo::class.java,
        emptySet(), "trailer")

    /**
     * Volatile so a constructor cached by one thread is visible to others, which keeps the
     * reflective lookup from being repeated on later calls.
     */
    @Volatile
    private var constructorRef: Constructor<ScheduleUpcomingModel>? = null

    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("ScheduleUpcomingModel").append(')')
    }


    override fun fromJson(reader: JsonReader): ScheduleUpcomingModel {
        reader.beginObject()
        // Starts with all bits set, and each read of a defaulted parameter clears its positional
        // bit: message 0x1, desc 0x4, shapeId 0x40, tag 0x80, goLiveEnabled 0x100, type 0x200,
        // creatorWidget 0x400. The required parameters title 0x2, time 0x8, streamId 0x10 and
        // channelId 0x20 never have their bits cleared.
        var mask = -1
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
        // The *Set flags tell an explicit JSON null apart from an absent key for nullable
        // post-construction properties: an explicit null overwrites, while an absent key keeps the
        // object's own value.
        var statusSet = false
        var streamPreviewImage: String? = null
        var streamPreviewImageSet = false
        var tags: List<String>? = null
        var trailer: TrailerInfo? = null
        var trailerSet = false
        var trendIds: List<String>? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown keys are skipped along with their whole value, so extra fields do
                    // not make parsing fail.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    message = this.nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    // A key present with a null value throws unexpectedNull here, while a key that
                    // is absent entirely is caught later by missingProperty.
                    title = this.stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("title", "title", reader)
                }
                2 -> {
                    desc = this.nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x4.inv()
                }
                3 -> {
                    epochTime = this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("epochTime", "time", reader)
                }
                4 -> {
                    streamId = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("streamId", "streamId", reader)
                }
                5 -> {
                    channelId = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("channelId", "channelId", reader)
                }
                6 -> {
                    shapeID = this.nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x40.inv()
                }
                7 -> {
                    tag = this.nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x80.inv()
                }
                8 -> {
                    goLiveEnabled = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("goLiveEnabled", "goLiveEnabled", reader)
                    mask = mask and 0x100.inv()
                }
                9 -> {
                    type = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                    mask = mask and 0x200.inv()
                }
                10 -> {
                    creatorWidgets = this.creatorWidgetsAdapter.fromJson(reader)
                    mask = mask and 0x400.inv()
                }
                11 -> {
                    // These non-constructor properties also reject a JSON null, even though they
                    // are assigned only after construction.
                    contentRelevanceFor = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contentRelevanceFor", "contentRelevanceFor", reader)
                }
                12 -> {
                    durationMin = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("durationMin", "duration", reader)
                }
                13 -> {
                    status = this.nullableStringAdapter.fromJson(reader)
                    statusSet = true
                }
                14 -> {
                    streamPreviewImage = this.nullableStringAdapter.fromJson(reader)
                    streamPreviewImageSet = true
                }
                15 -> {
                    tags = this.listOfStringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("tags", "tags", reader)
                }
                16 -> {
                    trailer = this.trailerInfoAdapter.fromJson(reader)
                    trailerSet = true
                }
                17 -> {
                    trendIds = this.listOfStringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("trendIds", "trendIds", reader)
                }
            }
        }
        reader.endObject()
        // All defaulted parameters were read: call the primary constructor directly.
        if (mask == -1990) {
            // type cannot be null here, because its 0x200 bit is cleared only after stringAdapter
            // has returned a non-null value.
            @Suppress("UNCHECKED_CAST")
            return ScheduleUpcomingModel(
                message = message,
                title = title ?: throw Util.missingProperty("title", "title", reader),
                desc = desc,
                epochTime = epochTime ?: throw Util.missingProperty("epochTime", "time", reader),
                streamId = streamId ?: throw Util.missingProperty("streamId", "streamId", reader),
                channelId = channelId ?: throw Util.missingProperty("channelId", "channelId", reader),
                shapeID = shapeID,
                tag = tag,
                goLiveEnabled = goLiveEnabled,
                type = type as String,
                creatorWidgets = creatorWidgets
            ).apply {
                // A missing contentRelevanceFor, durationMin, tags or trendIds leaves the value
                // the new object already holds.
                this.contentRelevanceFor = contentRelevanceFor ?: this.contentRelevanceFor
                this.durationMin = durationMin ?: this.durationMin
                if (statusSet) {
                    this.status = status
                }
                if (streamPreviewImageSet) {
                    this.streamPreviewImage = streamPreviewImage
                }
                this.tags = tags ?: this.tags
                if (trailerSet) {
                    this.trailer = trailer
                }
                this.trendIds = trendIds ?: this.trendIds
            }
        } else {
            // Reflective access.
            @Suppress("UNCHECKED_CAST")
            var localConstructor: Constructor<ScheduleUpcomingModel>? = this.constructorRef
            if (localConstructor == null) {
                // Kotlin's synthetic constructor takes every parameter plus an int bitmask and a
                // marker argument. A set bit tells it to use the declared default for that
                // parameter instead of the argument passed.
                localConstructor = ScheduleUpcomingModel::class.java.getDeclaredConstructor(String::class.java, 
                    String::class.java, String::class.java, Long::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java, Boolean::class.java,
                    String::class.java, CreatorWidgets::class.java, Int::class.java,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localConstructor
            }
        // Defaulted parameters that were not read are passed as their null or false locals but
        // ignored, because their mask bits are still set. For example, JSON without "type" leaves
        // 0x200 set, so type becomes "UPCOMING".
        return localConstructor.newInstance(
                message, title ?: throw Util.missingProperty("title", "title", reader),
                desc, epochTime ?: throw Util.missingProperty("epochTime", "time", reader),
                streamId ?: throw Util.missingProperty("streamId", "streamId", reader),
                channelId ?: throw Util.missingProperty("channelId", "channelId", reader),
                shapeID,tag,goLiveEnabled,type,creatorWidgets,mask,
                null).apply {
                // Kept identical to the direct branch so both construction paths end in the same
                // state.
                this.contentRelevanceFor = contentRelevanceFor ?: this.contentRelevanceFor
                this.durationMin = durationMin ?: this.durationMin
                if (statusSet) {
                    this.status = status
                }
                if (streamPreviewImageSet) {
                    this.streamPreviewImage = streamPreviewImage
                }
                this.tags = tags ?: this.tags
                if (trailerSet) {
                    this.trailer = trailer
                }
                this.trendIds = trendIds ?: this.trendIds
            }
        }
    }

    /**
     * Writes all eighteen keys in options order, including nullable ones that hold null. How a
     * null value appears in the output is left to the writer and the nullable adapters.
     */
    override fun toJson(writer: JsonWriter, value_: ScheduleUpcomingModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("message")
        this.nullableStringAdapter.toJson(writer, value_.message)
        writer.name("title")
        this.stringAdapter.toJson(writer, value_.title)
        writer.name("desc")
        this.nullableStringAdapter.toJson(writer, value_.desc)
        writer.name("time")
        this.longAdapter.toJson(writer, value_.epochTime)
        writer.name("streamId")
        this.stringAdapter.toJson(writer, value_.streamId)
        writer.name("channelId")
        this.stringAdapter.toJson(writer, value_.channelId)
        writer.name("shapeId")
        this.nullableStringAdapter.toJson(writer, value_.shapeID)
        writer.name("tag")
        this.nullableStringAdapter.toJson(writer, value_.tag)
        writer.name("goLiveEnabled")
        this.booleanAdapter.toJson(writer, value_.goLiveEnabled)
        writer.name("type")
        this.stringAdapter.toJson(writer, value_.type)
        writer.name("creatorWidget")
        this.creatorWidgetsAdapter.toJson(writer, value_.creatorWidgets)
        writer.name("contentRelevanceFor")
        this.stringAdapter.toJson(writer, value_.contentRelevanceFor)
        writer.name("duration")
        this.intAdapter.toJson(writer, value_.durationMin)
        writer.name("status")
        this.nullableStringAdapter.toJson(writer, value_.status)
        writer.name("streamPreviewImage")
        this.nullableStringAdapter.toJson(writer, value_.streamPreviewImage)
        writer.name("tags")
        this.listOfStringAdapter.toJson(writer, value_.tags)
        writer.name("trailer")
        this.trailerInfoAdapter.toJson(writer, value_.trailer)
        writer.name("trendIds")
        this.listOfStringAdapter.toJson(writer, value_.trendIds)
        writer.endObject()
    }
}
