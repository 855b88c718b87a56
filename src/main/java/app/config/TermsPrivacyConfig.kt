/*
 * Gson feature entry where ty defaults to empty and enable to false, with optional terms and
 * privacy data.
 */
package app.config

import com.google.gson.annotations.SerializedName

data class TermsPrivacyConfig(
    @SerializedName("ty") override var ty: String = "",
    @SerializedName("enable") override var enable: Boolean = false,
    @SerializedName("data") var data: TermsPrivacyConfigData? = null
) : ConfigModel() {


    companion object
}
