/*
 * Wraps the commerce switch that Gson reads from the keys ty, enable and data. ty and enable are
 * exposed through the ConfigModel overrides, and the nested CommerceConfigData through data. All
 * three are nullable, and equals, hashCode and toString treat them as plain values.
 */
package app.config

import com.google.gson.annotations.SerializedName

class CommerceConfig : ConfigModel() {

    @SerializedName("ty")
    private var type: String? = null
    override val ty: String? get() = type

    @SerializedName("enable")
    private var enabled: Boolean? = null
    override val enable: Boolean? get() = enabled

    @SerializedName("data")
    var data: CommerceConfigData? = null
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CommerceConfig) return false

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
        return "CommerceConfig(ty=$type, enable=$enabled, data=$data)"
    }

    companion object {

    }
}
