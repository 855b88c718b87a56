/*
 * Builds Paging pagers for a profile feed and fills an unset page size or prefetch distance with
 * defaults. openProfile stores a profile id. Each paging source the pager's factory creates reads
 * that stored id, so call openProfile before a pager loads or refreshes.
 */
package com.dorririx.profile_impl.pagination

import androidx.paging.Pager
import androidx.paging.PagingConfig
import com.dorririx.buzz_ui_api.provider.HeaderSource
import app.feed2.FeedPagerProvider
import app.playback.PlaybackSession
import profile.ProfileRepository

class ProfilePaginationProviderImpl(
    private val profileViewModel: ProfileRepository,
    private val authHeaderProviderApi: HeaderSource,
) : FeedPagerProvider {
    /**
     * Null until openProfile sets it. Each new paging source copies the current value.
     */
    private var profileId: String? = null

    private val defaultPageSize = 1
    private val defaultPrefetchDistance = 2

    /* Overriding Functions */
    override fun feedPager(
        feedPageSize: Int?,
        feedPrefetchDistance: Int?,
    ): Pager<String, PlaybackSession> {
        val pageSize = feedPageSize ?: defaultPageSize
        val prefetchDistance = feedPrefetchDistance ?: defaultPrefetchDistance
        val config = PagingConfig(
            pageSize = pageSize,
            prefetchDistance = prefetchDistance,
        )

        return Pager(
            config = config,
            pagingSourceFactory = {
                ProfilePagingSource(
                    profileViewModel = profileViewModel,
                    authHeaderProviderApi = authHeaderProviderApi,
                    profileId = profileId
                )
            }
        )
    }

    override fun openProfile(profileId: String?) {
        this.profileId = profileId
    }
}
