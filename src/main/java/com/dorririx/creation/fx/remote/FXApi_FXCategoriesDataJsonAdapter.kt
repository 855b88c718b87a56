/*
 * Converts FXApi.FXCategoriesData to and from a JSON object with a required "categories" list of
 * FXCategory and an optional "next" string. Moshi supplies the list and string adapters once, at
 * construction. fromJson fills locals as matching names arrive, in any order, and discards unknown
 * keys. It builds the result only after endObject.
 */
package com.dorririx.creation.fx.remote

import com.dorririx.creation.fx.model.FXCategory
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class FXApi_FXCategoriesDataJsonAdapter(moshi: Moshi) :
	JsonAdapter<FXApi.FXCategoriesData>() {
	/**
	 * selectName returns the index into this list: 0 for categories, 1 for next and -1 for any
	 * other name. Reordering these strings changes which branch handles each key.
	 */
	private val options: JsonReader.Options = JsonReader.Options.of("categories", "next")
	
	private val fxCatListAdapter: JsonAdapter<List<FXCategory>> =
		moshi.adapter<List<FXCategory>>(Types.newParameterizedType(List::class.java, FXCategory::class.java),
		emptySet(), "fxCatList") as JsonAdapter<List<FXCategory>>
	
	private val nextUrlAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java ,
		emptySet(), "nextUrl")
	
	override fun toString(): String = buildString(44) {
		append("GeneratedJsonAdapter(").append("FXApi.FXCategoriesData").append(')') }
	
	override fun fromJson(reader: JsonReader): FXApi.FXCategoriesData {
		reader.beginObject()
		
		var fxCatList: List<FXCategory>? = null
		var nextUrl: String? = null
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				0 -> {
					// An explicit JSON null here throws at once, while a missing categories key is
					// caught later when the object is built.
					fxCatList = fxCatListAdapter.fromJson(reader) ?:
						throw Util.unexpectedNull("fxCatList", "categories", reader)
				}
				// Unlike categories, next may be null or absent and simply stays null either way.
				1 -> nextUrl = nextUrlAdapter.fromJson(reader)
				-1 -> {
					// Unknown name, skip it.
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		return FXApi.FXCategoriesData(
			fxCatList = fxCatList ?: throw Util.missingProperty("fxCatList", "categories",
				reader),
			nextUrl = nextUrl
		)
	}
	
	/**
	 * Null input is rejected; otherwise categories is always written before next.
	 */
	override fun toJson(writer: JsonWriter, value_: FXApi.FXCategoriesData?) {
		if (value_ == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		writer.beginObject()
		writer.name("categories")
		fxCatListAdapter.toJson(writer, value_.fxCatList)
		writer.name("next")
		nextUrlAdapter.toJson(writer, value_.nextUrl)
		writer.endObject()
	}
}
