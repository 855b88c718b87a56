/*
 * Pages a video feed from a use case into a Compose snapshot list and reports load status through
 * a StateFlow. loadVideoFeed requests 10 items at the current cursor, appends them, and moves the
 * cursor forward. It stops once a response carries no next cursor. onPositionChange starts the
 * next page when the viewed position nears the end of the list, and skips it while a previous load
 * is still running. A separate visibility flag is kept apart from loading.
 */
package com.shop.video.feed.impl

import usecase.StickerView
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.state2.Result2
import com.shop.common.api.data.VideoFeed
import com.shop.common.ui.common.Resource
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class FullVideoFeedViewModel(
    private val videoFeedUseCase: StickerView,
    private val ioDispatcher: CoroutineDispatcher
) : ViewModel() {

    /**
     * Starts as loading. It turns to success after a non-empty page, and to error on an empty page
     * or on a failure before any item loaded.
     */
    private val mutableUiState = MutableStateFlow<Resource<Any?>>(Resource.LoadingResult())
    val uiState: StateFlow<Resource<Any?>> = mutableUiState.asStateFlow()

    val videoFeedList = mutableStateListOf<VideoFeed>()
    private var nextCursor by mutableStateOf(0L)
    private var canLoadMore by mutableStateOf(true)

    private val prefetchDistance = 6
    private var loadJob: Job? = null

    /**
     * Returns the launched Job so onPositionChange can track it. Only the first call passes a
     * productId; later pages pass null.
     */
    fun loadVideoFeed(productId: String?) = viewModelScope.launch {
        // 이미 다 불러왔으면 요청 안 함
        if (!canLoadMore) return@launch

        videoFeedUseCase.getVideoFeed(productId, nextCursor, 10)
            .collect { response ->
                when (response) {
                    is Result2.Success -> {
                        val items = response.data?.videos
                        // An empty page sets an error even when earlier pages are shown, and it
                        // leaves canLoadMore unchanged.
                        if (items.isNullOrEmpty()) {
                            mutableUiState.value =
                                Resource.ErrorResult("Empty videoFeed")
                            return@collect
                        }

                        mutableUiState.value = Resource.SuccessResult(null)
                        // Falls back to 0 when there is no next cursor, but canLoadMore then turns
                        // false, so that 0 is never requested.
                        nextCursor = response.data?.nextCursor ?: 0
                        videoFeedList.addAll(items)

                        // 더 가져올 페이지가 없으면 로딩 중지
                        if (response.data?.nextCursor == null) {
                            canLoadMore = false
                        }
                    }

                    is Result2.Error -> {
                        // Failures after items exist are not reported, so the list already shown
                        // stays in place.
                        if (videoFeedList.isEmpty()) {
                            mutableUiState.value =
                                Resource.ErrorResult("Error fetching videoFeed: ${response.message}")
                        }
                    }

                    else -> {}
                }
            }
    }

    fun onPositionChange(position: Int) = viewModelScope.launch {
        // With 20 items, position 15 gives 5, which is inside 1..6, so a load starts. Position 13
        // gives 7 and position 20 gives 0, so neither loads.
        val childNumber = videoFeedList.size - position
        // The isActive check keeps two page requests from running at once and appending pages out
        // of order.
        if (childNumber in 1..prefetchDistance && loadJob?.isActive != true) {
            loadJob = loadVideoFeed(null)
        }
    }

    /**
     * Compose reads this snapshot state through isVisible, and it is changed only through
     * setVisible.
     */
    private var isVisibleState by mutableStateOf(true)
    val isVisible get() = isVisibleState

    fun setVisible(value: Boolean) {
        isVisibleState = value
    }
}
