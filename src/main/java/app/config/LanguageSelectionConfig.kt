/*
 * Pairs the language selection data with its ty and enable switch, all read by Gson. ty and enable
 * are exposed as non-null ConfigModel overrides.
 */
package app.config

import com.google.gson.annotations.SerializedName

class LanguageSelectionConfig : ConfigModel() {

    /**
     * type and data are lateinit. Reading ty, or calling equals past its identity check, hashCode
     * or toString, throws UninitializedPropertyAccessException unless Gson filled both keys.
     */
    @SerializedName("ty")
    private lateinit var type: String
    override val ty: String get() = type

    /**
     * A missing enable key leaves the default of false.
     */
    @SerializedName("enable")
    private var enabled: Boolean = false
    override val enable: Boolean get() = enabled

    @SerializedName("data")
    lateinit var data: LanguageSelectionData
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LanguageSelectionConfig) return false

        if (type != other.type) return false
        if (enabled != other.enabled) return false
        if (data != other.data) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + enabled.hashCode()
        result = 31 * result + data.hashCode()
        return result
    }

    override fun toString(): String {
        return "LanguageSelectionConfig(ty=$type, enable=$enabled, data=$data)"
    }

    companion object {

    }
}
