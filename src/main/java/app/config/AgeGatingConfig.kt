/*
 * Gson-mapped feature entry where ty defaults to empty and enable to false, and the age-range data
 * is nullable.
 */
package app.config

import com.google.gson.annotations.SerializedName

data class AgeGatingConfig(
    @SerializedName("ty") override var ty: String = "",
    @SerializedName("enable") override var enable: Boolean = false,
    @SerializedName("data") var data: AgeRangesConfigData? = null
) : ConfigModel() {


    companion object
}
