/*
 * ConfigModel entry declaring ty and enable non-null; data wraps the NumeralSystemConfigData
 * system string.
 */
package app.config

import com.google.gson.annotations.SerializedName

data class NumeralSystemConfig(
    @SerializedName("ty")
    override var ty: String,
    @SerializedName("enable")
    override var enable: Boolean,
    @SerializedName("data")
    var data: NumeralSystemConfigData?
) : ConfigModel() {
    companion object
}
