/*
 * ConfigModel entry declared as a plain class rather than a data class, so equality is by
 * identity; data holds ExternalPartnerConfigData.
 */
package app.config

import com.google.gson.annotations.SerializedName

class ExternalPartnerConfig(
    @SerializedName("ty")
    override var ty: String?,
    @SerializedName("enable")
    override var enable: Boolean?,
    @SerializedName("data")
    var data: ExternalPartnerConfigData?
) : ConfigModel() {
    companion object
}
