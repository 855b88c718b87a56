/*
 * Records a size pick by storing the size and variant id. The variant is marked as in the cart
 * when its cart count is positive or the shared view model already lists its id, so a count of 0
 * can still yield true.
 */
package com.shop.pdp.impl.ui.pdp

import androidx.compose.runtime.MutableState
import com.shop.common.api.shared.SharedViewModel
import com.shop.pdp.impl.viewModel.PdpViewModel

internal class SizeSelectionCallback(
   private val isVariantIdPresentInCart: MutableState<Boolean>,
   private val sharedViewModel: SharedViewModel,
   private val selectedSize: MutableState<String>,
   private val viewModel: PdpViewModel
) : Function3<String, Long, Int, Unit> {
    override fun invoke(
       size: String,
       id: Long,
       cartCount: Int
    ) {
        isVariantIdPresentInCart.value = cartCount > 0
         || sharedViewModel.internalCartVariantIds.contains(id)
        selectedSize.value = size
        viewModel.variantId = id
    }
}
