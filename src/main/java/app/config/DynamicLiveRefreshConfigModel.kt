/*
 * Gson-read feature entry: "ty" and "enable" override ConfigModel members, and "data" holds a
 * DynamicLiveRefreshFeatureConfigData payload or null.
 */
package app.config

import com.google.gson.annotations.SerializedName

data class DynamicLiveRefreshConfigModel(
    @SerializedName("ty")
    override val ty: String,
    @SerializedName("enable")
    override val enable: Boolean,
    @SerializedName("data")
    val data: DynamicLiveRefreshFeatureConfigData?
) : ConfigModel() {


    companion object
}
