/*
 * Gson-mapped ConfigModel entry declaring ty and enable non-null, with an optional AuthScreensData
 * payload under key data.
 */
package app.config

import com.google.gson.annotations.SerializedName

data class AuthScreensConfig(
    @SerializedName("ty")
    override var ty: String,
    @SerializedName("enable")
    override var enable: Boolean,
    @SerializedName("data")
    var data: AuthScreensData?
) : ConfigModel() {
    companion object
}
