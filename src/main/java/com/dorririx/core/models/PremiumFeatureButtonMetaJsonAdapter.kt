/*
 * Converts PremiumFeatureButtonMeta to and from JSON objects with Moshi, using delegate adapters
 * built once per field type from the Moshi instance passed in. Reading walks the object key by key
 * and matches each key to a field by its index in options. It keeps values in local variables,
 * skips unknown keys, then checks the three required fields before building the model. Writing
 * uses the same keys in the same order, so the key strings here must stay in step with the @Json
 * names on the model.
 */
package com.dorririx.core.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * ADAPTER FOR [PremiumFeatureButtonMeta]
 */
@Suppress("NAME_SHADOWING", "DEPRECATION")

internal class PremiumFeatureButtonMetaJsonAdapter(moshi: Moshi) : JsonAdapter<PremiumFeatureButtonMeta>() {
    /**
     * The index in this list is what selectName returns, so the order must match the when branches
     * in fromJson: price is 0 and defaultArticle is 11, and inserting a key shifts every later
     * branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("price", "discountedPrice", "title",
                                              "link", "img", "uploadSrc", "ty",
                                              "cf", "uiType", "localImgPath", "displayText", "defaultArticle")

    /**
     * One adapter serves every field of its type, so this one reads and writes both price and
     * discountedPrice.
     */
    private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType, emptySet(), "price")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "title")

    /**
     * Built from the same String type as nullableStringAdapter; keeping it separate marks the
     * fields whose null result fromJson turns into an error.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "link")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "cf")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "defaultArticle")

    override fun fromJson(reader: JsonReader): PremiumFeatureButtonMeta? {
        // Every local starts null so that a missing key can be told apart from a present one;
        // defaultArticle stays Boolean? for the same reason, which lets the constructor call
        // supply true.
        var defaultArticle: Boolean? = null
        var price: Float? = null
        var discountedPrice: Float? = null
        var title: String? = null
        var link: String? = null
        var imgLink: String? = null
        var uploadSrc: String? = null
        var type: String? = null
        var count: Int? = null
        var uiType: String? = null
        var localImgPath: String? = null
        var displayText: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for any key not listed in options.
            when (reader.selectName(this.options)) {
                0 -> price = this.nullableFloatAdapter.fromJson(reader)
                1 -> discountedPrice = this.nullableFloatAdapter.fromJson(reader)
                2 -> title = this.nullableStringAdapter.fromJson(reader)
                // A required key that is present with a JSON null fails here, while a required key
                // that is absent fails in the checks after endObject.
                3 -> link = this.stringAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'link' was null at ${reader.path}")
                4 -> imgLink = this.nullableStringAdapter.fromJson(reader)
                5 -> uploadSrc = this.nullableStringAdapter.fromJson(reader)
                6 -> type = this.stringAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'ty' was null at ${reader.path}")
                7 -> count = this.nullableIntAdapter.fromJson(reader)
                8 -> uiType = this.stringAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'uiType' was null at ${reader.path}")
                9 -> localImgPath = this.nullableStringAdapter.fromJson(reader)
                10 -> displayText = this.nullableStringAdapter.fromJson(reader)
                11 -> defaultArticle = this.booleanAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'defaultArticle' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Consumes the unknown key's value so that the next hasNext call sees the
                    // following name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Checked in the order link, ty, uiType, so only the first missing one is reported; for
        // example, an object lacking both ty and uiType throws for 'ty'.
        if (link == null) {
            throw JsonDataException("Required property 'link' missing at ${reader.path}")
        } else if (type == null) {
            throw JsonDataException("Required property 'ty' missing at ${reader.path}")
        } else if (uiType == null) {
            throw JsonDataException("Required property 'uiType' missing at ${reader.path}")
        }
        // The !! operators cannot fail after the checks above; an absent defaultArticle gives
        // true, while an explicit false is kept.
        return PremiumFeatureButtonMeta(price, discountedPrice, title, link!!, imgLink, uploadSrc, type!!, count, uiType!!, localImgPath, displayText, defaultArticle?:true)
    }

    override fun toJson(writer: JsonWriter, value: PremiumFeatureButtonMeta?) {
        if (value == null) {
            // This adapter never emits a JSON null for the whole object itself.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Fields go out under the option keys, with imgLink written as img and localImagePath as
        // localImgPath, so a written object reads back through fromJson.
        writer.name("price")
        this.nullableFloatAdapter.toJson(writer, value.price)
        writer.name("discountedPrice")
        this.nullableFloatAdapter.toJson(writer, value.discountedPrice)
        writer.name("title")
        this.nullableStringAdapter.toJson(writer, value.title)
        writer.name("link")
        this.stringAdapter.toJson(writer, value.link)
        writer.name("img")
        this.nullableStringAdapter.toJson(writer, value.imgLink)
        writer.name("uploadSrc")
        this.nullableStringAdapter.toJson(writer, value.uploadSrc)
        writer.name("ty")
        this.stringAdapter.toJson(writer, value.ty)
        writer.name("cf")
        this.nullableIntAdapter.toJson(writer, value.cf)
        writer.name("uiType")
        this.stringAdapter.toJson(writer, value.uiType)
        writer.name("localImgPath")
        this.nullableStringAdapter.toJson(writer, value.localImagePath)
        writer.name("displayText")
        this.nullableStringAdapter.toJson(writer, value.displayText)
        writer.name("defaultArticle")
        this.booleanAdapter.toJson(writer, value.defaultArticle)
        writer.endObject()
    }

    override fun toString(): String {
        return """GeneratedJsonAdapter(PremiumFeatureButtonMeta)""".trimIndent()
    }
}
