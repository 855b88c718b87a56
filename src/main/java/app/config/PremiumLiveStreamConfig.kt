/*
 * Data-class ConfigModel with mutable properties, so changing one after the instance is put in a
 * hash set changes its hash.
 */
package app.config

import com.google.gson.annotations.SerializedName

data class PremiumLiveStreamConfig(
    @SerializedName("ty") override var ty: String? = null,
    @SerializedName("enable") override var enable: Boolean? = null,
    @SerializedName("data") var data: Any? = null,
) : ConfigModel() {
    companion object
}
