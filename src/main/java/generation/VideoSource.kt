package generation

import quabetec.PlayerConfig

/**
 * The generation screen's video: its url is also its media id.
 */
data class VideoSource(val url: String, override val thumbnail: String?, val size: VideoSize) : PlayerConfig {
    override val mediaId: String get() = url
    override val mediaUrl: String get() = url
    override val dimensions: VideoSize get() = size
}
