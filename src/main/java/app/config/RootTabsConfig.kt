/*
 * Wraps the root tabs settings that Gson reads from the keys ty, enable and data. ty and enable
 * are returned through the ConfigModel overrides, and the nested RootTabsConfigData through data.
 * Every field is nullable, and equality of data defers to RootTabsConfigData.equals.
 */
package app.config

import com.google.gson.annotations.SerializedName

class RootTabsConfig : ConfigModel() {

    @SerializedName("ty")
    private var type: String? = null
    override val ty: String? get() = type

    @SerializedName("enable")
    private var enabled: Boolean? = null
    override val enable: Boolean? get() = enabled

    @SerializedName("data")
    var data: RootTabsConfigData? = null
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RootTabsConfig) return false

        if (type != other.type) return false
        if (enabled != other.enabled) return false
        if (data != other.data) return false

        return true
    }

    /**
     * A config with all three fields null hashes to 0.
     */
    override fun hashCode(): Int {
        var result = type?.hashCode() ?: 0
        result = 31 * result + (enabled?.hashCode() ?: 0)
        result = 31 * result + (data?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "RootTabsConfig(ty=$type, enable=$enabled, data=$data)"
    }

    companion object {

    }
}
