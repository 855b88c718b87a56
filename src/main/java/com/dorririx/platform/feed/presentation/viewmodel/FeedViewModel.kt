/*
 * Holds one feed screen's state and wires its data layer. The lazily built chain loaderDb,
 * pageViewParser, dataRepository, feedUseCase and dataListener is created on first use and
 * captures whatever feedArgument is set at that moment, so setFeedArgument must be called before
 * any of them is touched. Paging and state flows come straight from feedUseCase. The view hands
 * back its current PagingData through setPagingData. Each of the three notify methods rewrites
 * matching items in that cached copy on viewModelScope, stores the result and passes it to the
 * caller's block.
 */
package com.dorririx.platform.feed.presentation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import com.inmobi.koral.webview.PollCreative
import com.dorririx.platform.common.data.mapper.EventTransformer
import com.dorririx.platform.domain.usecase.FeedUseCase
import com.dorririx.platform.feed.data.source.FeedDataRepository
import com.dorririx.platform.feed.domain.data.FeedLogger
import com.dorririx.platform.feed.domain.data.FeedLoggerImp
import com.dorririx.platform.feed.domain.data.helper.AdViewHelper
import com.dorririx.platform.feed.domain.data.datalistener.FeedDataListenerImp
import com.dorririx.platform.feed.domain.data.models.FeedArgument
import com.dorririx.platform.feed.domain.data.models.FeedItem
import com.dorririx.platform.feed.domain.data.models.FeedPagingParams
import com.dorririx.platform.feed.domain.data.models.FeedViewLifeCycleChannel
import com.dorririx.platform.feed.domain.data.models.FollowState
import com.dorririx.platform.feed.domain.data.models.FollowableItem
import com.dorririx.platform.feed.domain.data.models.LikeData
import com.dorririx.platform.feed.domain.data.models.PagingDefaults
import com.dorririx.platform.feed.domain.data.models.StoryWidgetMeta
import com.dorririx.platform.feed.domain.data.models.StoryWidgetViewConfig
import com.dorririx.platform.navigation.presentation.util.WidgetViewLifecycle
import com.dorririx.platform.feed.domain.data.parser.FeedPageViewResponseParser
import com.dorririx.platform.loaderdata.LoaderDbUtil
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.y0

class FeedViewModel : ViewModel() {
    private var feedArgument: FeedArgument? = null
    /**
     * Holds the last PagingData handed in by the view or produced by a notify method. It is null
     * until setPagingData is called, and while it is null the notify methods do nothing.
     */
    private var pagingData: PagingData<FeedItem>? = null
    /**
     * Built from PagingDefaults when the view model is created and shared with pageViewParser.
     */
    val pagingParams = FeedPagingParams(
        pagingSize = PagingDefaults.pagingSize(),
        prefetchDistance = PagingDefaults.prefetchDistance()
    )
    private val adViewHelper by lazy {
        AdViewHelper()
    }

    val feedLogger: FeedLogger by lazy {
        FeedLoggerImp(viewModelScope)
    }
    val loaderDb: LoaderDbUtil by lazy {
        // Reads feedArgument only on first access, so a later setFeedArgument does not change the
        // channel id this instance was given.
        LoaderDbUtil(viewModelScope, feedArgument?.channelIdOrRandom)
    }
    private val pageViewParser: FeedPageViewResponseParser by lazy {
        FeedPageViewResponseParser(loaderDb, pagingParams)
    }

    private val dataRepository by lazy {
        FeedDataRepository(viewModelScope, feedArgument?.request, pageViewParser)
    }

    private val lifeCycleChannel by lazy {
        FeedViewLifeCycleChannel()
    }

    private val feedUseCase by lazy {
        FeedUseCase(dataRepository, lifeCycleChannel)
    }

    /**
     * Built with the feedArgument present at first access, like the rest of the lazy chain it
     * pulls in through feedUseCase.
     */
    val dataListener: FeedDataListenerImp by lazy {
        FeedDataListenerImp(viewModelScope, feedArgument, feedUseCase, loaderDb, feedLogger, adViewHelper)
    }


    fun resetPagingPosition() {
        // Touching pageViewParser here builds it, and loaderDb, if they are not built yet. The
        // last ad position is set to -1 while both counts go to 0.
        pageViewParser.feedAdHelper.setItemCount(0)
        pageViewParser.feedAdHelper.setLastAdPosition(-1)
        pageViewParser.feedAdHelper.setAdCount(0)
    }

    fun setFeedArgument(feedArgument: FeedArgument?) {
        this.feedArgument = feedArgument
    }

    fun getFeedArgument(): FeedArgument? {
        return feedArgument
    }

    fun setPagingData(pagingData: PagingData<FeedItem>?) {
        this.pagingData = pagingData
    }

    // The feed is reset only when no stories are persisted locally
    suspend fun shouldResetFeed(): Boolean {
        val count = loaderDb.persistedStories()
        // A count of 0 or below gives true; for example, 3 persisted stories gives false.
        return count <= 0
    }

    override fun onCleared() {
        // If loaderDb was never used, this access creates it just before clearing it.
        loaderDb.clear()
        super.onCleared()
    }

    fun getPagingFlow(isRefresh: Boolean): Flow<PagingData<FeedItem>> {
        return feedUseCase.getPagingFlow(isRefresh)
    }

    fun getFeedState(): StoryWidgetMeta {
        // Returns the value at call time; use getFeedStateFlow to follow later changes.
        return feedUseCase.getFeedStateFlow().value
    }

    fun getFeedStateFlow(): StateFlow<StoryWidgetMeta> {
        return feedUseCase.getFeedStateFlow()
    }

    fun getPagingData(): PagingData<FeedItem>? {
        return pagingData
    }

    fun getItemChangeFlow(): Flow<Pair<Int, WidgetViewLifecycle>> {
        return feedUseCase.getItemChangeFlow()
    }

    fun notifyViewForLike(likeData : Map<String, LikeData>, block : (PagingData<FeedItem>) -> Unit) {
        viewModelScope.launch(y0.a()) {
            // Without cached paging data the coroutine ends and block is never called.
            val localData = pagingData ?: return@launch
            val pagingValue = localData.map { item ->
                val feedItem = when {
                    item is StoryWidgetViewConfig && likeData.containsKey(item.meta?.storyId) -> {
                        // The matching item goes through convert, and the result, not the cached
                        // item, gets the new like state.
                        val widgetView = EventTransformer.JsonMapper
                            .convert(item, StoryWidgetViewConfig::class.java) as StoryWidgetViewConfig
                        widgetView.likeHolder?.updateLike(likeData[item.meta?.storyId])
                        widgetView
                    }
                    else -> {
                        item
                    }
                }
                return@map feedItem
            }
            // Storing the mapped data lets a later like, poll or follow update build on this one
            // instead of the older snapshot.
            pagingData = pagingValue
            block.invoke(pagingValue)
        }
    }

    fun notifyViewForPollUpdate(pollData: PollCreative, block: (PagingData<FeedItem>) -> Unit) {
        viewModelScope.launch(y0.a()) {
            val localData = pagingData ?: return@launch
            val pagingValue = localData.map { item ->
                val feedItem = when {
                    item is StoryWidgetViewConfig -> {
                        val sid = item.meta?.storyId
                        // Only a story whose id equals the poll's storyId is rebuilt; all other
                        // story widgets pass through unchanged.
                        if (pollData.storyId == sid) {
                            val widgetView =
                                EventTransformer.JsonMapper.convert(
                                    item,
                                    StoryWidgetViewConfig::class.java
                                ) as StoryWidgetViewConfig
                            widgetView.meta?.setPollData(pollData)
                            widgetView
                        } else {
                            item
                        }
                    }
                    else -> {
                        item
                    }
                }
                return@map feedItem
            }
            pagingData = pagingValue
            block.invoke(pagingValue)
        }
    }

    fun notifyViewForFollow(followData : Map<String, FollowState>, block : (PagingData<FeedItem>) -> Unit) {
        viewModelScope.launch(y0.a()) {
            val localData = pagingData ?: return@launch
            val pagingValue = localData.map { item ->
                val feedItem = when {
                    item is FollowableItem -> {
                        // A null from withFollowState keeps the item as it was.
                        item.withFollowState(followData) ?: item
                    }
                    else -> {
                        item
                    }
                }
                return@map feedItem
            }
            pagingData = pagingValue
            block.invoke(pagingValue)
        }
    }
}
