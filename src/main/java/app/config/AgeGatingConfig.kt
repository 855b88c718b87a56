package app.config

import he.c_2

/**
 * Non-null defaults mean both getters always return a value, never null.
 */
data class AgeGatingConfig(
    @c_2("ty") private var ty: String = "",
    @c_2("enable") private var enable: Boolean = false,
    @c_2("data") var data: AgeRangesConfigData? = null
) : ConfigModel() {
    override fun getEnable(): Boolean {
        return enable
    }

    override fun getTy(): String {
        return ty
    }

    companion object
}
