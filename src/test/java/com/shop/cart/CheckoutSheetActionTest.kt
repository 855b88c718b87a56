package com.shop.cart

import android.app.Application
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.unit.Density
import app.state2.Result2
import cart.CartStateSource
import com.shop.cart.ui.CheckoutSheetAction
import com.shop.cart.viewModel.CartViewModel
import com.shop.common.api.actions.Actions
import com.shop.common.api.data.CartItem
import com.shop.common.api.data.CartShopModel
import com.shop.common.ui.feed.events.EngagementEventScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import moe.tlaster.precompose.navigation.Navigator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import shoptab.CartControls

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CheckoutSheetActionTest {

    private class Host : CartControls {
        var loginRequests = 0
        override val isPopEnabled = false
        override fun setPopEnabled(shouldPop: Boolean) {}
        override fun setCartCount(cartCount: Int) {}
        override fun clearCart() { loginRequests++ }
    }

    private object NoCart : CartStateSource {
        override fun observeCart(): Flow<Result2<CartShopModel>> = emptyFlow()
        override fun observeItem(cartItemId: Long): Flow<Result2<CartShopModel>> = emptyFlow()
        override fun observeQuantity(cartItemId: Long, quantity: Int): Flow<Result2<CartShopModel>> = emptyFlow()
    }

    private fun item(id: Long, outOfStock: Boolean?) = CartItem(
        1L, 7L, 500L + id, 3, null, "Brand", "Shirt", "999", "499", "50%", null, 1, id, outOfStock
    )

    @OptIn(ExperimentalMaterialApi::class)
    @Test
    fun checkoutWithEveryItemInStockAsksTheHostForLoginAndLogsTheTap() {
        val viewModel = CartViewModel(NoCart).apply { items = listOf(item(11, false), item(12, null)) }
        val host = Host()
        val loginAttempted = mutableStateOf(false)
        val engagement = EngagementEventScope()

        CheckoutSheetAction(
            viewModel,
            loginAttempted,
            Actions(Navigator(), coponaListeners = host),
            engagement,
            CoroutineScope(Dispatchers.Unconfined),
            ModalBottomSheetState(ModalBottomSheetValue.Hidden, Density(1f)),
        ).invoke()

        assertTrue(loginAttempted.value)
        assertEquals(1, host.loginRequests)
        assertTrue(engagement.pending.value)
    }
}
