package generation

/**
 * A video's size in pixels; aspectRatio is width over height.
 */
data class VideoSize(val width: Long, val height: Long, val aspectRatio: Double)
