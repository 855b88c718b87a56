/*
 * Holds one nullable Int that Gson reads from the video key.
 */
package app.config

import com.google.gson.annotations.SerializedName

class HostBitmasks {

    @SerializedName("video")
    var video: Int? = null
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HostBitmasks) return false

        if (video != other.video) return false

        return true
    }

    /**
     * Uses the value itself as the hash, so video 5 hashes to 5. Null hashes to 0, the same as
     * video 0, but equals still tells the two apart.
     */
    override fun hashCode(): Int {
        return video ?: 0
    }

    override fun toString(): String {
        return "HostBitmasks(video=$video)"
    }
}
