package app.config

import he.c_2

data class VibesConfig(
    @c_2("ty")
    override val ty: String,

    @c_2("enable")
    override val enable: Boolean,

    @c_2("data")
    val data: VibesConfigData?
) : ConfigModel() {
    /**
     * The empty companion lets extensions be declared on VibesConfig.Companion.
     */
    companion object
}
