package app.config

import json.SerializedName

/**
 * The getters return non-null values, unlike ThemeIdConfig; only data may be null.
 */
data class DynamicLiveRefreshConfigModel(
    @SerializedName("ty")
    private val ty: String,
    @SerializedName("enable")
    private val enable: Boolean,
    @SerializedName("data")
    val data: DynamicLiveRefreshFeatureConfigData?
) : ConfigModel() {
    override fun getTy(): String = ty
    override fun getEnable(): Boolean = enable


    companion object
}
