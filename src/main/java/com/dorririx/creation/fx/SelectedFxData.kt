/*
 * Holds a selected category, subcategory and effect id and converts it to and from JSON with Moshi
 * under the keys cat_id, sub_cat_id and fx_id.
 */
package com.dorririx.creation.fx

import com.dorririx.common.extentions.DeepCopyable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi

@JsonClass(generateAdapter = true)
data class SelectedFxData(
        @Json(name = "cat_id") var parentCatId:String?,
        @Json(name = "sub_cat_id") var subCatId:String?,
        @Json(name = "fx_id") var fxId:String?
): DeepCopyable<SelectedFxData> {
    companion object {
        fun fromJson(jsonString: String): SelectedFxData? {
            return Moshi.Builder().build().adapter(SelectedFxData::class.java).fromJson(jsonString)
        }
    }
    /**
     * Copies the three ids into a new instance; strings need no deeper copy.
     */
    override fun deepCopy(): SelectedFxData {
        return SelectedFxData(parentCatId, subCatId, fxId)
    }

    fun toJson(): String {
        return Moshi.Builder().build().adapter(SelectedFxData::class.java).toJson(this)
    }
}
