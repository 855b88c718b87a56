/*
 * Holds the native commerce config that Gson parses from the keys ty, enable and data, where data
 * is a CommerceNativePageConfig. The ty and enable overrides of ConfigModel return the private
 * fields. equals and hashCode compare the nested data through that class's own equals and
 * hashCode.
 */
package app.config

import com.google.gson.annotations.SerializedName

class CommerceNativeConfig : ConfigModel() {

    @SerializedName("ty")
    private var type: String? = null
    override val ty: String? get() = type

    @SerializedName("enable")
    private var enabled: Boolean? = null
    override val enable: Boolean? get() = enabled

    @SerializedName("data")
    var data: CommerceNativePageConfig? = null
        private set

    /**
     * A null field here matches only a null field in the other instance.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CommerceNativeConfig) return false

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
        return "CommerceNativeConfig(ty=$type, enable=$enabled, data=$data)"
    }

    companion object {

    }
}
