package app.config

import he.c_2

/**
 * These are var overrides of abstract vals, which Kotlin allows. Here they are non-null.
 */
data class NetworkConfigModel(
    @c_2("ty")
    override var ty: String,
    @c_2("enable")
    override var enable: Boolean,
    @c_2("data")
    var data: NetworkConfigData?
) : ConfigModel() {
    companion object
}
