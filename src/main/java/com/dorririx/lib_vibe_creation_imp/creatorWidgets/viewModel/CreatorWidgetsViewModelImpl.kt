/*
 * Runs the widget suggestion fetch, the widget save and update, and the schedule card V3 fetch on
 * the injected I/O dispatcher. Each public method delegates to a private helper, and that helper
 * hands this instance to a request object or function that does the network work. The suggestion
 * fetch is the only streamed call. Its cold flow repeats the request on each collection.
 */
package com.dorririx.lib_vibe_creation_imp.creatorWidgets.viewModel

import com.selrofen.dorririx.bff_models.widgets.ContextWidgetSuggestionResponse
import com.selrofen.dorririx.bff_models.widgets.WidgetSuggestionPostModel
import com.selrofen.dorririx.bff_models.widgets.WidgetsPostModel
import com.dorririx.core_networking.NetworkClientNew
import creatorwidgets.CreatorWidgetsViewModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import bff.schedule.BuzzActionResult
import bff.schedule.ScheduleV3ApiResponse
import app.state2.Result2
import app.creator.widget.CreatorWidgetPostInitData
import app.widgets.parsing.WidgetDataParser

class CreatorWidgetsViewModelImpl(
    internal val widgetFeedParser: WidgetDataParser,
    internal val networkClient: NetworkClientNew,
    private val ioDispatcher: CoroutineDispatcher,
) : CreatorWidgetsViewModel {

    // Emits a loading state first, then the fetched suggestions.
    override suspend fun fetchWidgetSuggestionsData(
        widgetSuggestionInitData: CreatorWidgetPostInitData?,
        postData: WidgetSuggestionPostModel?
    ): Flow<Result2<ContextWidgetSuggestionResponse>> = flow {
        emit(Result2.Loading())
        // The helper switches to the I/O dispatcher itself and returns a value, so emit runs in
        // the collector's context; emitting from inside withContext would break the flow context
        // rule and throw.
        emit(getWidgetSuggestionsData(widgetSuggestionInitData, postData))
    }

    override suspend fun saveWidgetData(
        widgetInitData: CreatorWidgetPostInitData?,
        postData: WidgetsPostModel?
    ): Result2<BuzzActionResult> = withContext(ioDispatcher) {
        postWidgetDataToRemote(widgetInitData, postData)
    }

    override suspend fun updateWidgetData(
        widgetInitData: CreatorWidgetPostInitData?,
        postData: WidgetsPostModel?
    ): Result2<BuzzActionResult> = withContext(ioDispatcher) {
        updateWidgetDataToRemote(widgetInitData, postData)
    }

    /**
     * Has no override, so it is not declared by CreatorWidgetsViewModel, and callers need this
     * concrete type to reach it.
     */
    suspend fun fetchScheduleCardV3(
        scheduleCardV3InitData: CreatorWidgetPostInitData?
    ): Result2<ScheduleV3ApiResponse> = withContext(ioDispatcher) {
        getScheduleCardV3Data(scheduleCardV3InitData)
    }

    private suspend fun getScheduleCardV3Data(widgetScheduleCardV3InitData: CreatorWidgetPostInitData?): Result2<ScheduleV3ApiResponse> =
        withContext(ioDispatcher) {
            scheduleCardV3DataRequest(
                widgetScheduleCardV3InitData,
                this@CreatorWidgetsViewModelImpl
            )
        }

    private suspend fun getWidgetSuggestionsData(
        widgetSuggestionInitData: CreatorWidgetPostInitData?,
        postData: WidgetSuggestionPostModel?
    ): Result2<ContextWidgetSuggestionResponse> = withContext(ioDispatcher) {
        fetchWidgetSuggestionsBlock(
            widgetSuggestionInitData,
            postData,
            this@CreatorWidgetsViewModelImpl
        )
    }

    private suspend fun postWidgetDataToRemote(
        widgetInitData: CreatorWidgetPostInitData?,
        postData: WidgetsPostModel?
    ): Result2<BuzzActionResult> = withContext(ioDispatcher) {
        // Builds the request object and invokes it with the coroutine scope created by
        // withContext; whatever that call returns is the save result.
        PostWidgetDataToRemote(
            widgetInitData,
            this@CreatorWidgetsViewModelImpl,
            postData
        )(this)
    }

    private suspend fun updateWidgetDataToRemote(
        widgetInitData: CreatorWidgetPostInitData?,
        postData: WidgetsPostModel?
    ): Result2<BuzzActionResult> = withContext(ioDispatcher) {
        UpdateWidgetDataToRemote(
            widgetInitData,
            this@CreatorWidgetsViewModelImpl,
            postData
        )(this)
    }
}
