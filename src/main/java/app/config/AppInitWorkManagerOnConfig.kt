/*
 * Gson-mapped ConfigModel entry with ty and enable, whose data holds AppInitWorkerConfigData delay
 * settings.
 */
package app.config

import com.google.gson.annotations.SerializedName

data class AppInitWorkManagerOnConfig(
    @SerializedName("ty")
    override var ty: String?,
    @SerializedName("enable")
    override var enable: Boolean?,
    @SerializedName("data")
    var data: AppInitWorkerConfigData?
) : ConfigModel() {
    companion object
}
