package app.config

import he.c_2

/**
 * data may be null even when enable is true.
 */
data class NumeralSystemConfig(
    @c_2("ty")
    override var ty: String,
    @c_2("enable")
    override var enable: Boolean,
    @c_2("data")
    var data: NumeralSystemConfigData?
) : ConfigModel() {
    companion object
}
