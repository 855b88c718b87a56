/*
 * Gson-mapped feature entry where ty defaults to empty and enable to false, and data holds the
 * optional redirect URL.
 */
package app.config

import com.google.gson.annotations.SerializedName

data class DeeplinkRedirectionConfig(
    @SerializedName("ty") override var ty: String = "",
    @SerializedName("enable") override var enable: Boolean = false,
    @SerializedName("data") var data: DeeplinkRedirectionConfigData? = null
) : ConfigModel() {


    companion object
}
