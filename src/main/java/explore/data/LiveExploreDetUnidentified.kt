/*
 * Serializable explore item with nullable live flag, image URL, and inherited ty and channelId.
 */
package explore.data

import kotlinx.serialization.Serializable

@Serializable
data class LiveExploreDetUnidentified(
    override val ty: String?,
    val isLive: Boolean?,
    val bigSqImgUrl: String?,
    override val channelId: String?
) : ExploreItem()
