/*
 * Holds the top and bottom text lines a contest description uses for its dates.
 */
package com.dorririx.core.genericHeaderTab

import com.google.gson.annotations.SerializedName

data class DataDet(
        @SerializedName("text1") val topText: String?,
        @SerializedName("text2") val bottomText: String?
)
