/*
 * Keeps a paged list of profile story items for a Compose screen, along with a load state and the
 * currently selected item. A fetch runs the use case on the IO dispatcher with the saved cursor
 * and the chosen filter, then switches to the main dispatcher to append the items and set the load
 * state. Each page-end signal starts a new fetch only when a cursor exists, no fetch is running
 * and no retry cool-down is active.
 */
package com.dorririx.creation.presentation.viewmodels

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorririx.creation.domain.models.ProfileListWrapper
import com.dorririx.creation.domain.models.ProfileStoryItem
import com.dorririx.creation.domain.usecases.FetchProfileStoryItemUseCase
import com.dorririx.creation.domain.usecases.UseCaseFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import state.ApiProgress

class ProfileStoriesViewModel : ViewModel() {

    /**
     * Taken from each result's nextUrl; when it is null or empty, page-end calls stop fetching.
     */
    private var nextCursor: String? = null
    /**
     * Set when a later page fails while items are already shown; while it is true, page-end calls
     * only clear it after a delay instead of fetching.
     */
    private var pageEndPending : Boolean = false

    private val useCaseFactory : UseCaseFactory by lazy {  UseCaseFactory() }

    internal val profileStoryItems : SnapshotStateList<ProfileStoryItem> = mutableStateListOf()
    internal val loadState: MutableState<ApiProgress> = mutableStateOf(ApiProgress.Loading)

    internal val selectedStoryItem: MutableState<ProfileStoryItem> = mutableStateOf(ProfileStoryItem("", ""))

    /**
     * Read when each fetch starts; changing it keeps the current cursor and list.
     */
    var storyItemType: StoryItemType = StoryItemType.ALL_TYPES

    val storyItemState: State<ProfileStoryItem> get() = selectedStoryItemState

    fun getPages(): SnapshotStateList<ProfileStoryItem> {
        return profileStoryItems
    }

    fun getLoadState(): State<ApiProgress> {
        return loadState
    }

    val selectedStoryItemState: State<ProfileStoryItem> get() = selectedStoryItem

    fun fetchProfileStoryItemList() {
        loadState.value = ApiProgress.Loading
        viewModelScope.launch(Dispatchers.IO) {

            val response = when(storyItemType) {
                StoryItemType.ONLY_VIDEO -> {
                    useCaseFactory.createProfileStoryItemUseCase(nextCursor, FetchProfileStoryItemUseCase.StoryItemType.ONLY_VIDEO).run()
                }
                StoryItemType.ALL_TYPES -> {
                    useCaseFactory.createProfileStoryItemUseCase(nextCursor, FetchProfileStoryItemUseCase.StoryItemType.ALL_TYPES).run()
                }
            }

            // Results are applied on Main, so the state list and states are written from the main
            // thread.
            withContext(Dispatchers.Main) {
                response.onSuccess {
                    applyFetchResult(it)
                }.onFailure {
                    applyFetchError(it)
                }
            }
        }
    }
    /**
     * With items already listed, a failure becomes Stale and arms the cool-down; with no items it
     * becomes Error. A null throwable changes nothing.
     */
    private fun applyFetchError(throwable: Throwable?) {
        throwable?.let {
            if (getPages().isNotEmpty()) {
                loadState.value = ApiProgress.Stale
                pageEndPending = true
            } else {
                loadState.value = ApiProgress.Error
            }
        }
    }

    /**
     * A non-empty page is appended and gives Loaded; an empty page with no items gives Empty; an
     * empty page after earlier pages gives Loaded. A null wrapper changes nothing.
     */
    private fun applyFetchResult(it: ProfileListWrapper?) {
        it?.let {
            nextCursor = it.nextUrl
            pageEndPending = false
            if (!it.list.isNullOrEmpty()) {
                it.list?.let { newItems -> profileStoryItems.addAll(newItems.toMutableList()) }
                loadState.value = ApiProgress.Loaded
            } else if (it.list.isNullOrEmpty() && getPages().isEmpty()) {
                loadState.value = ApiProgress.Empty
            } else {
                loadState.value = ApiProgress.Loaded
            }

        }
    }

    fun onPageEndReached() {
        if (nextCursor.isNullOrEmpty()) return
        else {
            if (pageEndPending) {
                // A failed page is retried only after a short cool-down
                viewModelScope.launch {
                    delay(3000)
                    pageEndPending = false
                }
            } else {
                // Loading lasts from the start of a fetch until its result is applied, so page-end
                // calls during that time are skipped.
                if (getLoadState().value != ApiProgress.Loading) {
                    fetchProfileStoryItemList()
                }
            }
        }
    }

    fun setSelectedStoryItem(profileStoryListItem: ProfileStoryItem) {
        selectedStoryItem.value = profileStoryListItem
    }

    enum class StoryItemType {
        ONLY_VIDEO,
        ALL_TYPES
    }

}
