/*
 * Music button config entry holding ty, a non-null enable flag and an untyped data payload.
 */
package app.config

import com.google.gson.annotations.SerializedName

data class MusicButtonConfig(
    @SerializedName("ty")
    override val ty: String,

    @SerializedName("enable")
    override val enable: Boolean,

    @SerializedName("data")
    val data: Any?
) : ConfigModel() {
    companion object
}
