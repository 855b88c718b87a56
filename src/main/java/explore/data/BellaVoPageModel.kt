/*
 * Derives a PageConfig list from a page's blocks and its id-keyed detail map. The pageConfig
 * getter builds the list once via buildPages, which pairs each block with its detail and with that
 * detail's channel user entry, then caches the result in the backing field; only this class can
 * assign it.
 */
package explore.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BellaVoPageModel(
    val next: String?,
    @SerialName(value = "blocks") val exploreBlocks: List<ExploreBlock>?,
    @SerialName(value = "det") val exploreDets: Map<String?, ExploreItem?>?
) {
    // Built from the blocks and their details on first access when not supplied
    @SerialName(value = "pageConfig")
    var pageConfig: List<PageConfig?>? = null
        get() {
            // A non-null value, whether deserialized or built earlier, is kept; an empty list also
            // counts as set, so it is never rebuilt.
            if (field == null) {
               field = buildPages(exploreBlocks, exploreDets)
            }

            return field
        }
        private set

    /**
     * One entry per block, with order kept: blocks [A, B], where A's detail is live and B has no
     * detail, give [config for A, null].
     */
    private fun buildPages(exploreBlocks: List<ExploreBlock>?,
                           exploreDets: Map<String?, ExploreItem?>?): List<PageConfig?> {
        // Null blocks give an empty list rather than null.
        if (exploreBlocks == null) return emptyList()
        var pageConfig: PageConfig? = null
        return exploreBlocks.map { b ->
            val c  = exploreDets?.get(b.id)
            // The detail's channelId is itself a key into the same map; username and image are
            // taken only when that entry is a CbUserDet, and are null otherwise.
            val username =  (exploreDets?.get(c?.channelId) as? CbUserDet)?.username
            val bigImg = (exploreDets?.get(c?.channelId) as? CbUserDet)?.bigSqImgUrl

            when(c) {
                is LiveExploreDet -> {
                    pageConfig = PageConfig(
                        id = b.id,
                        livePageId = b.id,
                        title = c.title,
                        isLive = c.isLive,
                        cbUserModel = c.cbUser,
                        channelId = c.channelId,
                        livePlayUrl = c.livePlayUrl ,
                        viewerCount = c.viewerCount,
                        username = username,
                        bigSqImgUrl = bigImg,
                        streamId = c.streamId,
                        posterUrl = c.bigSqImgUrl,
                        iid = b.iid,
                        ty = c.ty,
                        posterGradient = c.posterGradient,
                        trendName = c.trendName,
                        nonVibe = c.nonVibe
                    )
                }
                is RecordedExploreDet -> {
                    // Same mapping as the live branch, but it adds streamedTime and duration and
                    // converts viewerCount with toInt.
                    pageConfig = PageConfig(
                        id = b.id,
                        livePageId = b.id,
                        title = c.title,
                        isLive = c.isLive,
                        cbUserModel = c.cbUser,
                        channelId = c.channelId,
                        livePlayUrl = c.livePlayUrl ,
                        viewerCount = c.viewerCount?.toInt(),
                        username = username,
                        bigSqImgUrl = bigImg,
                        streamId = c.streamId,
                        posterUrl = c.bigSqImgUrl,
                        streamedTime = c.streamedTime,
                        duration = c.duration,
                        iid = b.iid,
                        ty = c.ty,
                        posterGradient = c.posterGradient,
                        trendName = c.trendName,
                        nonVibe = c.nonVibe
                    )
                }
                else -> {
                    // The reset is needed because pageConfig outlives each iteration; without it,
                    // an unmatched block would repeat the previous block's config.
                    pageConfig = null
                }
            }
            pageConfig
        }
    }

}
