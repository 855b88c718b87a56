/*
 * Converts AudioSourceBuilderModel to and from a JSON object with five keys. fromJson reads keys
 * in any order into locals and clears bits in a mask for each defaulted constructor flag it sees.
 * It then calls the plain constructor when both flags were read, or the reflective defaults
 * constructor when either is absent. Afterwards it assigns id and resourcesKey, which are not
 * constructor parameters, onto the built object. toJson writes the same five keys in a fixed
 * order, and the reflective constructor is cached in a field shared across calls.
 */
package com.dorririx.creation.graphics.sources

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class AudioSourceBuilderModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AudioSourceBuilderModel>() {
    /**
     * The index of each name here is the value selectName returns, so the order must match the
     * when branches below: 0 isLoopable through 4 resourcesKey.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("isLoopable", "isCompletionHandler",
            "mediaPeriods", "id", "resourcesKey")

    /**
     * One boolean adapter serves both isLoopable and isCompletionHandler.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "isLoopable")

    private val mediaPeriodsAdapter: JsonAdapter<List<MediaPeriod>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, MediaPeriod::class.java),
            emptySet(), "mediaPeriods")

    private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "id")

    private val resourcesKeyAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "resourcesKey")

    /**
     * Caches the looked-up defaults constructor. A race between threads at worst repeats the
     * lookup and stores an equal value.
     */
    @Volatile
    private var constructorRef: Constructor<AudioSourceBuilderModel>? = null

    override fun fromJson(reader: JsonReader): AudioSourceBuilderModel {
        // These false values are placeholders. When a flag is absent, its mask bit stays set, and
        // the constructor replaces the value with its own default.
        var isLoopable: Boolean? = false
        var isCompletionHandler: Boolean? = false
        var mediaPeriods: List<MediaPeriod>? = null
        var id: String? = null
        reader.beginObject()
        // A cleared bit marks a defaulted constructor parameter that was read
        var mask = -1
        // Separates an explicit JSON null for resourcesKey from an absent key, so that only a
        // present key overwrites the object's value.
        var resourcesKeySet = false
        var resourcesKey: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys and their values are skipped rather than rejected.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    isLoopable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isLoopable", "isLoopable", reader)
                    // Bit 0 belongs to the modelType parameter, so isLoopable uses bit 1. Clearing
                    // it turns -1 into -3.
                    mask = mask and (2.inv())
                }
                1 -> {
                    isCompletionHandler = (booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("isCompletionHandler",
                                    "isCompletionHandler", reader))
                    // Clearing bit 2 after bit 1 gives -3 and not 4, which is -7.
                    mask = mask and (4.inv())
                }
                // mediaPeriods has no default, so it takes no mask bit. Its absence is caught when
                // the object is built.
                2 -> mediaPeriods = (mediaPeriodsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("mediaPeriods", "mediaPeriods", reader))
                // id is kept aside and applied after construction, because it is not a constructor
                // parameter.
                3 -> id = (idAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("id", "id", reader))
                4 -> {
                    resourcesKey = (resourcesKeyAdapter.fromJson(reader))
                    resourcesKeySet = true
                }
            }
        }
        reader.endObject()
        val result: AudioSourceBuilderModel
        // -7 means both flag bits were cleared and only the modelType bit remains set, so the
        // plain call can omit modelType. For example, JSON with only isLoopable leaves the mask at
        // -3 and takes the else branch.
        if (mask == -7) {
            result = AudioSourceBuilderModel(
                    isLoopable = isLoopable as Boolean,
                    isCompletionHandler = isCompletionHandler as Boolean,
                    mediaPeriods = mediaPeriods
                            ?: throw Util.missingProperty("mediaPeriods", "mediaPeriods", reader)
            )
        } else {
            // Kotlin's defaults constructor takes the declared parameters plus an Int mask and a
            // marker argument.
            val localConstructor: Constructor<AudioSourceBuilderModel> = this.constructorRef
                    ?: AudioSourceBuilderModel::class.java.getDeclaredConstructor(String::class.java,
                            Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                            List::class.java, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // modelType is passed as null with its bit still set, so the constructor substitutes
            // "Audio". The trailing null fills the marker slot.
            result = localConstructor.newInstance(
                    null,
                    isLoopable,
                    isCompletionHandler,
                    mediaPeriods ?: throw Util.missingProperty("mediaPeriods", "mediaPeriods", reader),
                    mask,
                    null
            )
        }
        // An absent id keeps whatever the constructed object already holds. resourcesKey is
        // overwritten only when its key appeared, even if its value was null.
        return result.apply {
            this.id = id ?: this.id
            if (resourcesKeySet) {
                this.resourcesKey = resourcesKey
            }
        }
    }

    /**
     * Writes all five keys in a fixed order. modelType is never written, so reading the output
     * back yields "Audio" again.
     */
    override fun toJson(writer: JsonWriter, value_: AudioSourceBuilderModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("isLoopable")
        booleanAdapter.toJson(writer, value_.isLoopable)
        writer.name("isCompletionHandler")
        booleanAdapter.toJson(writer, value_.isCompletionHandler)
        writer.name("mediaPeriods")
        mediaPeriodsAdapter.toJson(writer, value_.mediaPeriods)
        writer.name("id")
        idAdapter.toJson(writer, value_.id)
        writer.name("resourcesKey")
        resourcesKeyAdapter.toJson(writer, value_.resourcesKey)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(AudioSourceBuilderModel)"
    }
}
