/*
 * Turns paging fetch results into an item list plus a next-page token for the explore screen, and
 * clears stored pages on refresh. Both fetch methods unwrap a success into items and the token,
 * turn an error into a thrown Exception, and return an empty list with no token for any other
 * state, including when the paging interface is null.
 */
package com.dorririx.lib_explore_live_imp

import oo.ResultState
import so.ExploreItemData
import so.ExploreRequest
import so.ExploreSectionItem
import so.ExploreVerticalEntry
import so.ExploreVerticalItem
import com.dorririx.lib_explore_live_imp.db.BellaVoDaoHelper
import uo.ExploreRepository
import vo.AndroidPagingInterface

class ExploreRepositoryImplV1(
    private val bellaVoDao: BellaVoDaoHelper?,
    private val androidPagingInterface: AndroidPagingInterface?
) : ExploreRepository {
    override suspend fun getHorizontalItemsAndNext(request: ExploreRequest): Pair<List<ExploreSectionItem>, String?> {
        val result = androidPagingInterface?.fetchHorizontal(request)
        return when (result) {
            is ResultState.Success -> {
                val section = result.data()
                // A null section yields an empty list and a null token rather than failing.
                val items = (section?.items()?.toList() ?: emptyList())
                Pair(items, section?.next())
            }

            is ResultState.Error -> {
                val error = result.exception()
                // The error is rethrown so callers see a failure instead of an empty page.
                throw Exception(error)
            }

            else -> Pair(emptyList(), null)
        }
    }

    override suspend fun refreshLiveWidgets() {
        // Does nothing when the DAO is null.
        bellaVoDao?.deleteAllStoredPages()
    }

    override suspend fun getVerticalItemsAndNext(request: ExploreRequest): Pair<List<ExploreVerticalItem>, String?> {
        val result = androidPagingInterface?.fetchVertical(request)

        return when (result) {
            is ResultState.Success -> {
                val value = result.data()
                // Entries whose data is not ExploreItemData keep id, title, subtitle and
                // thumbnail, but get null items, meta and next.
                val items = value?.page()?.items()?.map { data: ExploreVerticalEntry ->
                    ExploreVerticalItem(
                        id = data.id(),
                        title = data.title(),
                        subtitle = data.subtitle(),
                        items = (data.data() as? ExploreItemData)?.section()?.items(),
                        meta = (data.data() as? ExploreItemData)?.meta(),
                        thumbnailUrl = data.thumbnail(),
                        next = (data.data() as? ExploreItemData)?.section()?.next()
                    )
                } ?: emptyList()

                val next = result.data()?.page()?.next()
                // This check runs after mapping, so null data throws here instead of returning the
                // empty list built above.
                if (result.data() == null) {
                    throw Exception("Explore feed data is null")
                }
                Pair(items, next)
            }

            is ResultState.Error -> {
                throw Exception(result.exception())
            }

            else -> Pair(emptyList(), null)
        }
    }

}
