/*
 * Gson-read feature entry: "ty" and "enable" fill ConfigModel overrides; "data" stays untyped and
 * private.
 */
package app.config

import com.google.gson.annotations.SerializedName

data class DiscoverLiveConfig(
    @SerializedName("ty")
    override val ty: String,
    @SerializedName("enable")
    override val enable: Boolean,
    @SerializedName("data")
    private val data: Any?,
) : ConfigModel() {

    companion object
}
