/*
 * ConfigModel variant with nullable ty and enable and an untyped data payload; equality, hashing
 * and toString cover all three fields.
 */
package app.config

import com.google.gson.annotations.SerializedName

class PdpNativePageConfig : ConfigModel() {

    @SerializedName("ty")
    override var ty: String? = null

    @SerializedName("enable")
    override var enable: Boolean? = null

    /**
     * Because data is typed Any?, Gson fills it with whatever generic structure it builds for the
     * JSON value, and equals relies on that structure's own equality.
     */
    @SerializedName("data")
    var data: Any? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PdpNativePageConfig) return false

        if (ty != other.ty) return false
        if (enable != other.enable) return false
        if (data != other.data) return false

        return true
    }

    override fun hashCode(): Int {
        var result = ty?.hashCode() ?: 0
        result = 31 * result + (enable?.hashCode() ?: 0)
        result = 31 * result + (data?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PdpNativePageConfig(ty=$ty, enable=$enable, data=$data)"
    }

    companion object
}
