/*
 * ConfigModel variant carrying a GuestConfigData payload; ty, enable and data are nullable, and
 * equals, hashCode and toString delegate to GuestConfigData for the payload.
 */
package app.config

import com.google.gson.annotations.SerializedName

class GuestConfig : ConfigModel() {
    @SerializedName("ty")
    override var ty: String? = null

    @SerializedName("enable")
    override var enable: Boolean? = null

    @SerializedName("data")
    var data: GuestConfigData? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GuestConfig) return false

        if (ty != other.ty) return false
        if (enable != other.enable) return false
        // Can throw UninitializedPropertyAccessException when both payloads exist and either one
        // never had profileShopOptions assigned.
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
        return "GuestConfig(ty=$ty, enable=$enable, data=$data)"
    }

    companion object
}
