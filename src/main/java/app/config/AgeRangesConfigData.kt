/*
 * Gson fills this from a JSON "ageRanges" string array; a missing key leaves null.
 */
package app.config

import com.google.gson.annotations.SerializedName

data class AgeRangesConfigData(
        @SerializedName("ageRanges")
        val ageRanges: Array<String>?
)
