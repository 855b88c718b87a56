/*
 * Converts a SceneBuilderModel to and from a JSON object whose keys drawables, sources and
 * needCollision map to drawableModels, sourceModels and needCollisionDetection. Each value goes
 * through a Moshi adapter built once in the constructor from the given Moshi. While reading, a bit
 * mask records which optional keys appeared. If both appeared, the primary constructor is called
 * directly. Otherwise a defaults constructor is found by reflection, cached in a volatile field,
 * and called with the mask.
 */
package com.dorririx.creation.graphics.scenes

import com.dorririx.creation.graphics.sources.SourceBuilderModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SceneBuilderModelJsonAdapter(moshi: Moshi) : JsonAdapter<SceneBuilderModel>() {
    /**
     * selectName returns this list's index of a matched key (0 to 2), or -1 for any other key, so
     * this order must match the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("drawables",
            "sources",
            "needCollision")

    private val drawableModelsAdapter: JsonAdapter<List<DrawableBuilderModel>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            DrawableBuilderModel::class.java), emptySet(), "drawableModels")

    private val sourceModelsAdapter: JsonAdapter<List<SourceBuilderModel>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            SourceBuilderModel::class.java), emptySet(), "sourceModels")

    private val needCollisionDetectionAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.java, emptySet(),
            "needCollisionDetection")

    override fun toString(): String =
            StringBuilder(39).append("GeneratedJsonAdapter(").append("SceneBuilderModel").append(')').toString()

    /**
     * Kotlin defaults constructor, looked up on the first read that lacks an optional key and
     * reused after that; volatile so a reference written by one thread is seen by others.
     */
    @Volatile
    private var constructorRef: Constructor<SceneBuilderModel>? = null
    override fun fromJson(reader: JsonReader): SceneBuilderModel {
        var needCollisionDetection: Boolean? = false
        reader.beginObject()
        // Starts with every bit set; reading sources clears bit 1 and reading needCollision clears
        // bit 2, while the required drawables has no bit.
        var mask: Int = -1
        var drawableModels: List<DrawableBuilderModel>? = null
        var sourceModels: List<SourceBuilderModel>? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 ->
                    drawableModels =
                            this.drawableModelsAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("drawableModels", "drawables", reader)
                1 -> {
                    // Unlike drawables and needCollision, a JSON null here is accepted and kept as
                    // null.
                    sourceModels = this.sourceModelsAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    needCollisionDetection =
                            this.needCollisionDetectionAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("needCollisionDetection",
                                    "needCollision",
                                    reader)
                    mask = mask and 4.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both optional keys seen means -1 with bits 1 and 2 cleared, which is 0xFFFFFFF9, so
        // every value is known and the primary constructor can be used.
        return if (mask == 0xFFFFFFF9.toInt()) {
            SceneBuilderModel(
                    drawableModels = drawableModels ?:
                            throw Util.missingProperty("drawableModels", "drawables", reader),
                    sourceModels = sourceModels,
                    needCollisionDetection = needCollisionDetection!!
            )
        } else {
            val localConstructor: Constructor<SceneBuilderModel> = this.constructorRef ?:
            SceneBuilderModel::class.java.getDeclaredConstructor(List::class.java, List::class.java, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // Bits still set in mask make the constructor use the declared defaults for those
            // parameters; a missing drawables still fails with a missing-property error.
            localConstructor.newInstance(
                    drawableModels ?: throw Util.missingProperty("drawableModels", "drawables",
                            reader),
                    sourceModels,
                    needCollisionDetection,
                    mask,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: SceneBuilderModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("drawables")
        this.drawableModelsAdapter.toJson(writer, value_.drawableModels)
        writer.name("sources")
        this.sourceModelsAdapter.toJson(writer, value_.sourceModels)
        writer.name("needCollision")
        this.needCollisionDetectionAdapter.toJson(writer, value_.needCollisionDetection)
        writer.endObject()
    }
}
