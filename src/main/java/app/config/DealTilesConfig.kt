/*
 * Gson-mapped entry with nullable ty and enable; data is an untyped private field that outside
 * code never reads.
 */
package app.config

import com.google.gson.annotations.SerializedName

data class DealTilesConfig(
    @SerializedName("ty") override var ty: String? = null,
    @SerializedName("enable") override var enable: Boolean? = null,
    @SerializedName("data") private var data: Any? = null
) : ConfigModel() {


    companion object
}
