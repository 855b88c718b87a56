/*
 * Pairs the ty and enable fields of ConfigModel with an analytics worker payload read from the
 * data key.
 */
package app.config

import com.google.gson.annotations.SerializedName

data class AnalyticsWorkerConfigModel(
    @SerializedName("ty")
    override val ty: String,

    @SerializedName("enable")
    override val enable: Boolean,

    @SerializedName("data")
    val data: AnalyticsWorkerConfigData?
) : ConfigModel() {
    /**
     * An empty companion lets companion extension functions be called on the class name.
     */
    companion object
}
