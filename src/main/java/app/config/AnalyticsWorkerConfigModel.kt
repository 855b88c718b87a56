package app.config

import he.c_2

/**
 * enable is non-null here, narrowing the base type, but data may still be null.
 */
data class AnalyticsWorkerConfigModel(
    @c_2("ty")
    override val ty: String,

    @c_2("enable")
    override val enable: Boolean,

    @c_2("data")
    val data: AnalyticsWorkerConfigData?
) : ConfigModel() {
    companion object
}
