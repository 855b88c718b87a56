/*
 * Holds one nullable flag, cartPage, which Gson reads from the key of the same name.
 */
package app.config

import com.google.gson.annotations.SerializedName

class CommerceNativePageConfig {

    @SerializedName("cartPage")
    var cartPage: Boolean? = null
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CommerceNativePageConfig) return false

        if (cartPage != other.cartPage) return false

        return true
    }

    /**
     * Returns 0 for null, 1231 for true and 1237 for false, following Boolean's JVM hash.
     */
    override fun hashCode(): Int {
        return cartPage?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "CommerceNativePageConfig(cartPage=$cartPage)"
    }
}
