/*
 * Turns JSON objects with "progress" and "text" keys into CancellableModel and back. fromJson
 * reads keys in any order, skips unknown ones, and uses mask0 to record whether progress appeared.
 * If progress appeared, the normal constructor runs; otherwise a reflective constructor that
 * applies the model's defaults is looked up once and cached in constructorRef. toJson always
 * writes both keys.
 */
package com.dorririx.creation.features.liveStream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("DeprecatedCallableAddReplaceWith", "UNCHECKED_CAST", "PlatformExtensionReceiverOfInline")
public class CancellableModelJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CancellableModel>() {
    /**
     * selectName returns 0 for "progress", 1 for "text" and -1 for any other key, matching the
     * when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("progress", "text")

    private val progressAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(),
        "progress")

    private val textAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "text")

    /**
     * Volatile so a constructor cached on one thread is visible to others; a race only means the
     * lookup runs twice.
     */
    @Volatile
    private var constructorRef: Constructor<CancellableModel>? = null

    override public fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("CancellableModel").append(')')
    }

    override fun fromJson(reader: JsonReader): CancellableModel {
        var progress: Int? = 0
        // All bits start set, and a set bit means that parameter was absent and should take its
        // default.
        var mask0 = -1
        var text: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    progress = progressAdapter.fromJson(reader)
                    if (progress == null) {
                        throw Util.unexpectedNull("progress", "progress",
                            reader)
                    }
                    // A cleared bit 0 means progress was read, so its default is not used
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    text = textAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // Only bit 0 cleared means progress was read, e.g. {"progress":3,"text":null} leaves mask0
        // at -2 and takes the direct constructor.
        return if (mask0 == 0xfffffffe.toInt()) {
            CancellableModel(
                progress = progress!!,
                text = text)
        }
        else {
            // For example, {"text":5} leaves mask0 at -1, so this path passes progress 0 along
            // with the mask, and the set bit 0 makes the constructor use progress's own default
            // instead of that 0.
            val localConstructor = constructorRef
                ?: CancellableModel::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    Int::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also {
                    constructorRef = it
                }
            // Arguments follow the looked-up signature: progress, text, the mask, then null for
            // the marker parameter.
            localConstructor.newInstance(
                progress,
                    text,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: CancellableModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("progress")
        progressAdapter.toJson(writer, value_.progress)
        writer.name("text")
        textAdapter.toJson(writer, value_.text)
        writer.endObject()
    }
}
