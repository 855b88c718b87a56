/*
 * Converts CoinBalanceModel to and from a JSON object with the keys "coins" and "amaC", reading
 * and writing both as strings through one String adapter. fromJson clears one bit of a mask for
 * each key it finds. When both keys arrive, it calls the two-argument constructor directly.
 * Otherwise it looks up the four-argument constructor once by reflection, caches it, and passes it
 * the mask. toJson always writes both keys.
 */
package com.dorririx.creation.features.liveStream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JSON adapter for CoinBalanceModel. Tracks which fields were read in a bit mask and falls back to the
 * synthetic defaults constructor when a field is missing.
 */
class CoinBalanceModelJsonAdapter(moshi: Moshi) : JsonAdapter<CoinBalanceModel>() {

    private val options = JsonReader.Options.of("coins", "amaC")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "tc")
    /**
     * The cache is shared across threads. Two threads racing on the first slow path may each look
     * up the constructor, but both end up storing the same one.
     */
    @Volatile
    private var cachedConstructor: Constructor<CoinBalanceModel>? = null

    override fun fromJson(reader: JsonReader): CoinBalanceModel {
        var tcValue: String? = null
        var aTcValue: String? = null
        // The mask starts as all ones, with bit 0 for "coins" and bit 1 for "amaC". For example,
        // reading only "coins" leaves -1 and 0xfffffffe, which is 0xfffffffe.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> { // tc
                    // A JSON null here throws instead of counting as missing. A repeated key
                    // simply overwrites the earlier value.
                    tcValue = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tc", "coins", reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> { // aTc
                    aTcValue = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("aTc", "amaC", reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                -1 -> { // Unknown name
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Fast path: if all fields were present in the JSON.
        if (mask == 0xfffffffc.toInt()) {
            // Reaching this line means both bits were cleared (-1 and 0xfffffffe and 0xfffffffd
            // gives 0xfffffffc), so both values are non-null and the casts succeed.
            return CoinBalanceModel(tcValue as String, aTcValue as String)
        }

        // Slow path: if some fields were missing.
        val localConstructor = cachedConstructor
            ?: CoinBalanceModel::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { cachedConstructor = it }

        // A missing value is passed as null, and its still-set bit in the mask is handed to the
        // constructor. The final null fills the marker parameter.
        return localConstructor.newInstance(tcValue, aTcValue, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: CoinBalanceModel?): Unit {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("coins")
        stringAdapter.toJson(writer, value.tc)
        writer.name("amaC")
        stringAdapter.toJson(writer, value.aTc)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(CoinBalanceModel)"
}
