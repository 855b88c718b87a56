/*
 * Holds a tab's required name along with an optional id and URL from JSON.
 */
package com.dorririx.core.genericHeaderTab

import com.google.gson.annotations.SerializedName

data class Tab(
		@SerializedName("name") val name: String,
		@SerializedName("id") val id: String?,
		@SerializedName("url") val url: String?)
