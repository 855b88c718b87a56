package app.config

import he.c_2

data class NumeralSystemConfigData(
    @c_2("system")
    var system: String?
)
