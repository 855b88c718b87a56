/*
 * Converts PremiumFeatureModelV2 to and from a JSON object with six required fields, handing each
 * value to a String or Int adapter obtained from Moshi. fromJson matches keys against a
 * precomputed name table and stores each value in a nullable local. Explicit JSON nulls are
 * rejected as soon as they are read. Unknown keys are skipped, and any field still unset when the
 * object closes raises an error. toJson writes the same six keys in a fixed order, using the JSON
 * key "desc" for the description property.
 */
package com.dorririx.core.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.io.IOException

class PremiumFeatureModelV2JsonAdapter(moshi: Moshi) : JsonAdapter<PremiumFeatureModelV2>() {
    /**
     * The order of these names fixes the indices that selectName returns: "type" is 0 and
     * "buttonKey" is 5. Reordering the names means changing the branches in fromJson to match.
     */
    private val options: Options = Options.of("type", "uiType", "desc", "displayText", "rbc", "buttonKey")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")
    /**
     * Built from the primitive int class, so it produces a non-null Int for rbc.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "rbc")

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): PremiumFeatureModelV2 {
        // Each local stays null until its key is read, so a null after the loop means the key
        // never appeared.
        var type: String? = null
        var uiType: String? = null
        var description: String? = null
        var displayText: String? = null
        var rbc: Int? = null
        var buttonKey: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index of the matching name, or -1 for a key not in the table.
            when (reader.selectName(options)) {
                // If a key appears twice, the later value overwrites the earlier one.
                0 -> type = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'type' was null at ${reader.path}")
                1 -> uiType = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'uiType' was null at ${reader.path}")
                2 -> description = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'description' was null at ${reader.path}")
                3 -> displayText = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'displayText' was null at ${reader.path}")
                4 -> rbc = intAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'rbc' was null at ${reader.path}")
                5 -> buttonKey = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'buttonKey' was null at ${reader.path}")
                -1 -> {
                    // Both the unknown name and its entire value are consumed, so a value such as
                    // {"extra": [1, 2]} is skipped whole.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // These checks run after endObject, so the path in each message is the reader's position
        // after the object has closed.
        return PremiumFeatureModelV2(
            type = type ?: throw JsonDataException("Required property 'type' missing at ${reader.path}"),
            uiType = uiType ?: throw JsonDataException("Required property 'uiType' missing at ${reader.path}"),
            description = description ?: throw JsonDataException("Required property 'description' missing at ${reader.path}"),
            displayText = displayText ?: throw JsonDataException("Required property 'displayText' missing at ${reader.path}"),
            rbc = rbc ?: throw JsonDataException("Required property 'rbc' missing at ${reader.path}"),
            buttonKey = buttonKey ?: throw JsonDataException("Required property 'buttonKey' missing at ${reader.path}")
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: PremiumFeatureModelV2?) {
        // A null model is refused here, and callers needing nulls must use the nullSafe wrapper.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("uiType")
        stringAdapter.toJson(writer, value.uiType)
        // The property description is written under "desc", matching index 2 in the name table.
        writer.name("desc")
        stringAdapter.toJson(writer, value.description)
        writer.name("displayText")
        stringAdapter.toJson(writer, value.displayText)
        writer.name("rbc")
        intAdapter.toJson(writer, value.rbc)
        writer.name("buttonKey")
        stringAdapter.toJson(writer, value.buttonKey)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(PremiumFeatureModelV2)"
}
