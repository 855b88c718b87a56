package com.dorririx.lib_buzz_imp

import app.buzz.db.BuzzDatabase
import com.squareup.sqldelight.android.AndroidSqliteDriver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * A product added to the wishlist is kept in the buzz SQLDelight database: it is found by its
 * parent product, hands back its item id, and is gone once removed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class WishlistContentManagerImplTest {

    @Test
    fun wishlistedProductIsKeptUntilRemoved() = runBlocking {
        val driver = AndroidSqliteDriver(BuzzDatabase.Schema, RuntimeEnvironment.getApplication(), null)
        val manager = WishlistContentManagerImpl(BuzzDatabase.createDb(driver), Dispatchers.IO)

        manager.trackProductImpression("parent-1", "item-9", 0L, 2L)

        assertTrue(manager.hasChildProducts("parent-1"))
        assertEquals("item-9", manager.getChildProductId("parent-1"))
        assertEquals(listOf("parent-1"), manager.filterParentProductIds(listOf("parent-1", "parent-2")))

        manager.clearChildProducts("parent-1")

        assertFalse(manager.hasChildProducts("parent-1"))
        assertEquals(null, manager.getChildProductId("parent-1"))
    }
}
