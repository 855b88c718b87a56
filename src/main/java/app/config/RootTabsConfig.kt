package app.config

import he.c_2

/**
 * All three fields are nullable, so hashCode and toString never throw here, unlike the lateinit
 * fields of LanguageSelectionConfig.
 */
class RootTabsConfig : ConfigModel() {

    @c_2("ty")
    private var type: String? = null
    override fun getTy(): String? = type

    @c_2("enable")
    private var enabled: Boolean? = null
    override fun getEnable(): Boolean? = enabled

    @c_2("data")
    var data: RootTabsConfigData? = null
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RootTabsConfig) return false

        if (type != other.type) return false
        if (enabled != other.enabled) return false
        // A null data and a data whose two fields are both null compare unequal, although neither
        // carries a value.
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
        return "RootTabsConfig(ty=$type, enable=$enabled, data=$data)"
    }

    companion object {

    }
}
