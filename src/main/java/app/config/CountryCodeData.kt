package app.config

import he.c_2

/**
 * Single required field: the code key maps to a non-null string.
 */
data class CountryCodeData(
	@c_2("code") val code: String
) {

	override fun toString(): String {
		return "CountryCodeData(code=$code)"
	}

}
