package app.config

import he.c_2

/**
 * Unlike the feature configs here, this does not extend ConfigModel.
 */
data class LiveHostConfigModel(
    @c_2("masks") val masks: HostBitmasks? = null,
)
