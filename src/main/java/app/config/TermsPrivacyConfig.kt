package app.config

import he.c_2

data class TermsPrivacyConfig(
    @c_2("ty") private var ty: String = "",
    @c_2("enable") private var enable: Boolean = false,
    @c_2("data") var data: TermsPrivacyConfigData? = null
) : ConfigModel() {
    /**
     * Returns false, never null, when the enable value was not supplied.
     */
    override fun getEnable(): Boolean {
        return enable
    }

    override fun getTy(): String {
        return ty
    }

    companion object
}
