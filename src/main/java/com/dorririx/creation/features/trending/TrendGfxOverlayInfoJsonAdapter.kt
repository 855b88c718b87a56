/*
 * Converts TrendGfxOverlayInfo to and from a JSON object with the optional keys audio and fx. Each
 * value goes to the adapter Moshi supplies for TrendAudioOverlayData or TrendFxOverlayData. Both
 * properties are nullable, so a missing or null key never fails here, and an empty object gives an
 * instance with both overlays null.
 */
package com.dorririx.creation.features.trending

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TrendGfxOverlayInfoJsonAdapter(moshi: Moshi) :
        JsonAdapter<TrendGfxOverlayInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("audio", "fx")

    private val audioOverlayAdapter: JsonAdapter<TrendAudioOverlayData> =
            moshi.adapter(TrendAudioOverlayData::class.java, emptySet(), "audioOverlay")

    private val fxOverlayAdapter: JsonAdapter<TrendFxOverlayData> =
            moshi.adapter(TrendFxOverlayData::class.java, emptySet(), "fxOverlay")

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(TrendGfxOverlayInfo)")
    }

    override fun fromJson(reader: JsonReader): TrendGfxOverlayInfo {
        var audioOverlay: TrendAudioOverlayData? = null
        var fxOverlay: TrendFxOverlayData? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated key overwrites the earlier value, so the last audio or fx entry in
                // the object wins.
                0 -> audioOverlay = audioOverlayAdapter.fromJson(reader)
                1 -> fxOverlay = fxOverlayAdapter.fromJson(reader)
                -1 -> { // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return TrendGfxOverlayInfo(
                audioOverlay = audioOverlay,
                fxOverlay = fxOverlay
        )
    }

    override fun toJson(writer: JsonWriter, value_: TrendGfxOverlayInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Both keys are always written, audio first and then fx, and the nested adapters decide
        // how a null overlay comes out.
        writer.name("audio")
        audioOverlayAdapter.toJson(writer, value_.audioOverlay)
        writer.name("fx")
        fxOverlayAdapter.toJson(writer, value_.fxOverlay)
        writer.endObject()
    }
}
