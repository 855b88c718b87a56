package app.config

import he.c_2

/**
 * redirectUrl is null when absent, so callers must handle a missing URL.
 */
data class DeeplinkRedirectionConfigData(
    @c_2("redirectUrl") val redirectUrl: String? = null
)
