/*
 * Handles a confirmed size choice on the product page. It stores the variant and size on the view
 * model, hides the sheet, then adds to cart, opens the cart or starts a login check. Each call
 * ends with an engagement log.
 */
package com.shop.pdp.impl.ui.pdp

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.MutableState
import com.shop.common.api.actions.Actions
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.feed.events.EngagementEventScope
import com.shop.common.ui.feed.events.addParam
import com.shop.common.ui.feed.events.triggerEngagementLog
import com.shop.pdp.impl.viewModel.PdpViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SizeSelectAction(
    private val viewModel: PdpViewModel,
    private val coroutineScope: CoroutineScope,
    private val sharedViewModel: SharedViewModel,
    private val action: Actions,
    private val engagementEvent: EngagementEventScope,
    private val productId: String,
    private val engagementScope: EngagementEventScope,
    private val sheetState: ModalBottomSheetState,
    private val isUserLoginAttempted: MutableState<Boolean>
) : Function3<String, Long, Boolean, Unit> {
    override fun invoke(
       size: String,
       varianceId: Long,
       isCheckOnly: Boolean
    ): Unit {
       viewModel.variantId = varianceId
       viewModel.selectedSku = size
       coroutineScope.launch {
             sheetState.hide()
       }
       // Adding enabled and not check-only: add to cart, passing the shared list of in-cart
       // variant ids.
       if (viewModel.isAddToCartEnabled && !isCheckOnly) {
          sharedViewModel.isLoggedIn = false
         viewModel.addToCart(false, sharedViewModel.internalCartVariantIds)
       } else if (isCheckOnly) {
         sharedViewModel.isLoggedIn = false
         viewModel.isAddToCartEnabled = true
         action.openCart("${viewModel.productId}")
       } else {
         sharedViewModel.isRefreshing = false
         viewModel.isAddToCartEnabled = false
         sharedViewModel.isLoggedIn = true
         val currentVarianceId = viewModel.variantId
         if (currentVarianceId != null) {
             isUserLoginAttempted.value = true
           action.checkLoginRequired()
         } else {
          // Without a variant, the sheet is toggled instead of asking for login.
          coroutineScope.launch {
                 if (sheetState.isVisible) {
                   sheetState.hide()
                 }
                else {
                   sheetState.show()
                 }
          }
         }
       }
      // Runs after every branch; params go on engagementEvent while the log fires through
      // engagementScope.
      engagementEvent.addParam("product_id", productId)
      engagementEvent.addParam("click_source", "size_select_popup")
      engagementEvent.addParam("size_selected", size)
      engagementScope.triggerEngagementLog()
    }
}
