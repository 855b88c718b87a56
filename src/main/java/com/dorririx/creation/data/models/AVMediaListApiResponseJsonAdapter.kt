/*
 * Moshi adapter that reads and writes AVMediaListApiResponse one field at a time. fromJson reads a
 * single JSON object and sends each key through options to either the list adapter or the nextUrl
 * adapter, both obtained from the Moshi instance. toJson writes the same two keys back in a fixed
 * order.
 */
package com.dorririx.creation.data.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class AVMediaListApiResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AVMediaListApiResponse>() {
    /**
     * The index order matters: selectName returns 0 for "list" and 1 for "next", which matches the
     * when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("list", "next")

    /**
     * Decodes each array element with whatever adapter the Moshi instance supplies for
     * AVMediaListItemResponse.
     */
    private val listAdapter: JsonAdapter<List<AVMediaListItemResponse>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            AVMediaListItemResponse::class.java), emptySet(), "list")

    private val nextUrlAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "nextUrl")

    override fun fromJson(reader: JsonReader): AVMediaListApiResponse {
        // A key that never appears leaves its value null, and a repeated key overwrites the
        // earlier value.
        var list: List<AVMediaListItemResponse>? = null
        var nextUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> list = listAdapter.fromJson(reader)
                1 -> nextUrl = nextUrlAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AVMediaListApiResponse(
            list = list,
            nextUrl = nextUrl
        )
    }

    override fun toJson(writer: JsonWriter, value_: AVMediaListApiResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("list")
        listAdapter.toJson(writer, value_.list)
        writer.name("next")
        nextUrlAdapter.toJson(writer, value_.nextUrl)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(44) {
            append("GeneratedJsonAdapter(").append("AVMediaListApiResponse").append(')')
        }
    }
}
