/*
 * Unlike the data-class configs, this keeps the serialized ty and enable values in private mutable
 * fields and exposes them only as read-only overrides, so callers cannot change them.
 */
package app.config

import com.google.gson.annotations.SerializedName

class LiveTabFeature(
    @SerializedName("ty") private var type: String = "",
    @SerializedName("enable") private var enabled: Boolean = false,
    @SerializedName("data") var data: LiveTabConfig? = null
) : ConfigModel() {
    override val enable: Boolean get() = enabled

    override val ty: String get() = type

    companion object
}
