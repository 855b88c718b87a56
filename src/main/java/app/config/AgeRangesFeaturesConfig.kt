/*
 * Gson-read feature entry: "ty" and "enable" fill the ConfigModel overrides, "data" carries
 * nullable age ranges.
 */
package app.config

import com.google.gson.annotations.SerializedName

data class AgeRangesFeaturesConfig(
    @SerializedName("ty")
    override val ty: String,
    @SerializedName("enable")
    override val enable: Boolean,
    @SerializedName("data")
    val data: AgeRangesFeaturesConfigData?,
) : ConfigModel() {

    companion object
}
