/*
 * Describes one host in a multicast session: user metadata, RTC and RTM ids, mute and host flags,
 * and canvas slot. It is serialized under a fixed type name, and its identity depends only on the
 * canvas position.
 */
package live.attributes

import explore.models.UserMeta2
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.dorririx.lib_vibe_common_api.interactions.models.attributes.MulticastHostData")
class MulticastHostData(
    @SerialName("user_meta")
    val userMeta: UserMeta2?,
    @SerialName("rtcUid")
    val rtcId: Int?,
    private val rtmId: String?,
    @SerialName("mute")
    private val muteStatus: Boolean? = false,
    @SerialName("host")
    private val isHost: Boolean? = false,
    private var positionInCanvas: Int = -1
) : MulticastHostBase() {

    // Hosts are treated as equal when they occupy the same canvas position.
    override fun equals(other: Any?): Boolean {
        val that = other as? MulticastHostData ?: return false
        // Every other field is ignored. Two different users in the same slot are equal, and all
        // unplaced hosts (default -1) are equal to each other.
        return positionInCanvas == that.positionInCanvas
    }

    override fun hashCode(): Int {
        // The hash is the position itself, e.g. slot 2 hashes to 2, which keeps it consistent with
        // equals.
        return positionInCanvas
    }

    override fun toString(): String {
        return "MulticastHostData(userMeta=$userMeta, rtcId=$rtcId, rtmId=$rtmId, muteStatus=$muteStatus, isHost=$isHost)"
    }
}
