/*
 * Reads and writes BaseResponse JSON objects with Moshi. The payload goes to an adapter resolved
 * from the single type argument supplied at construction. fromJson walks the object's names and
 * routes "data" and "gsc" to their sub-adapters, skipping any other key. It fails if either of the
 * two is null or never appears. toJson always writes data first, then gsc.
 */
package com.dorririx.creation.fx.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Type

internal class BaseResponseJsonAdapter<T : FxRemoteItem>(moshi: Moshi,
	types: Array<out Type>) : JsonAdapter<BaseResponse<T>>() {
	init {
		// This init block runs before the property initializers below. A wrong count therefore
		// fails with this message instead of an index error at types[0].
		require(types.size == 1) {
			"TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}"
		}
	}
	
	private val options: JsonReader.Options = JsonReader.Options.of("data", "gsc")
	
	private val dataAdapter: JsonAdapter<T> = moshi.adapter<T>(types[0],
		emptySet(), "data") as JsonAdapter<T>
	
	private val gscAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "gsc")
	
	override fun toString(): String =
		buildString(34) {
			append("GeneratedJsonAdapter(").append("BaseResponse").append(')')
		}
	
	override fun fromJson(reader: JsonReader): BaseResponse<T> {
		reader.beginObject()
		
		var data_: T? = null
		var gsc: Int? = null
		while (reader.hasNext()) {
			// selectName returns 0 for "data", 1 for "gsc" and -1 for anything else. Reordering
			// the options list would swap which branch handles each key.
			when (reader.selectName(options)) {
				0 -> {
					data_ = dataAdapter.fromJson(reader) ?:
						throw Util.unexpectedNull("data_",
							"data", reader)
				}
				1 -> gsc = gscAdapter.fromJson(reader) ?:
					throw Util.unexpectedNull("gsc", "gsc", reader)
				-1 -> {
					// Unknown name, skip it.
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		// A key that never appeared leaves its local null, which raises a missing-property error
		// naming both the Kotlin and JSON names.
		return BaseResponse<T>(
			data = data_ ?: throw Util.missingProperty("data_", "data", reader),
			gsc = gsc ?: throw Util.missingProperty("gsc", "gsc", reader)
		)
	}
	
	override fun toJson(writer: JsonWriter, value_: BaseResponse<T>?) {
		if (value_ == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		writer.beginObject()
		writer.name("data")
		dataAdapter.toJson(writer, value_.data)
		writer.name("gsc")
		gscAdapter.toJson(writer, value_.gsc)
		writer.endObject()
	}
}
