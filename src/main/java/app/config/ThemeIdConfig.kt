/*
 * Unlike the other feature entries, both "ty" and "enable" are nullable overrides; "data" holds
 * theme settings.
 */
package app.config

import com.google.gson.annotations.SerializedName

data class ThemeIdConfig(
    @SerializedName("ty")
    override val ty: String?,
    @SerializedName("enable")
    override val enable: Boolean?,
    @SerializedName("data")
    val data: ThemeIdConfigData?,
) : ConfigModel() {

    companion object
}
