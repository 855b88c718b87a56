/*
 * Wraps the serialized redirectUrl value, which stays null when the JSON has no such key.
 */
package app.config

import com.google.gson.annotations.SerializedName

data class DeeplinkRedirectionConfigData(
    @SerializedName("redirectUrl") val redirectUrl: String? = null
)
