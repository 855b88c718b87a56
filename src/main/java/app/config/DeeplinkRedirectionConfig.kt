package app.config

import he.c_2

data class DeeplinkRedirectionConfig(
    @c_2("ty") private var ty: String = "",
    @c_2("enable") private var enable: Boolean = false,
    @c_2("data") var data: DeeplinkRedirectionConfigData? = null
) : ConfigModel() {
    /**
     * Non-null Boolean override that defaults to false when no value is supplied.
     */
    override fun getEnable(): Boolean {
        return enable
    }

    override fun getTy(): String {
        return ty
    }

    companion object
}
