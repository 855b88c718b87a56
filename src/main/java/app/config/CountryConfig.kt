package app.config

import he.c_2

/**
 * Not a data class, so equality is by identity; defaults are empty, disabled, null.
 */
class CountryConfig : ConfigModel() {
    @c_2("ty")
    override val type: String = ""

    @c_2("enable")
    override val enabled: Boolean = false

    @c_2("data")
    val data: CountryCodeData? = null

    companion object
}
