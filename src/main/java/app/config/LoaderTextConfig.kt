/*
 * Gson-read feature entry: "ty" and "enable" fill ConfigModel overrides, "data" holds nullable
 * loader text settings.
 */
package app.config

import com.google.gson.annotations.SerializedName

data class LoaderTextConfig(
    @SerializedName("ty")
    override val ty: String,
    @SerializedName("enable")
    override val enable: Boolean,
    @SerializedName("data")
    val data: LoaderTextConfigData?,
) : ConfigModel() {

    companion object
}
