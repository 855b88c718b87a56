package so

import kotlinx.serialization.Serializable

/**
 * One stream card of an explore section, as the live server sends it.
 */
@Serializable
data class ExploreSectionItem(
    val itemId: String? = null,
    val channelId: String? = null,
    val streamId: String? = null,
    val showType: String? = null,
    val playUrl: String? = null,
    val isLive: Boolean? = null,
    val isNonVibe: Boolean? = null,
    val liveCardId: String? = null,
    val viewersCount: Long? = null,
    val streamedAgoTimestamp: String? = null,
    val totalShowDuration: String? = null,
    val tileIid: String? = null,
    val tileImgUrl: String? = null
)
