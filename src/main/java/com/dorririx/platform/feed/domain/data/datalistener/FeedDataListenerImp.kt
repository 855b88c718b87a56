/*
 * Feed events are handed to collaborators here: storage calls go to loaderDbUtil, logging goes to
 * feedLogger, and like, follow and poll work goes to data sources. Logging and storage calls run
 * on the caller's thread and finish before returning. The other calls launch coroutines in the
 * injected scope and return at once, so their work may run later and in any order relative to each
 * other. Ad and widget-meta updates are pinned to Dispatchers.Main.
 */
package com.dorririx.platform.feed.domain.data.datalistener

import com.dorririx.platform.base.extentions.isTrue
import com.dorririx.core.extentions.orFalse
import com.dorririx.platform.core.usecase.FeedUseCase
import com.dorririx.platform.feed.data.source.FollowDataSource
import com.dorririx.platform.feed.data.source.LikeDataSource
import com.dorririx.platform.feed.data.source.PollCreativeSource
import com.dorririx.platform.feed.domain.data.FeedLogger
import com.dorririx.platform.feed.domain.data.ads.AdViewHelper
import com.dorririx.platform.feed.domain.data.models.FeedArgument
import com.dorririx.platform.feed.domain.data.models.FeedEntry
import com.dorririx.platform.feed.domain.data.models.ReactionData
import com.dorririx.platform.feed.domain.data.models.StoryItem
import com.dorririx.platform.feed.domain.data.models.StoryWidgetMeta
import com.dorririx.platform.feed.domain.data.models.StoryWidgetViewConfig
import com.dorririx.platform.navigation.presentation.util.WidgetViewLifecycle
import com.dorririx.platform.loaderdata.LoaderDbUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The caller owns scope, so cancelling it also cancels launched work that has not finished.
 * feedArgument is read only to supply the feed source when a story view is recorded.
 */
class FeedDataListenerImp constructor(
        private val scope: CoroutineScope,
        private val feedArgument: FeedArgument?,
        private val feedUseCase: FeedUseCase,
        private val loaderDbUtil: LoaderDbUtil,
        private val feedLogger: FeedLogger,
        private val adViewHelper: AdViewHelper
) : FeedDataEvents {

    override fun clearData() {
        loaderDbUtil.clear()
    }

    override fun deleteStory(storyId: String?, percentageViewed: Float, durationSec: Long) {
        loaderDbUtil.markLoaded(storyId)
    }

    override fun downloadPollCreative(storyId: String, userId: String?) {
        // Fire-and-forget: no result or failure reaches the caller, and the coroutine runs in the
        // scope's own context.
        scope.launch {
            PollCreativeSource.download(storyId, userId)
        }
    }

    override fun flushLogs() {
        feedLogger.flush()
    }

    override fun likeStory(storyId: String?, storyWidgetMeta: StoryWidgetMeta?) {
        scope.launch {
            LikeDataSource.likeStory(storyId,storyWidgetMeta)
        }
    }

    override fun logFeedAction(storyId: String?, channelId: String?, position: Int?, action: String) {
        feedLogger.logFeedAction(storyId, channelId, position, action)
    }

    override fun logUserEvent(eventName: String?, storyId: String?, isAd: Boolean) {
        feedLogger.logUserEvent(eventName, storyId, isAd)
    }

    override fun logWidgetView(storyItem: StoryItem?, position: Int) {
        feedLogger.logWidgetView(storyItem, position)
    }

    /**
     * There is no override modifier here, so this method is reachable only through this concrete
     * class and not through FeedDataEvents.
     */
    fun onAdSeen(widgetConfig: FeedEntry?) {
        // A null entry returns without launching anything.
        widgetConfig ?: return
        scope.launch(Dispatchers.Main) {
            adViewHelper.onAdSeen(widgetConfig)
        }
    }

    override fun recordStoryView(storyId: String?, startTime: Long, endTime: Long, duration: Int) {
        // The view goes to loaderDbUtil first and is then logged, both before this method returns.
        loaderDbUtil.sendEvent(storyId, startTime, endTime, duration)
        feedLogger.logStoryView(storyId, feedArgument?.getFeedSource())
    }

    override fun saveWidgetState(storyId: String?, reactionData: ReactionData?) {
        loaderDbUtil.storyStart(storyId, reactionData)
    }

    override fun sendAnalyticsEvent(eventName: String, storyWidgetMeta: StoryWidgetMeta?) {
        // If the meta or its story id is missing, an empty string is sent; the category id is
        // passed on as null.
        feedLogger.sendAnalyticsEvent(eventName, storyWidgetMeta?.getStoryId().orEmpty(), storyWidgetMeta?.getChannelMeta()?.getChannelCategoryId())
    }

    override fun sendViewLifeCycleUpdate(position: Int?, widgetViewLifecycle: WidgetViewLifecycle) {
        scope.launch {
            // Each call launches its own coroutine, so rapid updates for different positions may
            // reach the channel out of call order.
            feedUseCase.getFeedViewLifeCycleChannel().sendEvent(position, widgetViewLifecycle)
        }
    }

    override fun setStoryWidgetMeta(storyWidgetViewConfig: StoryWidgetViewConfig?) {
        // The state value is written on Main. If the config or its meta is null, the launched
        // block does nothing.
        scope.launch(Dispatchers.Main) {
            storyWidgetViewConfig?.getStoryWidgetMeta()?.let {
                feedUseCase.getStoryWidgetMetaState().value = it
            }
        }
    }

    override fun toggleFollow(userId: String?, toFollow: Boolean?, cohortType: String?) {
        scope.launch {
            // cohortType is forwarded as the named source argument.
            FollowDataSource.followUnfollowUser(userId, toFollow.orFalse().isTrue(), source = cohortType)
        }
    }

    override fun toggleLike(storyId: String?, storyWidgetMeta: StoryWidgetMeta?) {
        scope.launch {
            LikeDataSource.toggleLikeStatus(storyId, storyWidgetMeta)
        }
    }
}
