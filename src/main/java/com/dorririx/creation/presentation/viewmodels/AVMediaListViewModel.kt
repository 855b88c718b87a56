/*
 * Holds a paged list of media items for a Compose UI and loads each page through a use case built
 * from the current page token. fetchAVMediaList sets the state to Loading, runs the use case on
 * the IO dispatcher, then switches back to Main to either append the items or record an error.
 * onPageEndReached starts the next fetch only when a non-empty token remains, no load is in
 * progress and no cooldown after a failed page is active. The items, the load state and the
 * selected item are exposed as Compose state, so the UI recomposes when they change.
 */
package com.dorririx.creation.presentation.viewmodels

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorririx.creation.camera.CameraFeatures
import com.dorririx.creation.domain.models.AVMediaListItem
import com.dorririx.creation.domain.models.AVMediaListWrapper
import com.dorririx.creation.domain.usecases.UseCaseFactory
import com.dorririx.homeImpl.creationConfig.CreationConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import state.ApiProgress

class AVMediaListViewModel : ViewModel() {
    private val useCaseFactory : UseCaseFactory by lazy { UseCaseFactory() }
    /**
     * Set from each response's nextUrl. Null or empty means there is no further page, so
     * onPageEndReached stops requesting.
     */
    private var pageToken : String? = null
    private val items = mutableStateListOf<AVMediaListItem>()
    private val loadState = mutableStateOf<ApiProgress>(ApiProgress.Loading)
    val selectedItem: AVMediaListItem? get() = selectedItemState.value
    private var selectedItemState = mutableStateOf<AVMediaListItem?>(null)

    companion object{
    }

    /**
     * Set when a later page fails while items are already shown. While it is true,
     * onPageEndReached schedules a reset instead of fetching.
     */
    private var isCoolingDown = false

    fun getItems() : SnapshotStateList<AVMediaListItem> {
        return items
    }

    fun getLoadState() : State<ApiProgress> {
        return loadState
    }

    fun getSelectedItemState() : State<AVMediaListItem?> {
        return selectedItemState
    }

    fun setSelectedItem(avListItem: AVMediaListItem?) {
        selectedItemState.value = avListItem
    }

    fun onPageEndReached() {
        // The token is null until the first response arrives, so the first page must be requested
        // through fetchAVMediaList directly.
        if(pageToken.isNullOrEmpty()) return
        // After a failed page load, wait before allowing the next request
        if(isCoolingDown) {
            // Each call made during the cooldown launches its own reset three seconds later.
            viewModelScope.launch {
                delay(3000)
                isCoolingDown = false
            }
            return
        }
        // Skipping the fetch while a load is in progress avoids a duplicate request for the same
        // token.
        if(loadState.value != ApiProgress.Loading) {
            fetchAVMediaList()
        }
    }

    private fun handleFetchedList(avMediaListWrapper: AVMediaListWrapper?) {
        avMediaListWrapper?.run {
            pageToken = nextUrl
            isCoolingDown = false
            list?.let {
                val itemsToAdd = mutableListOf<AVMediaListItem>()
                // Dual camera entry goes first when enabled and supported by the device
                if (getItems().isEmpty() &&
                    CreationConfig.featureConfig.liveStreamConfig.isDualCameraEnabled &&
                    CameraFeatures.isDualCamSupported()
                ) {
                    // The items list is empty only before anything has been appended, so this
                    // entry ends up at the head of the list.
                    itemsToAdd.add(
                        AVMediaListItem(
                            "DUAL_CAM",
                            "https://img36.cdn.example/creation/thumb_Camera_Feed.jpeg",
                            "DUAL_CAM",
                            "",
                            "",
                            1
                        )
                    )
                }
                itemsToAdd.addAll(it.toMutableList())
                // Inside run, the bare list is the wrapper's, so the qualifier is needed to append
                // to this view model's items.
                this@AVMediaListViewModel.items.addAll(itemsToAdd)
                // For example, an empty page on a fresh list with no dual camera entry leaves
                // items empty, which gives Empty.
                loadState.value = if (getItems().isEmpty()) ApiProgress.Empty else ApiProgress.Loaded
            } ?: run {
                // With no list in the response, the state follows what is already shown.
                if (getItems().isEmpty()) {
                    loadState.value = ApiProgress.Empty
                } else {
                    loadState.value = ApiProgress.Loaded
                }
            }
        }
    }

    private fun handleError(error: Throwable?) {
        error?.run {
            if(getItems().isNotEmpty()) {
                // A failed later page keeps the shown items and marks them Stale. With nothing
                // shown, the state becomes Error instead.
                loadState.value = ApiProgress.Stale
                isCoolingDown = true
            }
            else
                loadState.value = ApiProgress.Error
        }
    }

    fun fetchAVMediaList() {
        loadState.value = ApiProgress.Loading
        viewModelScope.launch(Dispatchers.IO) {
            val result = useCaseFactory.createAvMediaListUseCase(pageToken).run()
            // Results are applied on Main, so the state list and state values only change on the
            // UI thread.
            withContext(Dispatchers.Main) {
                if(result.isSuccess) {
                    handleFetchedList(result.getOrNull())
                }
                else {
                    handleError(result.exceptionOrNull())
                }
            }
        }
    }
}
