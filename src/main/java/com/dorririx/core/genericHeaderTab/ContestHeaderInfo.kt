/*
 * Header the parser builds when ty is "hashtag". It carries a contest title, share URL, optional
 * description, start and end colour strings, creation-button text and floating button.
 */
package com.dorririx.core.genericHeaderTab

import com.google.gson.annotations.SerializedName

data class ContestHeaderInfo(
        @SerializedName("ty") override val ty: String?,
		@SerializedName("title") val title: ContestTitle,
		@SerializedName("desc") val description: ContestDescription?,
		@SerializedName("shareUrl") val shareUrl: String,
		@SerializedName("startColor") val startColor: String?,
		@SerializedName("endColor") val endColor: String?,
		@SerializedName("creationButtonText") val creationButtonText: String?,
        @SerializedName("floatingBtn") val floatingButton: FloatingButton?
) : HeaderTabHeader
