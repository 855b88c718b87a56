package mappers

import com.dorririx.platform.live.trailer.data.models.TrailerData
import liveconfig.LiveWidgetViewConfig

/**
 * The context trailer of a live story's config: the story's trailer with its stream, title,
 * creator and paywall.
 */
object TrailerDataMapper {
    fun extract(config: LiveWidgetViewConfig): TrailerData? {
        val story = config.liveStoryDet ?: return null
        return TrailerData(
            streamId = story.streamId,
            title = story.title,
            profileName = config.cbUserDet?.userName,
            profileImgUrl = config.cbUserDet?.imageURLni?.getImageUrl("200x200"),
            data = story.contextTrailerModel,
            channelId = story.channelId,
            isCommerceWorthy = story.isCommerceWorthy == true,
            paywall = story.paywall
        )
    }
}
