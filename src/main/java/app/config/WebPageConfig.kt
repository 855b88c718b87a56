package app.config

import he.c_2

/**
 * All properties are val. ty and enable narrow ConfigModel's nullable types to non-null.
 */
data class WebPageConfig(
    @c_2("ty")
    override val ty: String,
    @c_2("enable")
    override val enable: Boolean,
    @c_2("data")
    val data: WebPageConfigData?
) : ConfigModel() {
    companion object
}
