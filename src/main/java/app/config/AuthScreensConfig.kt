package app.config

import he.c_2

data class AuthScreensConfig(
    @c_2("ty")
    override var ty: String,
    @c_2("enable")
    override var enable: Boolean,
    @c_2("data")
    var data: AuthScreensData?
) : ConfigModel() {
    companion object
}
