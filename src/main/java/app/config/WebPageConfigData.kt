package app.config

import he.c_2

/**
 * url may be null, so consumers must handle its absence.
 */
data class WebPageConfigData(
    @c_2("url")
    var url: String?
)
