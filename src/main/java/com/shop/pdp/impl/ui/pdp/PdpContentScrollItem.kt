package com.shop.pdp.impl.ui.pdp

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.shop.common.api.actions.Actions
import com.shop.common.api.data.StreamModel
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.util.VerticalDivider
import com.shop.pdp.impl.viewModel.PdpViewModel
import kotlin.Unit
import kotlinx.coroutines.CoroutineScope

/**
 * Lazy-list item that puts the bottom call-to-action buttons in the list. It keeps the enclosing
 * BoxScope so the buttons can be aligned inside that box.
 */
internal class PdpContentScrollItem(
  private val pdpModel: StreamModel?,
  private val shouldScrollView: State<Boolean>,
  private val thisBox: BoxScope,
  private val sharedViewModel: SharedViewModel,
  private val viewModel: PdpViewModel,
  private val coroutineScope: CoroutineScope,
  private val sheetState: ModalBottomSheetState,
  private val actions: Actions,
  private val isUserLoginAttempted: MutableState<Boolean>,
  private val isVariantIdPresentInCart: MutableState<Boolean>,
) : Function3<LazyItemScope, Composer, Int, Unit> {
  override fun invoke(p1: LazyItemScope, p2: Composer, p3: Int) {
    // Skip when the inputs are unchanged since the last composition
    if ((p3 and 81 == 16 && p2.skipping)) {
      p2.skipToGroupEnd()
    } else {
      if (isTraceInProgress()) traceEventStart(-2041275909, p3, -1, "com.shop.pdp.impl.ui.pdp.PdpContent.<anonymous>.<anonymous>.<anonymous>.<anonymous> (PdpContentPage.kt:347)")
      // Compares with false rather than negating, so a null model or null outOfStock hides the
      // buttons. They show only when the product is known in stock and scrolling is requested.
      if ((pdpModel?.outOfStock == false && shouldScrollView.value)) {
        VerticalDivider(0F, p2, 0, 1)
        // The last argument ORs PAGE_SIZE shifted three bits, a fixed literal,
        // ModalBottomSheetState.f shifted twelve bits and Actions.navigatorFlag shifted fifteen
        // bits.
        PDPBottomCTAs(
          with(thisBox) { Modifier.align(Alignment.Companion.b()) },
          sharedViewModel,
          viewModel,
          coroutineScope,
          sheetState,
          actions,
          isUserLoginAttempted,
          isVariantIdPresentInCart,
          p2,
          SharedViewModel.PAGE_SIZE shl 3 or 14160384 or (ModalBottomSheetState.f shl 12) or (Actions.navigatorFlag shl 15)
        )
      }
      if (isTraceInProgress()) traceEventEnd()
    }
  }
}
