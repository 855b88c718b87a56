/*
 * ConfigModel entry whose data is typed Any, so Gson yields untyped maps, lists or primitives for
 * it.
 */
package app.config

import com.google.gson.annotations.SerializedName

data class AppsFlyerConfig(
    @SerializedName("ty")
    override var ty: String?,
    @SerializedName("enable")
    override var enable: Boolean?,
    @SerializedName("data")
    var data: Any?
) : ConfigModel() {
    companion object
}
