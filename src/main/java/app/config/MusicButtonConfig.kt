package app.config

import he.c_2

data class MusicButtonConfig(
    @c_2("ty")
    override val ty: String,

    @c_2("enable")
    override val enable: Boolean,

    @c_2("data")
    val data: Any?
) : ConfigModel() {
    /**
     * The empty companion lets extensions be declared on MusicButtonConfig.Companion.
     */
    companion object
}
