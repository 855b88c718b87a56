package quabetec

import generation.VideoSize

/**
 * A video as the SyteVo player hands it to playercore (PlayerStateMapper.toVideoSpec).
 */
interface PlayerMediaInfo {
    val mediaId: String
    val mediaUrl: String
    val thumbnail: String?
    val dimensions: VideoSize?
}
