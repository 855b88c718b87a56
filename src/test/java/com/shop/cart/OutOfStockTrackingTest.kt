package com.shop.cart

import analytics.core.EventDao
import android.app.Application
import app.shop.paging.ShopProductFlowRepository
import app.state2.Result2
import com.dorririx.analytics_api.data.events.AnalyticsEntity
import com.dorririx.analytics_api.data.events.BaseEvent
import com.shop.cart.ui.OutOfStockTrackingContent
import com.shop.common.api.data.CartDetails
import com.shop.common.api.data.CartItem
import com.shop.common.api.data.HomeModel
import com.shop.common.api.network.NetworkState
import com.shop.common.api.network.NetworkStatusObserver
import com.shop.common.api.shared.SessionCache
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.feed.events.EngagementEventScope
import config.api.data.AnalyticsConfig
import config.api.data.Config2
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emptyFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import usecase.ConfigProviderRepository

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OutOfStockTrackingTest {

    private class RecordingDao : EventDao {
        val events = mutableListOf<BaseEvent>()
        override suspend fun getStoreSize(): Flow<Double> = emptyFlow()
        override fun queryEvents(query: String): Flow<List<AnalyticsEntity>> = emptyFlow()
        override suspend fun trimEvents(eventLimit: Long) {}
        override fun removeByName(name: String?) {}
        override fun removeByQuery(query: String?) {}
        override fun insertEvent(baseEvent: BaseEvent) { events.add(baseEvent) }
    }

    private class Session : SessionCache {
        override var accessToken: String? = null
        override var refreshToken: String? = null
        override var email: String? = null
        override var phoneNumber: String? = null
        override fun clearSession() {}
        override suspend fun loadGlance(glanceId: String?): Flow<Result2<CartDetails>> = emptyFlow()
        override var userId: String? = "u-42"
        override var firstName: String? = null
        override var lastName: String? = null
        override var profileImage: String? = null
        override var locale: String? = null
        override var country: String? = null
        override fun setCurrency(currency: String?) {}
    }

    private fun sharedViewModel(dao: EventDao) = SharedViewModel(
        Session(), dao,
        object : NetworkStatusObserver {
            override val networkStatus = MutableStateFlow<NetworkState>(NetworkState.Connected)
        },
        object : ConfigProviderRepository {
            override fun getSettings() = AnalyticsConfig(false, null, null, null)
            override fun getBaseUrl(): String? = null
            override suspend fun fetchConfig(): Flow<Result2<Config2?>> = emptyFlow()
            override fun updateConfig(config: Config2?) {}
            override fun getWhitelistedUrls(): List<String>? = null
        },
        object : ShopProductFlowRepository {
            override suspend fun fetchProducts(pagingKey: Int?, gender: String?): Flow<Result2<HomeModel>> = emptyFlow()
        }
    )

    private fun item(cartItemId: Long, variantId: Long, quantity: Int) = CartItem(
        null, null, variantId, null, null, null, null, null, null, null, null, quantity, cartItemId, true
    )

    @Test
    fun removeTrayEngagementReportsTheFirstOutOfStockItem() {
        val sharedViewModel = sharedViewModel(RecordingDao())
        val outOfStock = Ref.ObjectRef<List<CartItem>?>()
        val scope = EngagementEventScope()
        val tracking = OutOfStockTrackingContent(sharedViewModel, outOfStock)

        // Nothing goes out while the cart items are unknown.
        tracking.invoke(scope)
        assertFalse(scope.pending.value)

        outOfStock.element = listOf(item(11, 501, 2), item(12, 502, 1))
        tracking.invoke(scope)

        assertTrue(scope.pending.value)
        assertEquals("11", scope.params["cart_item_id"])
        assertEquals("501", scope.params["product_variant_id"])
        assertEquals("2", scope.params["quantity"])
        assertEquals("u-42", scope.params["customer_id"])
    }
}
