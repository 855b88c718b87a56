/*
 * Resets the paging defaults from the view model's paging params whenever the "APP_CONFIG_LOAD"
 * broadcast flow emits.
 */
package com.dorririx.platform.feed.presentation.fragment

import com.dorririx.platform.base.data.datasource.DataBroadcastSource
import com.dorririx.platform.feed.domain.data.models.PagingDefaults
import kotlinx.coroutines.flow.collectLatest

internal suspend fun FeedFragment.observeAppConfigLoad() {

    DataBroadcastSource.getFlow("APP_CONFIG_LOAD")
        .collectLatest {
            PagingDefaults.reset(feedViewModel.getPagingParams())
        }
}
