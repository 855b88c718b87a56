package app.config

import he.c_2

/**
 * ty and enable are private and are exposed only through the getTy and getEnable overrides. data
 * is readable but has a private setter.
 */
class CommerceNativeConfig : ConfigModel() {

    @c_2("ty")
    private var type: String? = null
    override fun getTy(): String? = type

    @c_2("enable")
    private var enabled: Boolean? = null
    override fun getEnable(): Boolean? = enabled

    @c_2("data")
    var data: CommerceNativePageConfig? = null
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CommerceNativeConfig) return false

        if (type != other.type) return false
        if (enabled != other.enabled) return false
        if (data != other.data) return false

        return true
    }

    override fun hashCode(): Int {
        // A null field adds 0, so an instance with type, enabled and data all null hashes to 0.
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
