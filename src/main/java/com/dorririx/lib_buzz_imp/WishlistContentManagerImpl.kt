/*
 * Records and queries rows that link a parent product id to an item id, with optional widget and
 * product indexes, through SQLDelight queries. The suspending methods switch to the injected
 * dispatcher, while clearCache runs on the caller's thread. Observation returns a Flow that
 * re-runs its query when the database reports changes.
 */
package com.dorririx.lib_buzz_imp

import app.buzz.db.BuzzDatabase
import app.database.ProductWidgetQueries
import com.dorririx.lib_buzz_api.BuzzProductRepository
import com.squareup.sqldelight.runtime.coroutines.asFlow
import com.squareup.sqldelight.runtime.coroutines.mapToOne
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class WishlistContentManagerImpl(
    private val buzzDatabase: BuzzDatabase,
    private val ioDispatcher: CoroutineDispatcher,
) : BuzzProductRepository {
    /**
     * The queries object is fetched on first use, not when the class is constructed.
     */
    private val wishlistedDao: ProductWidgetQueries by lazy { buzzDatabase.commentQueries }

    override suspend fun filterParentProductIds(parentProductId: List<String>): List<String> {
        return withContext(ioDispatcher) {
            wishlistedDao.findByParents(parentProductId).executeAsList()
        }
    }

    /**
     * This is not wrapped in withContext, so the delete runs synchronously on whichever thread
     * calls it.
     */
    override fun clearCache() {
        wishlistedDao.deleteAll()
    }

    override suspend fun hasChildProducts(parentProductId: String) = withContext(ioDispatcher) {
        // True only when the count is exactly 1. A missing row gives null, and a count of 0 or 2
        // also gives false.
        wishlistedDao.countByParent(parentProductId).executeAsOneOrNull() == 1L
    }

    override suspend fun clearChildProducts(parentProductId: String) {
        withContext(ioDispatcher) {
            wishlistedDao.deleteByParent(parentProductId)
        }
    }

    override suspend fun getChildProductId(parentProductId: String) = withContext(ioDispatcher) {
        // Returns null when no row matches the parent.
        wishlistedDao.findItemId(parentProductId).executeAsOneOrNull()
    }

    override suspend fun observeParentProductSelected(parentProductId: String) =
        withContext(ioDispatcher) {
            // Only building the Flow happens on ioDispatcher. After that, each emission comes from
            // re-executing the query on change notifications.
            wishlistedDao.existsForParent(parentProductId).asFlow().mapToOne()
        }

    override suspend fun trackProductImpression(
        parentProductId: String,
        itemId: String,
        widgetIndex: Long?,
        productIndex: Long?,
    ) {
        withContext(ioDispatcher) {
            wishlistedDao.insert(parentProductId, itemId, widgetIndex, productIndex)
        }
    }
}
