/*
 * Gson-mapped config entry whose ty and enable override ConfigModel members, with ad config under
 * data; every field is nullable and defaults to null.
 */
package app.config

import com.google.gson.annotations.SerializedName

data class AdsConfig(
    @SerializedName("ty") override var ty: String? = null,
    @SerializedName("enable") override var enable: Boolean? = null,
    @SerializedName("data") var data: MlibAdConfig? = null,
) : ConfigModel() {


    companion object
}
