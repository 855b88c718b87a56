/*
 * Converts TransitionAnimation to and from a JSON object with keys "animationMeta" and "duration",
 * handing each value to an adapter obtained from the given Moshi. fromJson collects the fields in
 * any order into nullable locals and builds the object only after the closing brace, so absent
 * fields can be reported. toJson writes both keys in a fixed order.
 */
package com.dorririx.creation.graphics.transitions

import com.dorririx.creation.graphics.animation.AnimationMeta
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TransitionAnimationJsonAdapter(moshi: Moshi) : JsonAdapter<TransitionAnimation>() {
    /**
     * Positions in this list are what selectName returns below: 0 for animationMeta, 1 for
     * duration, and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("animationMeta", "duration")
    private val animationMetaAdapter: JsonAdapter<AnimationMeta> = moshi.adapter<AnimationMeta>(AnimationMeta::class.java, emptySet(), "animationMeta")
    private val durationAdapter: JsonAdapter<Float> = moshi.adapter<Float>(Float::class.java, emptySet(), "duration")

    override fun toString(): String {
        return buildString(41) {
            append("GeneratedJsonAdapter(")
            append("TransitionAnimation")
            append(')')
        }
    }

    override fun fromJson(reader: JsonReader): TransitionAnimation {
        var animationMeta: AnimationMeta? = null
        var duration: Float? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields in the
                    // JSON do not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null throws at once; a repeated key overwrites the earlier
                // value.
                0 -> animationMeta = animationMetaAdapter.fromJson(reader) ?: throw Util.unexpectedNull("animationMeta",
                                                                                                        "animationMeta",
                                                                                                        reader)
                1 -> duration = durationAdapter.fromJson(reader) ?: throw Util.unexpectedNull("duration", "duration",
                                                                                               reader)
            }
        }
        reader.endObject()
        // A key never seen leaves its local null and throws a missing-property error here, e.g.
        // {"duration": 1.5} alone fails on animationMeta.
        return TransitionAnimation(
                animationMeta = animationMeta ?: throw Util.missingProperty("animationMeta", "animationMeta", reader),
                duration = duration ?: throw Util.missingProperty("duration", "duration", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: TransitionAnimation?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("animationMeta")
        animationMetaAdapter.toJson(writer, value_.animationMeta)
        writer.name("duration")
        durationAdapter.toJson(writer, value_.duration)
        writer.endObject()
    }
}
