/*
 * Pages the vertical explore feed from ExploreRepository, appending only. Every load first runs
 * the onboarding check for "explore_page". When the key is null, the load starts from initialData
 * and refreshes live widgets before fetching. The next key is built from the string the repository
 * returns, copying the current request's other fields. Any exception, including one from the
 * onboarding check, becomes LoadResult.Error.
 */
package com.dorririx.platform.explore

import android.net.Uri
import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.dorririx.core.extentions.queryParameterMap
import com.dorririx.platform.onboarding.OnboardingHelper
import so.ExploreRequest
import so.ExploreVerticalItem
import uo.ExploreRepository

class ExploreVerticalPagingSource(
    private val initialData: ExploreRequest,
    private val exploreRepository: ExploreRepository
) : PagingSource<ExploreRequest, ExploreVerticalItem>() {
    /**
     * Each paging source creates its own helper, so its state is not shared with other instances.
     */
    private val onboardingHelper: OnboardingHelper = OnboardingHelper()
    override val keyReuseSupported: Boolean
        get() = true

    override suspend fun load(params: LoadParams<ExploreRequest>): LoadResult<ExploreRequest, ExploreVerticalItem> {
        var loadResult: LoadResult<ExploreRequest, ExploreVerticalItem>
        var pageKeyData: ExploreRequest? = null
        try {
            // Runs before every page, so a failure here fails that load even when the fetch itself
            // would succeed.
            onboardingHelper.checkAndOnboardUser("explore_page")
            val key = params.key ?: initialData
            if (params.key == null) {
                // Runs only on the first or refreshed load, never when appending later pages.
                exploreRepository.refreshLiveWidgets()
            }

            val explorePageData = exploreRepository.getVerticalItemsAndNext(key)
            val scKey = explorePageData.second
            if (!scKey.isNullOrEmpty()) {
                // A null or empty next string leaves pageKeyData null, which ends appending.
                pageKeyData = ExploreRequest(key.id, scKey, key.enabled, key.type, key.params,
                    key.title, Uri.parse(scKey).queryParameterMap())
            }
            // Items after stay undefined while a next page is known
            loadResult = LoadResult.Page(explorePageData.first, null, pageKeyData, 0,
                if (!scKey.isNullOrEmpty()) Int.MIN_VALUE else 0)
        } catch (e: Exception) {
            // Returning here keeps loadResult unread on the failure path, since it is assigned
            // only after a successful fetch.
            return LoadResult.Error(e)
        }
        return loadResult
    }

    /**
     * Refresh always starts again from initialData, rerunning refreshLiveWidgets.
     */
    override fun getRefreshKey(state: PagingState<ExploreRequest, ExploreVerticalItem>) = null
}
