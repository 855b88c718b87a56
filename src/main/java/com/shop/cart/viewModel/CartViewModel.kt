/*
 * Holds the cart screen's state and turns results from CartStateSource into page models through
 * buildCartPage. Full cart loads drive uiState through its loading, success and error states.
 * Quantity changes and deletions write their built model to summaryState instead, and only their
 * errors reach uiState. Each operation launches a coroutine on the main dispatcher from the
 * ScopedViewModel scope and collects the source's flow until it ends or the scope ends.
 */
package com.shop.cart.viewModel

import cart.CartStateSource
import com.shop.common.api.data.CartItem
import com.shop.common.api.data.CartModel
import com.shop.common.api.data.PaymentDetailsModel
import com.shop.common.ui.common.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import app.shop.mapper.buildCartPage
import scope.ScopedViewModel
import scope.toCoroutineScope
import app.state2.Result2

class CartViewModel(
    private val cartUseCase: CartStateSource,
) : ScopedViewModel() {

    var items: List<CartItem>? = null
    private var initialized = true
    /**
     * Starts as LoadingResult, so collectors see a loading state before fetchCartData emits
     * anything.
     */
    private val mutableUiState = MutableStateFlow<Resource<CartModel?>>(Resource.LoadingResult())
    val uiState: StateFlow<Resource<CartModel?>> = mutableUiState.asStateFlow()
    val summaryState = MutableStateFlow<CartModel?>(null)
    val eventState = MutableStateFlow<PaymentDetailsModel?>(null)
    var isFresh: Boolean = true
    var isLoaded: Boolean = false
    var lastVariantId: Long? = null

    // Selected items, trimmed to at most the first one.
    fun getPrimarySelection(): List<CartItem>? {
        val current = items ?: return null
        // Keeps only items whose outOfStock is exactly true, so null counts as not matching; a
        // null items list returns null rather than an empty list.
        val selectedAll = current.filter { it.outOfStock == true }
        // With three matching items, subList(0, 1) returns just the first; zero or one matching
        // items are returned unchanged.
        return if (selectedAll.isNotEmpty() && selectedAll.size > 1) {
            selectedAll.subList(0, 1)
        } else {
            selectedAll
        }
    }

    /**
     * Uses the same outOfStock == true test as getPrimarySelection but counts every match, and
     * gives 0 when items is null.
     */
    val selectedCount: Int
        get() = items?.count { it.outOfStock == true } ?: 0

    /**
     * Each call starts its own collector, so two quick calls collect concurrently and write
     * summaryState in whatever order their results arrive.
     */
    fun updateCartItemQuantity(cartItemId: Long, quantity: Int) = scope.toCoroutineScope().launch(
        Dispatchers.Main) {
        cartUseCase.observeQuantity(cartItemId, quantity)
            .collect { result ->
                when (result) {
                    is Result2.Success -> {
                        // Success with null data sets summaryState to null instead of keeping the
                        // previous summary.
                        val uiModel = result.data?.let { buildCartPage(it) }
                        summaryState.value = uiModel
                    }

                    is Result2.Error -> {
                        // Errors go to uiState rather than summaryState, so the page shows an
                        // error while the summary keeps its last value.
                        mutableUiState.value = Resource.ErrorResult("Error fetching cart data: ${result.exception}")
                    }

                    is Result2.Loading -> {
                        // Nothing to do while loading
                    }

                    else -> {}
                }
            }
    }

    fun deleteCartItemQuantity(cartItemId: Long, variantId: Long?) = scope.toCoroutineScope().launch(
        Dispatchers.Main) {
        cartUseCase.observeItem(cartItemId)
            .collect { result ->
                when (result) {
                    is Result2.Success -> {
                        val uiModel = result.data?.let { buildCartPage(it) }
                        summaryState.value = uiModel
                        // Both fields change only on Success and again on every later Success; a
                        // null variantId clears lastVariantId.
                        isLoaded = true
                        lastVariantId = variantId
                    }

                    is Result2.Error -> {
                        mutableUiState.value = Resource.ErrorResult("Error fetching cart data: ${result.exception}")
                    }

                    is Result2.Loading -> {
                        // Nothing to do while loading
                    }

                    else -> {}
                }
            }
    }

    fun fetchCartData() = scope.toCoroutineScope().launch(
       Dispatchers.Main) {
        cartUseCase.observeCart().collect { result ->
            when (result) {
                is Result2.Success -> {
                    val uiModel = result.data?.let { buildCartPage(it) }
                    // Success with null data becomes SuccessResult(null), not an error.
                    mutableUiState.value = Resource.SuccessResult(uiModel)
                }

                is Result2.Error -> {
                    mutableUiState.value = Resource.ErrorResult("Error fetching cart data: ${result.exception}")
                }

                is Result2.Loading -> {
                    // Each Loading emission replaces any page already shown with LoadingResult.
                    mutableUiState.value = Resource.LoadingResult()
                }

                else -> {}
            }
        }
    }
}
