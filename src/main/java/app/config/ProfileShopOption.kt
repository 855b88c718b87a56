/*
 * Holds a shop option as three nullable strings, text, icon and url, all read by Gson. equals and
 * hashCode treat two options with the same three strings as the same value.
 */
package app.config

import com.google.gson.annotations.SerializedName

class ProfileShopOption {

    /**
     * The SerializedName value is txt, while the property is text. toString labels icon as iconUrl and url as
     * redirectUrl.
     */
    @SerializedName("txt")
    var text: String? = null
        private set

    @SerializedName("icon")
    var icon: String? = null
        private set

    @SerializedName("url")
    var url: String? = null
        private set

    /**
     * The strings are compared by content, and a null matches only a null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProfileShopOption) return false

        if (text != other.text) return false
        if (icon != other.icon) return false
        if (url != other.url) return false

        return true
    }

    /**
     * Each null string adds 0, so an option with all three fields null hashes to 0.
     */
    override fun hashCode(): Int {
        var result = text?.hashCode() ?: 0
        result = 31 * result + (icon?.hashCode() ?: 0)
        result = 31 * result + (url?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ProfileShopOption(text=$text, iconUrl=$icon, redirectUrl=$url)"
    }
}
