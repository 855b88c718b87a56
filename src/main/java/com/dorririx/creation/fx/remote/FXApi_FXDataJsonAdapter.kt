/*
 * Converts FXApi.FXData to and from a JSON object with a required "features" array of FXDataModel
 * and an optional "next" string. Sub-adapters come from Moshi at construction. fromJson accepts
 * the two keys in any order and drops other keys with skipName and skipValue. It builds the result
 * only once the whole object is consumed.
 */
package com.dorririx.creation.fx.remote

import com.dorririx.creation.fx.model.FXDataModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class FXApi_FXDataJsonAdapter(moshi: Moshi) :
	JsonAdapter<FXApi.FXData>() {
	private val options: JsonReader.Options = JsonReader.Options.of("features", "next")
	
	private val fxDataListAdapter: JsonAdapter<List<FXDataModel>> =
		moshi.adapter<List<FXDataModel>>(Types.newParameterizedType(List::class.java, FXDataModel::class.java),
		emptySet(), "fxDataList") as JsonAdapter<List<FXDataModel>>
	
	private val nextUrlAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java ,
		emptySet(), "nextUrl")
	
	override fun toString(): String = buildString(34) {
		append("GeneratedJsonAdapter(").append("FXApi.FXData").append(')') }
	
	override fun fromJson(reader: JsonReader): FXApi.FXData {
		reader.beginObject()
		
		var fxDataList: List<FXDataModel>? = null
		var nextUrl: String? = null
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				0 -> {
					// An explicit JSON null for features throws right here, while a missing
					// features key is caught later at construction.
					fxDataList = fxDataListAdapter.fromJson(reader) ?:
						throw Util.unexpectedNull("fxDataList", "features", reader)
				}
				// A null or missing next is allowed and leaves nextUrl null.
				1 -> nextUrl = nextUrlAdapter.fromJson(reader)
				-1 -> {
					// Unknown name, skip it.
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		return FXApi.FXData(
			fxDataList = fxDataList ?: throw Util.missingProperty("fxDataList", "features", reader),
			nextUrl = nextUrl
		)
	}
	
	/**
	 * Writes features first, then next, on every call whatever the values.
	 */
	override fun toJson(writer: JsonWriter, value_: FXApi.FXData?) {
		if (value_ == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		writer.beginObject()
		writer.name("features")
		fxDataListAdapter.toJson(writer, value_.fxDataList)
		writer.name("next")
		nextUrlAdapter.toJson(writer, value_.nextUrl)
		writer.endObject()
	}
}
