/*
 * Single-field payload whose injectJsUrl is null when the JSON omits it.
 */
package app.config

import com.google.gson.annotations.SerializedName

data class ExternalPartnerConfigData(
    @SerializedName("injectJsUrl")
    var injectJsUrl: String?
)
