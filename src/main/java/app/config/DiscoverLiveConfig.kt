package app.config

import json.SerializedName

/**
 * Only ty and enable are exposed; the untyped data stays private.
 */
data class DiscoverLiveConfig(
    @SerializedName("ty")
    private val ty: String,
    @SerializedName("enable")
    private val enable: Boolean,
    @SerializedName("data")
    private val data: Any?,
) : ConfigModel() {
    override fun getTy(): String = ty
    override fun getEnable(): Boolean = enable

    companion object
}
