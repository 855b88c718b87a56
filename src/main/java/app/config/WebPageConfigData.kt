/*
 * Payload holding one nullable url string mapped from JSON key url.
 */
package app.config

import com.google.gson.annotations.SerializedName

data class WebPageConfigData(
    @SerializedName("url")
    var url: String?
)
