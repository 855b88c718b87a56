/*
 * Implements the navigation data listener callbacks for the feed by handing each one to the feed
 * use case, the loader database helper, the feed logger, or the shared like and poll sources. Poll
 * downloads, like actions and widget-meta updates are launched on the scope given at construction,
 * which is also passed to the parent class. The other calls run synchronously on the caller's
 * thread. Whether a like or toggle changes anything depends on LikeDataSource already holding data
 * for that story.
 */
package com.dorririx.appComponent.feed.domain.data.datalistener

import android.content.Context
import com.dorririx.appComponent.feed.LoaderDbUtil
import com.dorririx.appComponent.feed.data.models.FeedArgument
import com.dorririx.appComponent.feed.data.models.detmodels.AgeGenderServerData
import com.dorririx.appComponent.feed.data.source.LikeDataSource
import com.dorririx.appComponent.feed.data.source.PollCreativeDownloader
import com.dorririx.appComponent.feed.logger.FeedLoggerImp
import com.dorririx.common.network.NetworkResult
import com.dorririx.platform.navigation.domain.datalistener.NavigationDataListenerImp
import er.StoryWidgetMeta
import ih.AgeGenderMetaData
import jh.FeedUseCase
import kh.FilterChipView
import kh.LoaderState
import kh.StoryBlockAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class FeedDataListenerImp(
    scope: CoroutineScope,
    private val feedArgument: FeedArgument?,
    private val feedUseCase: FeedUseCase,
    private val loaderDbUtil: LoaderDbUtil,
    private val feedLogger: FeedLoggerImp
) : NavigationDataListenerImp(
    scope = scope,
    navigationLogger = feedLogger,
    channelUseCase = feedUseCase
) {

    /**
     * Keeps its own reference to the constructor scope, which reaches the parent only as an
     * argument, for the launches below.
     */
    private val scope3: CoroutineScope = scope

    override fun downloadPollCreative(storyId: String, userId: String?) {
        scope3.launch {
            PollCreativeDownloader.download(storyId, userId)
        }
    }

    override fun likeStory(context: Context, storyId: String?, storyWidgetMeta: StoryWidgetMeta?) {
        scope3.launch {
            // LikeDataSource.likeStory launches on GlobalScope itself, so this coroutine ends at
            // once and the like is not cancelled with scope3.
            LikeDataSource.likeStory(context, storyId, storyWidgetMeta)
        }
    }

    override fun clearLoaderData() {
        loaderDbUtil.clear()
    }

    override fun logStoryEvent(storyId: String?) = feedLogger.logGuestLoginCardSeen(storyId)

    override fun logFeedEvent() = feedLogger.onMinStoryConsumed()

    /**
     * Only the story id is used; progress and timestamp are ignored, so every progress callback
     * calls markLoaded for that story.
     */
    override fun onStoryProgress(
        storyId: String?,
        progress: Float,
        timestamp: Long
    ) = loaderDbUtil.markLoaded(storyId)

    override fun logPlayback(storyId: String?, elapsedTime: Long, totalTime: Long, segmentCount: Int) {
        // Sends the playback event first, then logs the story as seen with the feed source, which
        // is null when no FeedArgument was given.
        loaderDbUtil.sendEvent(storyId, elapsedTime, totalTime, segmentCount)
        feedLogger.logStorySeen(storyId, feedArgument?.feedSource)
    }

    override fun logWidgetEvent(view: FilterChipView?, segmentCount: Int) =
        feedLogger.trackSuggestionViews(view, segmentCount)

    override fun submitAgeGender(data: AgeGenderServerData?) =
        feedUseCase.submitAgeGender(data)

    override suspend fun fetchAgeGenderFlow(ageGenderMetaData: AgeGenderMetaData?): Flow<NetworkResult<Boolean>> {
        return feedUseCase.fetchAgeGenderFlow(ageGenderMetaData)
    }

    override fun saveAgeGender(data: AgeGenderServerData?) {
        feedUseCase.saveAgeGender(data)
    }

    override fun setStoryWidgetMeta(storyWidgetViewConfig: StoryBlockAction?) {
        // A null action or null meta leaves the shared StateFlow unchanged, so the previously set
        // meta stays in place.
        scope3.launch(Dispatchers.Default) {
            storyWidgetViewConfig?.storyWidgetMeta?.let {
                feedUseCase.storyWidgetMetaState().value = it
            }
        }
    }

    override fun saveLoaderState(storyId: String?, loaderState: LoaderState?) {
        loaderDbUtil.storyStart(storyId, loaderState)
    }

    override fun toggleLike(context: Context, storyId: String?, storyWidgetMeta: StoryWidgetMeta?) {
        scope3.launch {
            // Unlike likeStory, this suspends inside scope3, so cancelling the scope during the
            // one-second delay skips the wallet store call after the cache and view have already
            // changed.
            LikeDataSource.toggleLike(context, storyId, storyWidgetMeta)
        }
    }

    override fun logLikeToggle(storyId: String?, channelId: String?, isLiked: Boolean) =
        feedLogger.trackProfileVisitEvent(storyId, channelId, isLiked)

    /**
     * A missing meta or story id is sent as an empty string, while a missing channel id stays
     * null.
     */
    override fun logNamedEvent(eventName: String, storyWidgetMeta: StoryWidgetMeta?) =
        feedLogger.trackStoryFeatureEvents(
            eventName,
            storyWidgetMeta?.storyId ?: "",
            storyWidgetMeta?.channelMeta?.channelId
        )

}
