package hq

/**
 * What a vibe's backend interactions are opened with: the viewer's access token and the sticky
 * note the vibe was opened on, if any.
 */
data class VibeInitData2(
    val accessToken: String?,
    val stickyId: String?
)
