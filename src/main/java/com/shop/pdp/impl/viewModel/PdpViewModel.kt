/*
 * Turns a product-detail stream into UI state for a product page. fetchPdpData collects detail
 * results and publishes a Resource pairing the built page model with the raw shop model. addToCart
 * sends the current product and variant and publishes the outcome on a separate flow. Both collect
 * on Dispatchers.IO in the scoped coroutine scope, and each flow starts as LoadingResult.
 * productId and variantId must be set before addToCart is called.
 */
package com.shop.pdp.impl.viewModel

import com.shop.common.api.data.PdpModel
import com.shop.common.api.data.PdpShopModel
import com.shop.common.ui.common.Resource
import java.util.HashSet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import app.shop.mapper.buildPdpPage
import shop.product.ProductDetailStream
import scope.ScopedViewModel
import scope.toCoroutineScope
import app.state2.Result2

class PdpViewModel(
    private val pdpUseCase: ProductDetailStream,
) : ScopedViewModel() {

    /**
     * Starts as LoadingResult, so collectors see loading before the first detail result arrives.
     */
    private val data = MutableStateFlow<Resource<Pair<PdpModel, PdpShopModel>>>(Resource.LoadingResult())
    val pdpStateFlow = data.asStateFlow()

    /**
     * Kept apart from data so a cart failure never replaces the page that is already shown.
     */
    private val pdpAddToCart = MutableStateFlow<Resource<Boolean>>(Resource.LoadingResult())
    val cartResultFlow = pdpAddToCart.asStateFlow()

    var productId: Long? = null
    var variantId: Long? = null
    var selectedSku: String? = null

    var isPriceVisible: Boolean = true

    private var isInitialized: Boolean = true

    var isAddToCartEnabled: Boolean = true

    /**
     * Each call launches a new collector, and every emission it receives overwrites data.
     */
    fun fetchPdpData(productId: String?) = scope.toCoroutineScope().launch(Dispatchers.IO) {
        pdpUseCase.observeProductDetail(productId = productId).collect { pdpResponse ->
            when (pdpResponse) {
                is Result2.Success -> {
                    // A Success with null data is published as an error rather than left in the
                    // loading state.
                    pdpResponse.data?.let { pdpPage ->
                        val pdpFsModel: PdpModel = buildPdpPage(
                            pdpShopModel = pdpPage
                        )
                        data.value = Resource.SuccessResult(
                            Pair(pdpFsModel, pdpPage)
                        )
                    } ?: kotlin.run {
                        data.value = Resource.ErrorResult(
                            error = "Error fetching pdp data: PDP data response null"
                        )
                    }
                }
                is Result2.Error -> {
                    // Falls back to a fixed message when either the exception or its message is
                    // null.
                    data.value = Resource.ErrorResult(
                        error = pdpResponse.exception?.message ?: "Error fetching pdp data"
                    )
                }
                is Result2.Loading -> {
                    data.value = Resource.LoadingResult()
                }
                else -> {}
            }
        }
    }

    fun addToCart(
        isBuyNowFlow: Boolean, variantIdSet: HashSet<Long>
    ) {
        // Copying to a local lets the null check smart-cast it to a non-null Long.
        val sentVariantId = variantId
        // Fails at once without launching, so no request is sent when either id is missing.
        if (productId == null || sentVariantId == null) {
            pdpAddToCart.value = Resource.ErrorResult("Error adding to cart: ProductId or variantId is null")
            return
        }
        scope.toCoroutineScope().launch(Dispatchers.IO) {
            pdpUseCase.observeVariantAddToCart(
                productId = productId.toString(), variantId = sentVariantId.toString(), isBuyNowFlow = isBuyNowFlow
            ).collect { result ->
                when (result) {
                    is Result2.Success -> {
                        // The variant id captured before launching is the one added to
                        // variantIdSet, matching the id that was sent.
                        variantIdSet.add(sentVariantId)
                        pdpAddToCart.value = Resource.SuccessResult(true)
                    }
                    is Result2.Error -> {
                        // Unlike fetchPdpData, this interpolates the exception object itself
                        // rather than its message.
                        pdpAddToCart.value = Resource.ErrorResult("Error adding to cart: ${result.exception}")
                    }
                    is Result2.Loading -> {
                        // A later Loading emission replaces any earlier success or error on this
                        // flow.
                        pdpAddToCart.value = Resource.LoadingResult()
                    }
                    else -> {}
                }
            }
        }
    }
}
