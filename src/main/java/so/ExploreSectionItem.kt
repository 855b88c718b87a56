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
    val isNonVibe: Boolean? = null
)
