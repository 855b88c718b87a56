package th

/**
 * One host of the live host's grid, keyed by its RTC id: its name, picture and user id as the
 * channel's host info gives them, its role (1 the stream's host, 2 a co-host), whether its audio
 * is on, and its place in the grid's order (null until the order holds it).
 */
data class HostEntry(
    val rtcId: Int,
    val userName: String? = null,
    val role: Int = 2,
    val audio: Boolean = true,
    val streamId: String? = null,
    val order: Int? = null,
    val userId: String? = null,
    val profileImage: String? = null,
    val isScreenCasting: Boolean = false,
) {
    val uid: Int get() = rtcId
    val id: Int get() = rtcId
    val isMuted: Boolean get() = !audio
    val isHost: Boolean get() = role == 1
}
