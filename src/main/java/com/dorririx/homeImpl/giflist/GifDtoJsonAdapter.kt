/*
 * Turns a JSON object into a GifDto and back. Reading matches keys against the fixed options list
 * and parses each known value with a shared String adapter. A bit mask records which fields were
 * present, which decides how the object is built. Writing always emits both keys in a fixed order,
 * including null values. The reflective constructor is looked up lazily and cached, so the
 * reflection cost is paid only once per adapter in the common case.
 */
package com.dorririx.homeImpl.giflist

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

/**
 * Moshi JSON adapter for [GifDto].
 */
class GifDtoJsonAdapter(moshi: Moshi) : JsonAdapter<GifDto>() {

    /**
     * The index of each name here is the value selectName returns, so the order must match the
     * when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "url",
        "preview",
    )

    /**
     * Volatile so a constructor cached on one thread is seen by others; two threads reading at
     * once may both look it up, and the last write wins.
     */
    @Volatile
    private var constructorCache: Constructor<GifDto>? = null

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "url")

    override fun fromJson(reader: JsonReader): GifDto {
        var url: String? = null
        var preview: String? = null
        // -1 sets every bit, meaning every parameter still uses its default; each field read
        // clears its own bit.
        var mask: Int = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    url = stringAdapter.fromJson(reader)
                    // Clears bit 0, so reading only url leaves mask = -2.
                    mask = mask and -2
                }

                1 -> {
                    preview = stringAdapter.fromJson(reader)
                    // Clears bit 1; with url also read, mask becomes -4.
                    mask = mask and -3
                }

                -1 -> {
                    // Keys not in options make selectName return -1, and both the name and its
                    // value are skipped, so extra JSON fields are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -4 means both fields were seen, so the plain constructor can be used without any
        // defaults.
        if (mask == -4) {
            return GifDto(url, preview)
        } else {
            var cached = constructorCache
            if (cached == null) {
                // The synthetic constructor takes the mask and a marker argument; any parameter
                // whose bit is still set gets its Kotlin default instead of the passed value.
                cached = GifDto::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    DefaultConstructorMarker::class.java,
                ).also { constructorCache = it }
            }
            return cached.newInstance(url, preview, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: GifDto?) {
        if (value == null) {
            // A null GifDto itself is rejected here; null field values are still written as
            // normal.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        run {
            writer.name("url")
            stringAdapter.toJson(writer, value.url)
        }
        run {
            writer.name("preview")
            stringAdapter.toJson(writer, value.preview)
        }
        writer.endObject()
    }

    override fun toString(): String {
        return buildString {
            append("GeneratedJsonAdapter(")
            append("GifDto")
            append(')')
        }
    }
}
