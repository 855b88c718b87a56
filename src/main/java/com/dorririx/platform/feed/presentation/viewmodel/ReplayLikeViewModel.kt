/*
 * Handles replay like actions for the UI. Each repository call runs on the IO dispatcher inside
 * viewModelScope, so pending work is cancelled when the ViewModel is cleared. likeReplay records a
 * like for one stream, and pushAllReplayLikesToRemote sends the stored likes.
 */
package com.dorririx.platform.feed.presentation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorririx.platform.base.extentions.orEmptyString
import com.dorririx.platform.di.PlatformComponentHolder
import com.dorririx.platform.live.replay.repository.ReplayLikeRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ReplayLikeViewModel : ViewModel() {

    /**
     * Looked up lazily from the platform component on the first action, inside that action's IO
     * coroutine.
     */
    private val repository: ReplayLikeRepository by lazy {
        PlatformComponentHolder.getPlatform().replayLikeRepository()
    }

    fun likeReplay(streamId: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            // A null stream id goes through orEmptyString before it reaches the repository.
            val roomEntity = orEmptyString(streamId)
            repositoryFrom(this@ReplayLikeViewModel).insertOrUpdateLikes(roomEntity)
        }
    }

    fun pushAllReplayLikesToRemote() {
        viewModelScope.launch(Dispatchers.IO) {
            repositoryFrom(this@ReplayLikeViewModel).pushAllReplayLikesToRemote()
        }
    }

    companion object {
        private fun repositoryFrom(model: ReplayLikeViewModel) = model.repository
    }
}
