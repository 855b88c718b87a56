/*
 * Typed ConfigModel whose payload is a BffFeatureConfigData. Unlike its siblings, ty is non-null
 * and enable defaults to false rather than null, so equality compares plain values for both.
 */
package app.config

import com.google.gson.annotations.SerializedName

class BffFeatureConfigModel : ConfigModel() {
    /**
     * Because ty is lateinit, reading it before Gson or other code assigns it throws
     * UninitializedPropertyAccessException, and equals, hashCode and toString would all raise
     * that.
     */
    @SerializedName("ty")
    override lateinit var ty: String

    @SerializedName("enable")
    override var enable: Boolean = false

    @SerializedName("data")
    var data: BffFeatureConfigData? = null
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BffFeatureConfigModel) return false

        if (ty != other.ty) return false
        if (enable != other.enable) return false
        if (data != other.data) return false

        return true
    }

    override fun hashCode(): Int {
        var result = ty.hashCode()
        result = 31 * result + enable.hashCode()
        result = 31 * result + (data?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "BffFeatureConfigModel(ty=$ty, enable=$enable, data=$data)"
    }

    companion object
}
