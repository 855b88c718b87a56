/*
 * Reads and writes VideoSourceBuilderModel as a JSON object with the keys isLoopable,
 * isCompletionHandler, mediaPeriods, roi, filter, id and resourcesKey. fromJson gathers values in
 * one pass, requires mediaPeriods, and records in mask0 which defaulted constructor parameters
 * were supplied. When both flags were read, it calls the constructor directly. Otherwise it calls
 * the Kotlin defaults constructor through reflection, caching it in constructorRef, so that
 * missing flags and modelType take their declared defaults. roi, the "filter" value (stored as
 * textureParameterSymbol), id and resourcesKey are then assigned on the instance.
 */
package com.dorririx.creation.graphics.sources

import android.graphics.RectF
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

class VideoSourceBuilderModelJsonAdapter(moshi: Moshi) :
    JsonAdapter<VideoSourceBuilderModel>() {
    private val options: JsonReader.Options = JsonReader.Options.of("isLoopable",
        "isCompletionHandler", "mediaPeriods", "roi", "filter", "id",
        "resourcesKey")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
        emptySet(), "isLoopable")

    /**
     * Types.newParameterizedType builds List<MediaPeriod>, so each element is decoded by the
     * MediaPeriod adapter looked up from the same Moshi instance.
     */
    private val mediaPeriodsAdapter: JsonAdapter<List<MediaPeriod>> =
        moshi.adapter<List<MediaPeriod>>(Types.newParameterizedType(List::class.java,
        MediaPeriod::class.java), emptySet(), "mediaPeriods")

    private val rectAdapter: JsonAdapter<RectF> = moshi.adapter<RectF>(RectF::class.java,
        emptySet(), "roi")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet(), "textureParameterSymbol")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "id")

    // Cached synthetic constructor that fills in default values by mask
    @Volatile
    private var constructorRef: Constructor<VideoSourceBuilderModel>? = null

    /**
     * Capacity 45 is 21 characters for the prefix, 23 for the type name and 1 for the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(45) {
            append("GeneratedJsonAdapter(").append("VideoSourceBuilderModel")
                .append(')')
        }

    override fun fromJson(reader: JsonReader): VideoSourceBuilderModel {
        // These initial values are used only if the key appears; when it is absent, the mask makes
        // the constructor use the declared default instead.
        var isLoopable = false

        var isCompletionHandler = false

        var mediaPeriods: List<MediaPeriod>? = null
        var roi: RectF? = null
        var roiSet = false
        var textureParameterSymbol: String? = null
        var textureSet = false
        var id: String? = null
        var resourcesKey: String? = null
        var resourcesKeySet = false
        // A cleared bit marks a constructor parameter that was read from the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    isLoopable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "isLoopable",
                            "isLoopable", reader)
                    // Bit positions follow constructor parameter order: bit 0 is modelType, bit 1
                    // is isLoopable and bit 2 is isCompletionHandler. Clearing bit 1 from -1 gives
                    // -3.
                    mask0 = mask0 and 2.inv()
                }
                1 -> {
                    isCompletionHandler =
                        booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "isCompletionHandler",
                            "isCompletionHandler", reader)
                    mask0 = mask0 and 4.inv()
                }
                2 -> {
                    // mediaPeriods has no default, so its mask bit is never cleared. An explicit
                    // null throws here, and an absent key throws after the loop.
                    mediaPeriods = mediaPeriodsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "mediaPeriods",
                            "mediaPeriods", reader)
                }
                3 -> {
                    roi = rectAdapter.fromJson(reader)
                    roiSet = true
                }
                4 -> {
                    textureParameterSymbol = nullableStringAdapter.fromJson(reader)
                    textureSet = true
                }
                5 -> {
                    id = stringAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                6 -> {
                    resourcesKey = nullableStringAdapter.fromJson(reader)
                    resourcesKeySet = true
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        if (mediaPeriods == null) {
            throw Util.missingProperty("mediaPeriods", "mediaPeriods", reader)
        }
        val result: VideoSourceBuilderModel
        // Clearing bits 1 and 2 of -1 gives -7, the only value meaning both flags were read. Bit 0
        // stays set because modelType is never read.
        if (mask0 == -7) {
            // Both flags were present, only modelType keeps its default
            result = VideoSourceBuilderModel(
                isLoopable = isLoopable,
                isCompletionHandler = isCompletionHandler,
                mediaPeriods = mediaPeriods
            )
        } else {
            // With the volatile field, two threads racing here only repeat the lookup and store
            // equivalent constructors. The signature is the four declared parameters, then an int
            // mask, then the marker type.
            val localConstructor = constructorRef
                ?: VideoSourceBuilderModel::class.java.getDeclaredConstructor(
                    String::class.java,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { constructorRef = it }
            // The null passed for modelType is ignored because bit 0 of the mask is set, so
            // modelType becomes "Video". For example, if only isLoopable was read, mask0 is -3 and
            // isCompletionHandler falls back to false. The trailing null fills the marker
            // parameter.
            result = localConstructor.newInstance(
                null,
                isLoopable,
                isCompletionHandler,
                mediaPeriods,
                mask0,
                null
            )
        }
        if (roiSet) {
            result.roi = roi
        }
        if (textureSet) {
            result.textureParameterSymbol = textureParameterSymbol
        }
        // id is not a constructor parameter, so an absent key keeps the value the instance was
        // built with.
        result.id = id ?: result.id
        if (resourcesKeySet) {
            result.resourcesKey = resourcesKey
        }
        return result
    }

    /**
     * Writes both flags even when they equal their defaults, so reading the output back always
     * takes the direct constructor path.
     */
    override fun toJson(writer: JsonWriter, value: VideoSourceBuilderModel?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("isLoopable")
        booleanAdapter.toJson(writer, value.isLoopable)
        writer.name("isCompletionHandler")
        booleanAdapter.toJson(writer, value.isCompletionHandler)
        writer.name("mediaPeriods")
        mediaPeriodsAdapter.toJson(writer, value.mediaPeriods)
        writer.name("roi")
        rectAdapter.toJson(writer, value.roi)
        writer.name("filter")
        nullableStringAdapter.toJson(writer, value.textureParameterSymbol)
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("resourcesKey")
        nullableStringAdapter.toJson(writer, value.resourcesKey)
        writer.endObject()
    }
}
