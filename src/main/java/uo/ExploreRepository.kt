package uo

import so.ExploreRequest
import so.ExploreSectionItem
import so.ExploreVerticalItem

/**
 * Explore's pages for its paging sources: each page's items and the link of the next page.
 */
interface ExploreRepository {
    suspend fun refreshLiveWidgets()
    suspend fun getVerticalItemsAndNext(request: ExploreRequest): Pair<List<ExploreVerticalItem>, String?>
    suspend fun getHorizontalItemsAndNext(request: ExploreRequest): Pair<List<ExploreSectionItem>, String?>
}
