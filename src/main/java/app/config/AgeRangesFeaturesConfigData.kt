/*
 * Payload under the feature's "data" key: a nullable "ageRanges" string array.
 */
package app.config

import com.google.gson.annotations.SerializedName

data class AgeRangesFeaturesConfigData(
    @SerializedName("ageRanges")
    val ageRanges: Array<String>?
)
