package app.config

import he.c_2

/**
 * This is not a data class, so equals compares identity and no copy or componentN is generated.
 */
class ExternalPartnerConfig(
    @c_2("ty")
    override var ty: String?,
    @c_2("enable")
    override var enable: Boolean?,
    @c_2("data")
    var data: ExternalPartnerConfigData?
) : ConfigModel() {
    companion object
}
