/*
 * Groups a contest's optional description text with its prize info and date lines, each read from
 * short JSON keys.
 */
package com.dorririx.core.genericHeaderTab

import com.google.gson.annotations.SerializedName

data class ContestDescription(
        @SerializedName("txt") val text: String?,
        @SerializedName("priceDet") val prizeInfo: ContestPrizeInfo?,
        @SerializedName("dateDet") val contestDatesInfo: DataDet?
)
