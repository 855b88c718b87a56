/*
 * Carries three commerce flags, feed, profile and live, which Gson parses from keys of the same
 * names.
 */
package app.config

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor. The flags
 * default to false but stay nullable, and equals treats null and false as different.
 */
class CommerceConfigData(
    @SerializedName("feed") val feed: Boolean? = false,
    @SerializedName("profile") val profile: Boolean? = false,
    @SerializedName("live") val live: Boolean? = false
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CommerceConfigData) return false

        if (feed != other.feed) return false
        if (profile != other.profile) return false
        if (live != other.live) return false

        return true
    }

    /**
     * With all three flags false, each step adds 1237. The running result is 1237, then 39584,
     * then 1228341.
     */
    override fun hashCode(): Int {
        var result = feed?.hashCode() ?: 0
        result = 31 * result + (profile?.hashCode() ?: 0)
        result = 31 * result + (live?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CommerceConfigData(feed=$feed, profile=$profile, live=$live)"
    }

}
