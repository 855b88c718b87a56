/*
 * Converts TrendingModel to and from a JSON object with the keys hashtagInfo and overlay, both of
 * which must be present and non-null. Each value goes to the adapter Moshi supplies for
 * HashtagInfo or TrendGfxOverlayInfo. A single call therefore reads or writes the whole nested
 * tree, down to the audio and fx overlays. Unknown keys are skipped when reading, and writing
 * emits exactly these two keys.
 */
package com.dorririx.creation.features.trending

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TrendingModelJsonAdapter(moshi: Moshi) : JsonAdapter<TrendingModel>() {
    private val options: JsonReader.Options = JsonReader.Options.of("hashtagInfo", "overlay")

    private val hashTagInfoAdapter: JsonAdapter<HashtagInfo> = moshi.adapter(
            HashtagInfo::class.java, emptySet(), "hashTagInfo")

    private val trendGfxOverlayAdapter: JsonAdapter<TrendGfxOverlayInfo> = moshi.adapter(
            TrendGfxOverlayInfo::class.java, emptySet(), "trendGfxOverlay")

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(TrendingModel)")
    }

    override fun fromJson(reader: JsonReader): TrendingModel {
        var hashTagInfo: HashtagInfo? = null
        var trendGfxOverlay: TrendGfxOverlayInfo? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null here fails at once, before the rest of the object is read, and the
                // error names both the Kotlin property and the JSON key.
                0 -> hashTagInfo = hashTagInfoAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("hashTagInfo", "hashtagInfo", reader)
                1 -> trendGfxOverlay = trendGfxOverlayAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("trendGfxOverlay", "overlay", reader)
                -1 -> { // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing keys are caught only after endObject, so an object holding hashtagInfo but no
        // overlay is read to its end and then fails on trendGfxOverlay.
        return TrendingModel(
                hashTagInfo = hashTagInfo ?: throw Util.missingProperty(
                        "hashTagInfo", "hashtagInfo", reader),
                trendGfxOverlay = trendGfxOverlay ?: throw Util.missingProperty(
                        "trendGfxOverlay", "overlay", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: TrendingModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("hashtagInfo")
        hashTagInfoAdapter.toJson(writer, value_.hashTagInfo)
        writer.name("overlay")
        trendGfxOverlayAdapter.toJson(writer, value_.trendGfxOverlay)
        writer.endObject()
    }
}
