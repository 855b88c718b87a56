/*
 * ConfigModel entry whose properties are all val, so unlike its siblings it exposes no setters.
 */
package app.config

import com.google.gson.annotations.SerializedName

data class WebPageConfig(
    @SerializedName("ty")
    override val ty: String,
    @SerializedName("enable")
    override val enable: Boolean,
    @SerializedName("data")
    val data: WebPageConfigData?
) : ConfigModel() {
    companion object
}
