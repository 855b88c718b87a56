/*
 * Read-only Gson entry whose enable defaults to false but may still be null; its untyped data is
 * private.
 */
package app.config

import com.google.gson.annotations.SerializedName

data class TcFeatureConfig(
    @SerializedName("ty") override val ty: String? = null,
    @SerializedName("enable") override val enable: Boolean? = false,
    @SerializedName("data") private val data: Any? = null
) : ConfigModel() {


    companion object
}
