package app.config

import json.SerializedName

data class AgeRangesFeaturesConfig(
    @SerializedName("ty")
    private val ty: String,
    @SerializedName("enable")
    private val enable: Boolean,
    @SerializedName("data")
    val data: AgeRangesFeaturesConfigData?,
) : ConfigModel() {
    override fun getTy(): String = ty
    override fun getEnable(): Boolean = enable

    /**
     * The empty companion gives companion extension functions somewhere to attach to this type.
     */
    companion object
}
