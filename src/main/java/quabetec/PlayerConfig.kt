package quabetec

/**
 * What a SyteVo screen loads into its VideoPlayer (VideoItem, generation.VideoSource).
 */
interface PlayerConfig : PlayerMediaInfo
