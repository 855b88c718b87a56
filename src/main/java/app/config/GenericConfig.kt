/*
 * Implements ConfigModel for an entry whose data Gson keeps as an untyped Any?. Reading ty throws
 * if Gson never filled the lateinit type.
 */
package app.config

import com.google.gson.annotations.SerializedName

class GenericConfig : ConfigModel() {

    @SerializedName("ty")
    private lateinit var type: String
    override val ty: String get() = type

    @SerializedName("enable")
    private var enabled: Boolean = false
    override val enable: Boolean get() = enabled

    @SerializedName("data")
    private var data: Any? = null

    companion object {

    }
}
