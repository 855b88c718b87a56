package app.config

import he.c_2

class GenericConfig : ConfigModel() {

    @c_2("ty")
    private lateinit var type: String
    override fun getTy(): String = type

    @c_2("enable")
    private var enabled: Boolean = false
    override fun getEnable(): Boolean = enabled

    /**
     * data is untyped and has no getter. equals is not overridden, so instances compare by
     * identity.
     */
    @c_2("data")
    private var data: Any? = null

    companion object {

    }
}
