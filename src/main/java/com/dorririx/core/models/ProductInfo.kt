/*
 * Builds ProductInfo from org.json objects or JSON strings and turns it back into a JSONObject
 * through Moshi. parse sends input that carries a non-null showPrice value to fromOldData and
 * sends all other input through fromJson. ProductInfo declares no properties, so both paths give
 * an instance that holds no data.
 */
package com.dorririx.core.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import java.io.IOException
import org.json.JSONException
import org.json.JSONObject

@JsonClass(generateAdapter = true)
class ProductInfo constructor() {

    companion object {
        @Transient
        private val OLD_DATA_INDICATOR_KEY = "showPrice"

        private fun fromOldData(oldData: JSONObject): ProductInfo {
            return ProductInfo()
        }

        fun parse(jsonObject: JSONObject?): ProductInfo? {
            if (jsonObject == null) {
                return null
            }
            // A key whose value is JSON null counts as the new format, so {"showPrice": null} goes
            // through fromJson.
            val isOldDataFormat = jsonObject.has(OLD_DATA_INDICATOR_KEY) && !jsonObject.isNull(OLD_DATA_INDICATOR_KEY)
            return if (isOldDataFormat) {
                fromOldData(jsonObject)
            } else {
                ProductInfo.fromJson(jsonObject.toString())
            }
        }

        /**
         * Each call builds a new Moshi instance. An IOException from the adapter is printed and
         * turned into null, and exceptions of other types are not caught here.
         */
        fun fromJson(jsonString: String): ProductInfo? {
            val moshi = Moshi.Builder().build()
            val productInfoAdapter = moshi.adapter(ProductInfo::class.java)
            return try {
                productInfoAdapter.fromJson(jsonString)
            } catch (e: IOException) {
                e.printStackTrace()
                null
            }
        }
    }

    @Json(name = "premiumButtonData")
    fun toCursorJSON(): JSONObject {
        val moshi = Moshi.Builder().build()
        val productInfoAdapter = moshi.adapter(ProductInfo::class.java)
        val jsonObjectString = productInfoAdapter.toJson(this)
        // If JSONObject cannot parse Moshi's output, an empty JSONObject is returned instead.
        return try {
            JSONObject(jsonObjectString)
        } catch (e: JSONException) {
            e.printStackTrace()
            JSONObject()
        }
    }
}
