/*
 * Holds stream metrics where protocol and bandwidth are required and the rest are nullable.
 */
package app.media2

data class StreamData(
    val length: Long?,
    val resolution: String?,
    val bitrate: Int?,
    val protocol: String,
    val bandwidth: Long,
    val frameRate: Float?
)
