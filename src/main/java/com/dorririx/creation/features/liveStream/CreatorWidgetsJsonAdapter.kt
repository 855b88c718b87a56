/*
 * Converts CreatorWidgets to and from a JSON object with keys timer, scoreCard and contextCard,
 * handing each value to a Moshi adapter for its widget type. While reading, a bit mask records
 * which keys appeared, so absent keys keep the class default of null. Writing always emits all
 * three keys and passes any null straight to the nested adapter.
 */
package com.dorririx.creation.features.liveStream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class CreatorWidgetsJsonAdapter(moshi: Moshi) : JsonAdapter<CreatorWidgets>() {
    /**
     * The index order here is what selectName returns, so cases 0, 1 and 2 below depend on it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("timer", "scoreCard",
            "contextCard")

    private val timerAdapter: JsonAdapter<Timer?> = moshi.adapter(Timer::class.java, emptySet(),
            "timer")

    private val scoreCardAdapter: JsonAdapter<ScoreCard?> =
            moshi.adapter(ScoreCard::class.java, emptySet(), "scoreCard")

    private val contextCardAdapter: JsonAdapter<ContextCard?> =
            moshi.adapter(ContextCard::class.java, emptySet(), "contextCard")

    @Volatile
    private var constructorRef: Constructor<CreatorWidgets>? = null

    override fun toString(): String = buildString(36) {
            append("GeneratedJsonAdapter(").append("CreatorWidgets").append(')') }

    override fun fromJson(reader: JsonReader): CreatorWidgets {
        var timer: Timer? = null
        var scoreCard: ScoreCard? = null
        var contextCard: ContextCard? = null
        // All bits start set, and bit 0, 1 or 2 is cleared when timer, scoreCard or contextCard is
        // read. A bit still set tells the defaults constructor to use that parameter's declared
        // default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    timer = timerAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    scoreCard = scoreCardAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    contextCard = contextCardAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: if only timer is present, mask0 ends at 0xfffffffe, which fails this test, so
        // the reflective path runs with bits 1 and 2 still set. All three keys together give
        // 0xfffffff8.
        if (mask0 == 0xfffffff8.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return CreatorWidgets(
                    timer,
                    scoreCard,
                    contextCard
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<CreatorWidgets> = this.constructorRef ?:
                    CreatorWidgets::class.java.getDeclaredConstructor(Timer::class.java,
                    ScoreCard::class.java, ContextCard::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The trailing null fills the marker parameter that gives this constructor its
            // distinct signature.
            return localConstructor.newInstance(
                    timer,
                    scoreCard,
                    contextCard,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: CreatorWidgets?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("timer")
        timerAdapter.toJson(writer, value_.timer)
        writer.name("scoreCard")
        scoreCardAdapter.toJson(writer, value_.scoreCard)
        writer.name("contextCard")
        contextCardAdapter.toJson(writer, value_.contextCard)
        writer.endObject()
    }
}
