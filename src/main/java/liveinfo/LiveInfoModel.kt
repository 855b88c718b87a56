package liveinfo

import liveconfig.LiveWidgetViewConfig

/** What a live story hands the selfie screen: the stream, its creator, its view count and whether a billboard may follow. */
data class LiveInfoModel(
    val channelId: String?,
    val streamId: String?,
    val creatorId: String?,
    val creatorName: String?,
    val liveCount: Long?,
    val isBillboardEnabled: Boolean
) {
    companion object {
        fun from(config: LiveWidgetViewConfig?, liveCount: Long?, isBillboardEnabled: Boolean) = LiveInfoModel(
            config?.liveStoryDet?.channelId,
            config?.liveStoryDet?.streamId,
            config?.cbUserDet?.id,
            config?.cbUserDet?.userName,
            liveCount,
            isBillboardEnabled
        )
    }
}
