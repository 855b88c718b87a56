package app.config

import he.c_2

data class ExternalPartnerConfigData(
    @c_2("injectJsUrl")
    var injectJsUrl: String?
)
