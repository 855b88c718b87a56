package app.config

import json.SerializedName

/**
 * Only data is public; ty and enable are read through the ConfigModel overrides.
 */
data class LoaderTextConfig(
    @SerializedName("ty")
    private val ty: String,
    @SerializedName("enable")
    private val enable: Boolean,
    @SerializedName("data")
    val data: LoaderTextConfigData?,
) : ConfigModel() {
    override fun getTy(): String = ty
    override fun getEnable(): Boolean = enable

    companion object
}
