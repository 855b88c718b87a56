/*
 * Describes the live entry with ty, enable and a LiveDataPwaModel that holds its url, all set
 * through constructor properties annotated for Gson. Every parameter has a default, so a
 * no-argument constructor exists. Absent keys keep the defaults: null type, false enable and null
 * data.
 */
package app.config

import com.google.gson.annotations.SerializedName

class LiveConfigDataModel(
    @SerializedName("ty") private val type: String? = null,
    @SerializedName("enable") private val enabled: Boolean? = false,
    @SerializedName("data") val data: LiveDataPwaModel? = null
) : ConfigModel() {
    override val ty: String? get() = type

    override val enable: Boolean? get() = enabled

    /**
     * enable defaults to false, so an instance with no enable key does not equal one given an
     * explicit null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LiveConfigDataModel) return false

        if (type != other.type) return false
        if (enabled != other.enabled) return false
        if (data != other.data) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type?.hashCode() ?: 0
        result = 31 * result + (enabled?.hashCode() ?: 0)
        result = 31 * result + (data?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "LiveConfigDataModel(ty=$type, enable=$enabled, data=$data)"
    }

    companion object {

    }
}
