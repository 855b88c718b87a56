package app.config

import he.c_2

/**
 * data is Any?, so any use of it needs a runtime type check or cast.
 */
data class AppsFlyerConfig(
    @c_2("ty")
    override var ty: String?,
    @c_2("enable")
    override var enable: Boolean?,
    @c_2("data")
    var data: Any?
) : ConfigModel() {
    companion object
}
