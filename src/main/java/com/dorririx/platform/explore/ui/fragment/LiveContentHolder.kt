package com.dorririx.platform.explore.ui.fragment

import androidx.paging.compose.LazyPagingItems
import com.dorririx.bannerads_api.BannerAdsView
import kotlinx.coroutines.flow.Flow
import so.ExploreSectionItem
import so.ExploreVerticalItem

/**
 * The explore page's host (LiveDestinationFragment): told what the section list loads, shows and
 * the user taps, and asked for the banner ad.
 */
interface LiveContentHolder {
    val isLoadingFlow: Flow<Boolean>

    fun onRefresh()

    fun onItemsLoaded(items: LazyPagingItems<ExploreVerticalItem>?)

    fun onItemImpression(source: String?, widgetType: String?, section: String?, sectionRank: String?, item: ExploreSectionItem?)

    fun onItemsRetry(items: LazyPagingItems<ExploreSectionItem>?)

    fun onBannerAdReady(bannerAdsView: BannerAdsView)

    fun onStreamTileClick(
        item: ExploreSectionItem?,
        section: String?,
        sectionRank: String?,
        sectionID: String?,
        tileRank: String?,
        widgetType: String?
    )

    fun onSectionViewed(
        source: String?,
        widgetType: String?,
        section: String?,
        sectionRank: String?,
        sectionID: String,
        sessionId: String?,
        widgetName: String?,
    )

    fun onPageEnd()
}
