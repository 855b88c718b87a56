/*
 * Reads and writes IntermediateAudioEntry as a JSON object through Moshi's streaming reader and
 * writer. fromJson matches each key against a prebuilt options table and hands its value to a
 * String or Boolean adapter. It skips unknown keys, then builds the entry and fails when url or
 * live is null or absent. toJson writes all four fields in a fixed order and rejects a null entry.
 */
package com.dorririx.creation.util

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class IntermediateAudioEntryJsonAdapter(moshi: Moshi) : JsonAdapter<IntermediateAudioEntry>() {

	/**
	 * The positions in this table are the selectName results handled in fromJson: 0 name, 1 id, 2
	 * url, 3 live, and -1 for any other key.
	 */
	private val options: JsonReader.Options = JsonReader.Options.of("name", "id", "url", "live")

	private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "name")

	private val urlAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "url")

	private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "live")

	override fun fromJson(reader: JsonReader): IntermediateAudioEntry {
		var name: String?? = null
		var id: String?? = null
		var url: String?? = null
		var live: Boolean?? = null
		reader.beginObject()
		// A key that appears twice keeps its last value, because each match just reassigns the
		// local.
		while (reader.hasNext()) { when (reader.selectName(this.options)) {
			0 -> name = this.stringAdapter.fromJson(reader)
			1 -> id = this.stringAdapter.fromJson(reader)
			2 -> url = this.urlAdapter.fromJson(reader)
					?: throw Util.unexpectedNull("url", "url", reader)
			3 -> live = this.booleanAdapter.fromJson(reader)
					?: throw Util.unexpectedNull("live", "live", reader)
			-1 -> { reader.skipName()
				reader.skipValue()
			}
		} }
		reader.endObject()
		// The absence of url and live is checked only here, so for example
		// {"name":"a","live":true} fails with a missing-property error for url.
		var result = IntermediateAudioEntry(
			name = name,
			id = id,
			url = url ?: throw Util.missingProperty("url", "url", reader)
						, live = live ?: throw Util.missingProperty("live", "live", reader)
						)

		return result
	}

	override fun toJson(writer: JsonWriter, value: IntermediateAudioEntry?) {
		if (value == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		writer.beginObject()
		writer.name("name")
		this.stringAdapter.toJson(writer, value.name)
		writer.name("id")
		this.stringAdapter.toJson(writer, value.id)
		writer.name("url")
		this.urlAdapter.toJson(writer, value.url)
		writer.name("live")
		this.booleanAdapter.toJson(writer, value.live)
		writer.endObject()
	}

	override fun toString(): String = buildString(44) {
		append("GeneratedJsonAdapter(").append("IntermediateAudioEntry").append(')')
	}
}
