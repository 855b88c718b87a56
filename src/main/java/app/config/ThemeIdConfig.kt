package app.config

import json.SerializedName

data class ThemeIdConfig(
    @SerializedName("ty")
    private val ty: String?,
    @SerializedName("enable")
    private val enable: Boolean?,
    @SerializedName("data")
    val data: ThemeIdConfigData?,
) : ConfigModel() {
    /**
     * Nullable overrides mean ConfigModel permits null here, so callers must handle a missing ty.
     */
    override fun getTy(): String? = ty
    override fun getEnable(): Boolean? = enable

    companion object
}
