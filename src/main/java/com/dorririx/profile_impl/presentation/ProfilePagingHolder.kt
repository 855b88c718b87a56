package com.dorririx.profile_impl.presentation

import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.feed2.FeedPagerProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import app.playback.PlaybackSession

internal class ProfilePagingHolder(
    profilePaginationProvider: FeedPagerProvider,
    coroutineScope: CoroutineScope,
    profileId: String?
) {

    private val cachedPagingFlow: Flow<PagingData<PlaybackSession>>

    init {
        // Runs before feedPager so that the pager is created only after the provider is
        // opened for this profile id, which may be null.
        profilePaginationProvider.openProfile(profileId)
        val pager = profilePaginationProvider.feedPager()
        // Paging data is cached in the given scope, so collecting again reuses the loaded pages;
        // the cache lasts until that scope is cancelled.
        cachedPagingFlow = pager.flow.cachedIn(coroutineScope)
    }

    val pagingData: Flow<PagingData<PlaybackSession>> = cachedPagingFlow
}
