/*
 * Holds one country code, read by Gson from the JSON key "code".
 */
package app.config

import com.google.gson.annotations.SerializedName

data class CountryCodeData(
	@SerializedName("code") val code: String
) {

	override fun toString(): String {
		return "CountryCodeData(code=$code)"
	}

}
