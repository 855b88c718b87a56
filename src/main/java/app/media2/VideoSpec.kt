/*
 * Describes media by URL and id, and the last three fields default to null.
 */
package app.media2

data class VideoSpec(
    val mediaUrl: String,
    val mediaId: String,
    val cmcdSessionId: String?,
    val thumbnail: String? = null,
    val properties: PlayerMediaProperties? = null,
    val compactMode: Boolean? = null
)
