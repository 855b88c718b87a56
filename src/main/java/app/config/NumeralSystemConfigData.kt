/*
 * Holds the system string from JSON, null when the key is missing.
 */
package app.config

import com.google.gson.annotations.SerializedName

data class NumeralSystemConfigData(
    @SerializedName("system")
    var system: String?
)
