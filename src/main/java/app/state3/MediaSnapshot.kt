/*
 * Read-only view of a media item's position, duration and descriptive details.
 */
package app.state3

interface MediaSnapshot {
    val id: String?
    val positionMillis: Long
    val durationMillis: Long
    val isLive: Boolean
    val title: String?
    val tags: List<String>?
}
