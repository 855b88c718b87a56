package app.config

import he.c_2

data class TcFeatureConfig(
    @c_2("ty") private val ty: String? = null,
    @c_2("enable") private val enable: Boolean? = false,
    @c_2("data") private val data: Any? = null
) : ConfigModel() {
    /**
     * Defaults to false, yet the nullable type still lets null through.
     */
    override fun getEnable(): Boolean? {
        return enable
    }

    override fun getTy(): String? {
        return ty
    }

    companion object
}
