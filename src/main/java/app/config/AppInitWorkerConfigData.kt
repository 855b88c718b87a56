package app.config

import he.c_2

/**
 * Each delay may be null independently. This class fixes no unit or range.
 */
data class AppInitWorkerConfigData(
    @c_2("oneTimeDelay")
    var oneTimeDelay: Long?,
    @c_2("repeatDelay")
    var repeatDelay: Long?,
    @c_2("retryDelay")
    var retryDelay: Long?
)
