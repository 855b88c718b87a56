/*
 * Holds a creator's id, handle (JSON key h), username and profile URL, all declared non-null.
 */
package com.dorririx.core.genericHeaderTab

import com.google.gson.annotations.SerializedName

data class Creator(
	@SerializedName("id") val id: String,
	@SerializedName("h") val handle: String,
	@SerializedName("username") val username: String,
	@SerializedName("url") val profileUrl: String
)
