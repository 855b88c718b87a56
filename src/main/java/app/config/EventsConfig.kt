package app.config

import he.c_2

/**
 * The default applies only when the constructor omits this argument, and null is still allowed.
 */
data class EventsConfig(
    @c_2("hlsLoaderEvent")
    val hlsLoaderEvent: Boolean? = false
)
