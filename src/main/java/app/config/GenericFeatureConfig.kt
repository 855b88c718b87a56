package app.config

import he.c_2

/**
 * This is not a data class, so equality is by reference, and enable may be null.
 */
class GenericFeatureConfig(
    @c_2("ty")
    override val ty: String,

    @c_2("enable")
    override val enable: Boolean?,

    @c_2("data")
    val data: Any?
) : ConfigModel() {
    companion object
}
