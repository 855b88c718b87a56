package app.config

import he.c_2

/**
 * data is typed Any?, so readers must check its runtime type.
 */
data class EmailSignInConfig(
    @c_2("ty")
    override val ty: String,

    @c_2("enable")
    override val enable: Boolean,

    @c_2("data")
    val data: Any?
) : ConfigModel() {
    companion object
}
