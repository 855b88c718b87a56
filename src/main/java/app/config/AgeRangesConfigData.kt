package app.config

import json.SerializedName

/**
 * Arrays compare by reference in the generated equals and hashCode, so equal-looking instances
 * differ.
 */
data class AgeRangesConfigData(
        @SerializedName("ageRanges")
        val ageRanges: Array<String>?
)
