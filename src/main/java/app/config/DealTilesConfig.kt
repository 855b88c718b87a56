package app.config

import he.c_2

/**
 * Every field defaults to null, so getEnable may return null.
 */
data class DealTilesConfig(
    @c_2("ty") private var ty: String? = null,
    @c_2("enable") private var enable: Boolean? = null,
    @c_2("data") private var data: Any? = null
) : ConfigModel() {
    override fun getEnable(): Boolean? {
        return enable
    }

    override fun getTy(): String? {
        return ty
    }

    companion object
}
