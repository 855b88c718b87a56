package com.shop.pdp.impl.ui.pdp

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.shop.common.api.data.PdpModel
import com.shop.common.api.data.PdpShopModel
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.feed.events.TrackEngagementEvent
import com.shop.common.ui.feed.events.addParam
import com.shop.common.ui.feed.events.addSharedParams
import com.shop.common.ui.feed.events.triggerEngagementLog
import com.shop.common.ui.pdp.BrandNameAndDetails
import com.shop.common.ui.style.AppDimens
import com.shop.common.ui.util.SpacerVerticalAtom
import com.shop.common.ui.util.VerticalDivider
import com.shop.pdp.impl.viewModel.PdpViewModel

/**
 * Product details and size selection with engagement tracking.
 */
class PdpDetailsItem(
    private val scrollState: ScrollState,
    private val pdpModel: PdpModel?,
    private val pdpShopModel: PdpShopModel?,
    private val sharedViewModel: SharedViewModel,
    private val viewModel: PdpViewModel,
    private val selectedVariantId: MutableState<Long?>,
    private val isVariantIdPresentInCart: MutableState<Boolean>,
    private val productId: String?
) {

    @Composable
    operator fun invoke(item: LazyItemScope) {
        BrandNameAndDetails(scrollState, pdpModel, pdpShopModel)
        VerticalDivider()
        // Brand details and the divider always render. The spacer and size section render only
        // when productSize is non-null.
        pdpModel?.productSize?.let { productSize ->
            SpacerVerticalAtom(height = AppDimens.dp16)
            TrackEngagementEvent(
                "product_page",
                "click",
                "size_selected",
                sharedViewModel.uniqueId,
                "product_page"
            ) {
                // Shared params are attached once for the scope. The product, source and size
                // params are added per click inside the listener, just before
                // triggerEngagementLog.
                addSharedParams(sharedViewModel)
                // On each size pick, isVariantIdPresentInCart becomes true if that size is already
                // in the cart: a count of it in the cart, or its variant among the cart's. For
                // example, a size with stock that is not in the cart gives false. The variant id
                // and SKU are then stored on the view model.
                ProductSizeItems(
                    viewModel = viewModel,
                    sharedViewModel,
                    isFromBottomSheet = false,
                    productSize = productSize,
                    outOfStock = pdpModel.outOfStock,
                    selectedVariantId = selectedVariantId,
                    isVariantIdPresentInCart = isVariantIdPresentInCart,
                    onSizeClick = { size, variantId, cartCount ->
                        isVariantIdPresentInCart.value =
                            cartCount > 0 || sharedViewModel.internalCartVariantIds.contains(variantId)
                        isVariantIdPresentInCart.value =
                            cartCount > 0 || sharedViewModel.internalCartVariantIds.contains(variantId)
                        viewModel.variantId = variantId
                        viewModel.selectedSku = size
                        addParam("product_id", productId)
                        addParam("click_source", "product_page")
                        addParam("size_selected", size)
                        triggerEngagementLog()
                    }
                )
            }
        }
    }
}
