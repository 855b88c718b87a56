package quabetec

import generation.VideoSize

/**
 * The Quabetec screen's video: its url is also its media id; the size is left to the stream.
 */
data class VideoItem(val url: String, val thumbnailUrl: String?) : PlayerConfig {
    override val mediaId: String get() = url
    override val mediaUrl: String get() = url
    override val thumbnail: String? get() = thumbnailUrl
    override val dimensions: VideoSize? get() = null
}
