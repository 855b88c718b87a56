package app.config

import he.c_2

/**
 * data is public and typed, while ty and enable stay behind getters.
 */
data class AdsConfig(
    @c_2("ty") private var ty: String? = null,
    @c_2("enable") private var enable: Boolean? = null,
    @c_2("data") var data: MlibAdConfig? = null,
) : ConfigModel() {
    override fun getEnable(): Boolean? {
        return enable
    }

    override fun getTy(): String? {
        return ty
    }

    companion object
}
