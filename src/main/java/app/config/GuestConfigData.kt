/*
 * Wraps the profileShopOptions list parsed from JSON; equality compares the lists in order,
 * element by element.
 */
package app.config

import com.google.gson.annotations.SerializedName

class GuestConfigData {
    @SerializedName("profileShopOptions")
    lateinit var profileShopOptions : List<ProfileShopOption>

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GuestConfigData) return false

        if (profileShopOptions != other.profileShopOptions) return false

        return true
    }

    override fun hashCode(): Int {
        return profileShopOptions.hashCode()
    }

    override fun toString(): String {
        return "GuestConfigData(profileShopOptions=$profileShopOptions)"
    }

}
