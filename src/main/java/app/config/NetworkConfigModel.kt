/*
 * ConfigModel entry with non-null ty and enable, whose NetworkConfigData sits under JSON key data.
 */
package app.config

import com.google.gson.annotations.SerializedName

data class NetworkConfigModel(
    @SerializedName("ty")
    override var ty: String,
    @SerializedName("enable")
    override var enable: Boolean,
    @SerializedName("data")
    var data: NetworkConfigData?
) : ConfigModel() {
    companion object
}
