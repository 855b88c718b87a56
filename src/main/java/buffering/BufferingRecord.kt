package buffering

/**
 * One stall of a live stream's player: when it began and ended (ms since the epoch), the bytes
 * loaded meanwhile and the video's resolution and bitrate at the time.
 */
data class BufferingRecord(
    val startTime: Long,
    val endTime: Long,
    val totalBytes: Long,
    val resolution: String?,
    val bitrate: Int?
)
