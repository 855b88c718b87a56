/*
 * Vibes feature entry holding ty, an enable flag and a typed VibesConfigData payload read from the
 * data key.
 */
package app.config

import com.google.gson.annotations.SerializedName

data class VibesConfig(
    @SerializedName("ty")
    override val ty: String,

    @SerializedName("enable")
    override val enable: Boolean,

    @SerializedName("data")
    val data: VibesConfigData?
) : ConfigModel() {
    companion object
}
