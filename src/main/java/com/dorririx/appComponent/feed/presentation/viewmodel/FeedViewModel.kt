/*
 * Builds the feed screen's data stack lazily on first use. The channel id and request come from
 * whatever `feedArgument` holds at that moment, so `setFeedArgument` must run before anything
 * reads `loaderDbUtil`, `navigationDataRepository`, `navigationDataSource` or `feedDataListener`.
 * The chain runs from the parser through the navigation data source and repository to
 * `NavigationUseCase`, whose `stateFlow` the screen observes. The parser and the repository share
 * `loaderDbUtil`, `feedState` and `pagingDataOperator`. Like, poll and gender updates go straight
 * to the paging operator along with the caller's `PagingData` callback.
 */
package com.dorririx.appComponent.feed.presentation.viewmodel

import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import com.inmobi.koral.webview.PollCreative
import com.dorririx.appComponent.feed.LoaderDbUtil
import com.dorririx.appComponent.feed.data.models.FeedArgument
import com.dorririx.appComponent.feed.data.models.detmodels.RateMeInAppData
import com.dorririx.appComponent.feed.data.source.FeedDataRepository
import com.dorririx.appComponent.feed.data.source.FeedDataSource
import com.dorririx.appComponent.feed.data.source.FeedNavigationDataSource
import com.dorririx.appComponent.feed.domain.data.datalistener.FeedDataListenerImp
import com.dorririx.appComponent.feed.domain.data.parser.FeedPageViewResponseParser
import com.dorririx.appComponent.feed.logger.FeedLoggerImp
import com.dorririx.common.network.Resource
import com.dorririx.platform.navigation.data.util.NavigationPagingUtils
import com.dorririx.platform.navigation.presentation.viewmodel.NavigationViewModel
import viewstate.FeedViewState
import like.LikeData
import agegender.AgeGenderServerData
import ts.NavigationUseCase
import orientation.OrientationDefaults
import orientation.StoryOrientation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import stream.StreamConfig

class FeedViewModel : NavigationViewModel() {

    /**
     * Each lazy reads this once, when it is first built, so later calls to `setFeedArgument` do
     * not reach objects that already exist.
     */
    private var feedArgument: FeedArgument? = null

    /**
     * Handed to the page-view parser, so parsed responses and this view model share the same
     * orientation state.
     */
    val feedState = StoryOrientation(OrientationDefaults.primary(), OrientationDefaults.secondary())

    val feedLogger by lazy {
        FeedLoggerImp(viewModelScope)
    }

    /**
     * With no argument set at first access, the channel id passed here is null.
     */
    val loaderDbUtil by lazy {
        LoaderDbUtil(
            viewModelScope,
            feedArgument?.getOrCreateChannelId()
        )
    }

    private val pageViewResponseParser by lazy {
        FeedPageViewResponseParser(loaderDbUtil, feedState)
    }

    private val widgetDataSource by lazy {
        FeedNavigationDataSource(FeedDataSource(), pageViewResponseParser)
    }
    /**
     * Uses the same `pagingDataOperator` instance as the submit methods, so list updates from both
     * paths work on one paging state.
     */
    val navigationDataRepository: FeedDataRepository by lazy {
        FeedDataRepository(
            viewModelScope,
            feedArgument?.getRequest(),
            widgetDataSource,
            pagingDataOperator,
            NavigationPagingUtils()
        )
    }

    /**
     * Pairs the repository with the `navigationLifeCycleChannel` inherited from
     * `NavigationViewModel`.
     */
    private val navigationUseCase: NavigationUseCase by lazy {
        NavigationUseCase(
            navigationDataRepository,
            navigationLifeCycleChannel
        )
    }

    override val pagingDataOperator: FeedPagingDataOperator by lazy {
        FeedPagingDataOperator(
            viewModelScope
        )
    }

    /**
     * Reading this builds the whole lazy chain, from the use case down to the parser and
     * `loaderDbUtil`.
     */
    override val navigationDataSource: NavigationUseCase
        get() = navigationUseCase

    fun getStateFlow(): StateFlow<FeedViewState> {
        return navigationDataSource.stateFlow
    }

    fun getCurrentViewState(): FeedViewState {
        // Returns a snapshot only; collect `getStateFlow` to see later changes.
        return navigationDataSource.stateFlow.value
    }

    fun getWidgetDataSource(): FeedNavigationDataSource {
        return widgetDataSource
    }
    fun submitLikes(
        likeData: Map<String, LikeData>,
        block: (PagingData<StreamConfig>) -> Unit
    ) {
        pagingDataOperator.notifyViewForLike(likeData, block)
    }

    fun submitPoll(
        pollData: PollCreative, block: (PagingData<StreamConfig>) -> Unit
    ) {
        pagingDataOperator.notifyViewForPollUpdate(pollData, block)
    }

    fun submitWithMetadata(
        gender: String?, metaData: AgeGenderServerData?,
        block: (PagingData<StreamConfig>) -> Unit
    ) {
        pagingDataOperator.onGenderSelected(gender, metaData, block)
    }

    /**
     * Captures the current `feedArgument` and shares `loaderDbUtil` and `feedLogger` with the rest
     * of the view model.
     */
    val feedDataListener: FeedDataListenerImp by lazy {
        FeedDataListenerImp(
            viewModelScope,
            feedArgument,
            navigationDataSource, loaderDbUtil, feedLogger
        )
    }

    suspend fun observeAgeGender(ageGenderMetaData: AgeGenderServerData?): Flow<Resource<Boolean?>> {
        return feedDataListener.fetchAgeGenderFlow(ageGenderMetaData)
    }

    fun saveRateMeStatus(inAppReviewStatus: Boolean?) {
        // A null status is stored as false, so `saveRateMeStatus(null)` sends
        // `RateMeInAppData(false)`.
        val data = RateMeInAppData(inAppReviewStatus ?: false)
        navigationDataRepository.sendRateMeInAppDialogData(data)
    }

    fun getFeedArgument(): FeedArgument? {
        return feedArgument
    }

    fun setFeedArgument(argument: FeedArgument?) {
        feedArgument = argument
    }

    /**
     * Suspends on a database count, so it must be called from a coroutine.
     */
    suspend fun shouldResetFeed(): Boolean {
        // Reset only when no stories are persisted in the db
        val result = loaderDbUtil.countPersistedStories() <= 0
        return result
    }

    fun refreshFeedItem(
        metaData: AgeGenderServerData?,
        userDataAdded: Boolean,
        block: (PagingData<StreamConfig>) -> Unit
    ) {
        // If `metaData` is null, null loader data is passed through to the operator.
        pagingDataOperator.showAgeGenderLoader(metaData?.getLoaderData(), userDataAdded, block)
    }

    override fun onCleared() {
        // If `loaderDbUtil` was never touched, this line creates it just to clear it, using the
        // argument held at that point.
        loaderDbUtil.clear()
        super.onCleared()
    }

}
