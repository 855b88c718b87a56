/*
 * Builds the media part of a story view from the story model found in the feed data store under
 * the story block's id. A video takes precedence over an image; for a video, the playable URL
 * depends on the data-saver setting and is handed to the video cache for preloading. The single
 * media object is then split by type into the video or image slot, so at most one of them is set.
 */
package com.dorririx.appComponent.feed.domain.data.parser

import com.dorririx.appComponent.activities.di.AppComponentHolder
import com.dorririx.appComponent.feed.data.models.detmodels.StoryDataModel
import com.dorririx.core.util.DataSaverManager
import com.dorririx.platform.feed.data.models.StoryBlock
import feeddata.FeedDataStore
import storyviews.ImageViewData
import storyviews.StoryMediaViewData
import storyviews.VideoViewData
import videocache.VideoCacheManager
import videopreload.VideoPreloadRequest

object StoryMediaViewDataParser {

    /**
     * Resolved on first use, so only building a video story reaches the app component.
     */
    private val videoCacheManager: VideoCacheManager by lazy {
        AppComponentHolder.dependencies!!.invoke().videoCacheManager()
    }

    fun buildMediaViewData(storyBlock: StoryBlock, feedData: FeedDataStore): StoryMediaViewData {
        val id = storyBlock.id
        val storyDataModel = feedData.getModel(id, StoryDataModel::class.java)
        val media = storyDataModel?.media
        val mediaObj = when {
            media?.video != null -> {
                val url =
                    media.video!!.getPlayableUrl(
                        isDataSaver = DataSaverManager.isDataSaverEnabled()
                    )
                // This 540 thumbnail comes from the image stored alongside the video, so it is
                // null when the video has no image.
                val thumbUrl = media.image?.buildDefaultUrl(540)
                if (url != null) {
                    videoCacheManager.preload(VideoPreloadRequest(url))
                }
                VideoViewData(
                    id = id,
                    url = url,
                    thumbUrl = thumbUrl,
                    videoModel = media.video
                )
            }

            media?.image != null -> {
                val dimension: Pair<Int, Int> = media.image!!.dimensionPair()
                val url: String =
                    media.image!!.buildUrl(dimension = dimension)
                ImageViewData(id, url, dimension)
            }

            else -> null
        }
        // Both slots are null when the model or its media is missing; the 100 thumbnail is taken
        // from the image whatever the media type.
        return StoryMediaViewData(
            id = id,
            video = mediaObj as? VideoViewData,
            image = mediaObj as? ImageViewData,
            thumbUrl = storyDataModel?.media?.image?.buildDefaultUrl(100),
            time = storyDataModel?.media?.time,
            invisibleArea = storyDataModel?.storyUIConfigModel?.invisibleArea
        )
    }
}
