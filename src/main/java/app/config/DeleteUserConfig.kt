package app.config

import json.SerializedName

/**
 * Typed as Any?, the "data" entry is not bound to a fixed shape.
 */
data class DeleteUserConfig(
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
