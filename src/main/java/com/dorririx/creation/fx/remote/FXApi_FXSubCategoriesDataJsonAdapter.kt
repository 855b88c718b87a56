/*
 * Converts FXApi.FXSubCategoriesData to and from JSON, mapping the "subCategories" array to the
 * fxCatList property and "next" to nextUrl. fromJson loops over the object's names, decodes each
 * known one with its Moshi-provided adapter and skips the rest. It checks the required list only
 * after endObject. toJson emits the same two keys in fixed order.
 */
package com.dorririx.creation.fx.remote

import com.dorririx.creation.fx.model.FXSubCategory
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class FXApi_FXSubCategoriesDataJsonAdapter(moshi: Moshi) :
	JsonAdapter<FXApi.FXSubCategoriesData>() {
	private val options: JsonReader.Options =
		JsonReader.Options.of("subCategories", "next")
	
	/**
	 * The Kotlin property is fxCatList while the JSON key is subCategories, so the error messages
	 * below name both.
	 */
	private val subCategoryListAdapter: JsonAdapter<List<FXSubCategory>> =
		moshi.adapter(Types.newParameterizedType(List::class.java, FXSubCategory::class.java), emptySet(), "fxCatList")
	
	private val nextUrlAdapter: JsonAdapter<String?> = moshi.adapter(
		String::class.java, emptySet(), "nextUrl")
	
	override fun toString(): String = buildString(47) {
		append("GeneratedJsonAdapter(").append("FXApi.FXSubCategoriesData").append(')') }
	
	override fun fromJson(reader: JsonReader): FXApi.FXSubCategoriesData {
		reader.beginObject()
		
		var subCategoryList: List<FXSubCategory>? = null
		var nextUrl: String? = null
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				0 -> {
					subCategoryList = subCategoryListAdapter.fromJson(reader) ?:
						throw Util.unexpectedNull("fxCatList", "subCategories", reader)
				}
				// next is optional, so a JSON null or a missing key just leaves nextUrl null.
				1 -> nextUrl = nextUrlAdapter.fromJson(reader)
				-1 -> {
					// Unknown name, skip it.
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		// A payload such as {"next":"x"} with no subCategories reaches here with a null list and
		// throws a missing-property error.
		return FXApi.FXSubCategoriesData(
			fxCatList = subCategoryList ?: throw Util.missingProperty("fxCatList",
				"subCategories", reader),
			nextUrl = nextUrl
		)
	}
	
	override fun toJson(writer: JsonWriter, value_: FXApi.FXSubCategoriesData?) {
		// Null input is rejected instead of being written as JSON null.
		if (value_ == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		writer.beginObject()
		writer.name("subCategories")
		subCategoryListAdapter.toJson(writer, value_.fxCatList)
		writer.name("next")
		nextUrlAdapter.toJson(writer, value_.nextUrl)
		writer.endObject()
	}
}
