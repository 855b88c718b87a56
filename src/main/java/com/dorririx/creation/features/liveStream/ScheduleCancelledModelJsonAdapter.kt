/*
 * Converts ScheduleCancelledModel to and from JSON with Moshi. fromJson reads keys by index from a
 * fixed name table into locals and records in a bit mask which defaulted constructor fields were
 * present. It then builds the object through the primary constructor or through the synthetic
 * defaults constructor, found by reflection, and assigns the inherited schedule fields afterwards.
 * toJson writes every constructor and inherited field in a fixed order, nulls included. The
 * reflected constructor is looked up once and kept in a shared field.
 */
package com.dorririx.creation.features.liveStream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * ScheduleCancelledModel Adapter json
 */
class ScheduleCancelledModelJsonAdapter(moshi: Moshi) : JsonAdapter<ScheduleCancelledModel>() {
    /**
     * selectName returns a key's position in this list, so the indexes 0 to 16 in fromJson depend
     * on this order. The first ten entries are constructor keys and the rest are inherited fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "message", "title", "desc", "time", "streamId",
        "channelId", "shapeId", "tag", "goLiveEnabled", "type",
        "contentRelevanceFor", "duration", "status", "streamPreviewImage", "tags",
        "trailer", "trendIds"
    )


    /**
     * Moshi adapters are looked up once per adapter instance. The last argument only names the
     * property in error messages.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "message")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "title")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "epochTime")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "goLiveEnabled")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "durationMin")

    private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(), "tags")

    private val trailerInfoAdapter: JsonAdapter<TrailerInfo> = moshi.adapter(TrailerInfo::class.java,
        emptySet(), "trailer")

    @Volatile
    private var constructorRef: Constructor<ScheduleCancelledModel>? = null

    override fun fromJson(reader: JsonReader): ScheduleCancelledModel {
        reader.beginObject()

        // The mask starts with all bits set. Reading message, desc, shapeId, tag or goLiveEnabled
        // clears bit 0, 2, 6, 7 or 8, meaning the value was supplied. Required keys touch no bit.
        var mask = -1
        var message: String? = null
        var title: String? = null
        var description: String? = null
        var epochTime: Long? = null
        var streamId: String? = null
        var nChannelId: String? = null
        var shapeId: String? = null
        var tag: String? = null
        // This starts as false rather than null, so the later `!!` cannot throw even when the key
        // is absent.
        var goLiveEnabled: Boolean? = false
        var type: String? = null
        var contentRelevanceFor: String? = null
        var durationMin: Int? = null
        var status: String? = null
        var streamPreviewImageUrl: String? = null
        var tags: List<String>? = null
        var trailerInfo: TrailerInfo? = null
        var trendIds: List<String>? = null
        // These flags tell an explicit JSON null apart from an absent key for status,
        // streamPreviewImage and trailer. That lets an explicit null overwrite the object's value.
        var streamPreviewImageSet: Boolean = false
        var statusSet: Boolean = false
        var trailerInfoSet: Boolean = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped with their values, so extra fields in the payload
                    // are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                // A JSON null for a required key fails here with unexpectedNull. A key that is
                // missing entirely passes this loop and fails at construction with missingProperty
                // instead.
                1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                2 -> {
                    description = nullableStringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> epochTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("epochTime", "time", reader)
                4 -> streamId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("streamId", "streamId", reader)
                5 -> nChannelId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("channelId", "channelId", reader)
                6 -> {
                    shapeId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x40.inv()
                }
                7 -> {
                    tag = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x80.inv()
                }
                8 -> {
                    goLiveEnabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("goLiveEnabled", "goLiveEnabled", reader)
                    mask = mask and 0x100.inv()
                }
                9 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                // contentRelevanceFor, duration, tags and trendIds reject an explicit null, even
                // though an absent key is accepted and leaves the existing value.
                10 -> contentRelevanceFor = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "contentRelevanceFor", "contentRelevanceFor", reader)
                11 -> durationMin = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("durationMin", "duration", reader)
                12 -> {
                    status = nullableStringAdapter.fromJson(reader)
                    statusSet = true
                }
                13 -> {
                    streamPreviewImageUrl = nullableStringAdapter.fromJson(reader)
                    streamPreviewImageSet = true
                }
                14 -> tags = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tags", "tags", reader)
                15 -> {
                    trailerInfo = trailerInfoAdapter.fromJson(reader)
                    trailerInfoSet = true
                }
                16 -> trendIds = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "trendIds", "trendIds", reader)

            }
        }
        reader.endObject()
        // -0x1c6 is ~0x1c5, and 0x1c5 = 0x100+0x80+0x40+0x4+0x1, so this matches only when all
        // five defaulted keys were read. For example, a payload with only message besides the
        // required keys leaves the mask at -2. That takes the reflective path, where set bits make
        // the constructor use its defaults for desc, shapeId, tag and goLiveEnabled.
        val result = if (mask == -0x1c6) {
            // All parameters with defaults are set, invoke the constructor directly
            ScheduleCancelledModel(
                message,
                title?:throw Util.missingProperty(
                    "title", "title", reader),
                description,
                epochTime?:throw Util.missingProperty(
                    "epochTime", "time", reader),
                streamId
                    ?: throw Util.missingProperty("streamId", "streamId", reader),
                nChannelId
                    ?: throw Util.missingProperty("channelId", "channelId", reader),
                shapeId,
                tag,
                goLiveEnabled!!,
                type?:throw Util.missingProperty("type", "type", reader)
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            var llocalConstructorRef = constructorRef
            if (llocalConstructorRef == null) {
                // The parameter list mirrors the primary constructor, with primitive long and
                // boolean. The int receives the mask, and Moshi's marker type fills the trailing
                // slot that Kotlin adds to the defaults constructor.
                llocalConstructorRef = ScheduleCancelledModel::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Long::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Boolean::class.javaPrimitiveType,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                constructorRef = llocalConstructorRef
            }
            // Required values are checked here as on the direct path. The mask is passed
            // unchanged, and null fills the marker slot.
            llocalConstructorRef.newInstance(
                message,
                title ?: throw Util.missingProperty("title", "title", reader),
                description,
                epochTime ?: throw Util.missingProperty(
                    "epochTime", "time", reader),
                streamId ?: throw Util.missingProperty(
                    "streamId", "streamId", reader),
                nChannelId ?: throw Util.missingProperty(
                    "channelId", "channelId", reader),
                shapeId,
                tag,
                goLiveEnabled!!,
                type ?: throw Util.missingProperty(
                    "type", "type", reader),
                mask,
                null
            )
        }
        // Absent non-null fields keep the values the model already holds
        result.apply {
            // Elvis keeps the value the object already holds when the key was absent, since these
            // locals stay null unless read.
            this.contentRelevanceFor = contentRelevanceFor ?: this.contentRelevanceFor
            this.durationMin = durationMin ?: this.durationMin
            // Unlike the elvis cases, these three are assigned whenever the key appeared. A JSON
            // null therefore clears the field, while an absent key leaves it alone.
            if (statusSet){
                this.status = status
            }
            if (streamPreviewImageSet){
                this.streamPreviewImage = streamPreviewImageUrl
            }
            this.tags = tags ?: this.tags
            if (trailerInfoSet){
                this.trailer = trailerInfo
            }
            this.trendIds = trendIds ?: this.trendIds
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: ScheduleCancelledModel?) {
        // A null model is rejected with a NullPointerException rather than written as a JSON null.
        // Writing nullable values needs nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same names fromJson accepts, including time and duration for
        // epochTime and durationMin. Output from toJson can therefore be read back by fromJson.
        writer.beginObject()
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("desc")
        nullableStringAdapter.toJson(writer, value_.desc)
        writer.name("time")
        longAdapter.toJson(writer, value_.epochTime)
        writer.name("streamId")
        stringAdapter.toJson(writer, value_.streamId)
        writer.name("channelId")
        stringAdapter.toJson(writer, value_.channelId)
        writer.name("shapeId")
        nullableStringAdapter.toJson(writer, value_.shapeID)
        writer.name("tag")
        nullableStringAdapter.toJson(writer, value_.tag)
        writer.name("goLiveEnabled")
        booleanAdapter.toJson(writer, value_.goLiveEnabled)
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("contentRelevanceFor")
        stringAdapter.toJson(writer, value_.contentRelevanceFor)
        writer.name("duration")
        intAdapter.toJson(writer, value_.durationMin)
        writer.name("status")
        nullableStringAdapter.toJson(writer, value_.status)
        writer.name("streamPreviewImage")
        nullableStringAdapter.toJson(writer, value_.streamPreviewImage)
        writer.name("tags")
        listOfStringAdapter.toJson(writer, value_.tags)
        writer.name("trailer")
        trailerInfoAdapter.toJson(writer, value_.trailer)
        writer.name("trendIds")
        listOfStringAdapter.toJson(writer, value_.trendIds)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(ScheduleCancelledModel)"
    }
}
