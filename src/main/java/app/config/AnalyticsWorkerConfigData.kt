package app.config

import he.c_2

/**
 * Every field is nullable, so callers must pick their own fallbacks for the delays and the
 * endpoint.
 */
data class AnalyticsWorkerConfigData(
    @c_2("oneTimeDelay")
    val oneTimeJobDelay: Long?,

    @c_2("repeatDelay")
    val repeatingJobDelay: Long?,

    @c_2("retryDelay")
    val retryDelay: Long?,

    @c_2("endpoint")
    val endPoint: String?,

    @c_2("eventsConfig")
    val eventsConfig: EventsConfig?
)
