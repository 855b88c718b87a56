package app.config

import he.c_2

/**
 * Not a data class, so it has no generated copy or equals.
 */
class LiveTabFeature(
    @c_2("ty") private var type: String = "",
    @c_2("enable") private var enabled: Boolean = false,
    @c_2("data") var data: LiveTabConfig? = null
) : ConfigModel() {
    override fun getEnable(): Boolean {
        return enabled
    }

    override fun getTy(): String {
        return type
    }

    companion object
}
