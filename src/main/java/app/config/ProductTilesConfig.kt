/*
 * ConfigModel variant whose payload is a ProductTilesDataConfig; ty, enable and data are nullable,
 * and all three take part in equality, hashing and toString.
 */
package app.config

import com.google.gson.annotations.SerializedName

class ProductTilesConfig : ConfigModel() {

    @SerializedName("ty")
    override var ty: String? = null

    @SerializedName("enable")
    override var enable: Boolean? = null

    @SerializedName("data")
    var data: ProductTilesDataConfig? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProductTilesConfig) return false

        if (ty != other.ty) return false
        if (enable != other.enable) return false
        if (data != other.data) return false

        return true
    }

    /**
     * The payload is a data class, so its hash comes from initialDelayMs; enable=true with the
     * other fields null gives 31*(31*0+1231)+0 = 38161.
     */
    override fun hashCode(): Int {
        var result = ty?.hashCode() ?: 0
        result = 31 * result + (enable?.hashCode() ?: 0)
        result = 31 * result + (data?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ProductTilesConfig(ty=$ty, enable=$enable, data=$data)"
    }

    companion object
}
