package com.shop.cart.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.shop.cart.viewModel.CartViewModel
import com.shop.common.api.actions.Actions
import com.shop.common.api.data.CartItems
import com.shop.common.api.data.CouponSectionModel
import com.shop.common.api.data.DisplayValue
import com.shop.common.api.data.PaymentDetailsModel
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.cart.CartBottom
import com.shop.common.ui.cart.CartItemsComposable
import com.shop.common.ui.cart.CouponSectionCard
import com.shop.common.ui.cart.PaymentDetailsCard

/**
 * Renders one list section, chosen by its text field; any other text renders nothing.
 */
class IndexedItemContent(
    private val items: List<DisplayValue>,
    private val viewModel: CartViewModel,
    private val isCartEmpty: MutableState<Boolean>,
    private val sharedViewModel: SharedViewModel,
    private val actions: Actions,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val section = items[index]
        when (section.text) {
            "cartItems" -> {
                val data = section as? CartItems
                // This runs on every composition of the section and pushes the current items into
                // the view models.
                viewModel.setItems(data?.cartItems)
                val items = data?.cartItems
                // A missing or empty list both count as empty, and the cart count then becomes 0.
                isCartEmpty.value = items == null || items.isEmpty()
                sharedViewModel.notifyCartCount(data?.cartItems?.size ?: 0)
                CartItemsComposable(
                    data,
                    sharedViewModel,
                    UpdateQuantityAction(viewModel),
                    DeleteCartItemAction(viewModel),
                    OpenPdpPageAction(sharedViewModel, actions),
                )
            }

            "paymentDetails" -> {
                // A failed cast passes null to the card rather than skipping it.
                val data = section as? PaymentDetailsModel
                PaymentDetailsCard(data)
            }

            "couponSection" -> {
                val data = section as? CouponSectionModel
                // Unlike payment details, a failed cast here renders nothing.
                data?.let { CouponSectionCard(it, NoOpStringHandler) }
            }

            "cartBottom" -> {
                CartBottom()
            }
        }
    }
}
