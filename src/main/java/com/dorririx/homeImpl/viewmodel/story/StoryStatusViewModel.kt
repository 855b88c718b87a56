/*
 * Hands the shared store's status flow to the UI; collecting it triggers the fetch or the cached
 * replay.
 */
package com.dorririx.homeImpl.viewmodel.story

import androidx.lifecycle.ViewModel
import com.dorririx.common.network.Outcome
import kotlinx.coroutines.flow.Flow

class StoryStatusViewModel : ViewModel() {

    suspend fun getStoryStatusFlow(): Flow<Outcome<StoryStatusResponse?>> {
        return StoryCycleInfoDataStore.getStoryStatusData()
    }
}
