/*
 * Holds optional prize text and the prize value, read from JSON key price.
 */
package com.dorririx.core.genericHeaderTab

import com.google.gson.annotations.SerializedName

data class ContestPrizeInfo(
        @SerializedName("txt") val text: String?,
        @SerializedName("price") val winningPrize: String?
)
