package app.config

import he.c_2

/**
 * ty and enable keep ConfigModel's nullable types, unlike several sibling configs.
 */
data class AppInitWorkManagerOnConfig(
    @c_2("ty")
    override var ty: String?,
    @c_2("enable")
    override var enable: Boolean?,
    @c_2("data")
    var data: AppInitWorkerConfigData?
) : ConfigModel() {
    companion object
}
