package vo

import oo.ResultState
import so.ExploreRequest
import so.ExploreSectionPage
import so.ExploreVerticalResponse

/**
 * Fetches explore's pages: a page of the feed of sections, and a page of one section's cards.
 */
interface AndroidPagingInterface {
    suspend fun fetchVertical(request: ExploreRequest): ResultState<ExploreVerticalResponse>
    suspend fun fetchHorizontal(request: ExploreRequest): ResultState<ExploreSectionPage>
}
