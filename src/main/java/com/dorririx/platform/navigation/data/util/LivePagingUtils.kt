/*
 * Builds the previous and next page requests for a paged live feed, each paired with a size value.
 * The next request can come from the server's nextUri or from stored section data one index ahead,
 * which getLocalRequestData finds. The previous request depends only on prevUri. A null incoming
 * request gives null and 0, and a size of Int.MIN_VALUE marks that another page exists.
 */
package com.dorririx.platform.navigation.data.util

import com.dorririx.platform.base.data.models.LocalRequestData
import com.dorririx.platform.base.data.models.Request
import com.dorririx.platform.live.page.data.datasource.LiveLocalDataStore
import feed.FeedPageResult

class LivePagingUtils constructor(private val localDataStore: LiveLocalDataStore?) : NavigationPagingUtils() {

    // Looks up locally stored data indexDelta positions away, by section and index or else by widget id
    private suspend fun getLocalRequestData(request: Request, indexDelta: Int): LocalRequestData? {
        // Without a store there is no local paging, so only the URIs can drive the next request.
        if (localDataStore == null) return null

        val localRequestData = request.localData
        val widgetId = localRequestData?.widgetId
        val localIndex: Int? = localRequestData?.localIndex
        val sectionId: String? = localRequestData?.sectionId

        // Section and index take precedence over the widget id. For example, section "s" at index
        // 3 with delta 1 looks up index 4 and gives LocalRequestData(null, 4, "s") if that entry
        // exists.
        if (sectionId != null && localIndex != null) {
            val sectionData = localDataStore.getResponseFromSectionIdAndIndex(sectionId, localIndex + indexDelta)
            // The result leaves out the widget id, so the next lookup takes the section and index
            // path.
            return if (sectionData != null) LocalRequestData(null, localIndex + indexDelta, sectionId) else null
        } else {
            return if (widgetId == null) null else {
                // Resolves the widget id to its stored index and section; if any part is missing,
                // the result is null.
                val (index, newSectionId) = localDataStore.getIndexAndSectionIdFromId(widgetId) ?: run { return null }
                val finalIndex = index?.plus(indexDelta) ?: return null
                if (newSectionId == null) return null
                val sectionData =
                    localDataStore.getResponseFromSectionIdAndIndex(newSectionId, finalIndex)

                if (sectionData != null) LocalRequestData(null, finalIndex, newSectionId) else null
            }
        }
    }

    override suspend fun getPrevReq(request: Request?, widgetResponse: FeedPageResult): Pair<Request?, Int> {
        if (request == null) return null to 0
        // Previous requests never carry local data; only prevUri and paginationDisabled decide them.
        val requestModel = if (!widgetResponse.prevUri.isNullOrEmpty() && request.paginationDisabled != true) {
            Request(uri = widgetResponse.prevUri, localData = null)
        }else {
            null
        }

        // This check ignores paginationDisabled, so a disabled request can return a null request
        // paired with Int.MIN_VALUE.
        val dataSize = if (widgetResponse.prevUri.isNullOrEmpty()) {
            0
        } else {
            Int.MIN_VALUE
        }
        return requestModel to dataSize
    }

    override suspend fun getNextReq(request: Request?, widgetResponse: FeedPageResult): Pair<Request?, Int> {
        if (request == null) return null to 0
        val localData = getLocalRequestData(request, 1)
        // Either a non-empty nextUri or stored local data is enough to build the next request.
        val requestModel = if ((!widgetResponse.nextUri.isNullOrEmpty() || localData != null) && request.paginationDisabled != true) {
            // When only local data exists, uri carries the null or empty nextUri.
            Request(uri = widgetResponse.nextUri, localData = localData)
        } else {
            null
        }

        val dataSize = if (widgetResponse.nextUri.isNullOrEmpty() && localData == null) {
            0
        } else {
            Int.MIN_VALUE
        }
        return requestModel to dataSize
    }
}
