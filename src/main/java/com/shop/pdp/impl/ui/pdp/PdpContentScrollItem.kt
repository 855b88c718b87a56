/*
 * Renders the bottom call-to-action bar as a lazy list item, but only while the product is in
 * stock and the scroll flag is set. The captured box scope supplies a bottom-center alignment
 * modifier. The view models, coroutine scope, bottom sheet state and the two mutable flags pass
 * unchanged to PDPBottomCTAs.
 */
package com.shop.pdp.impl.ui.pdp

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.shop.common.api.actions.Actions
import com.shop.common.api.data.PdpModel
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.util.VerticalDivider
import com.shop.pdp.impl.viewModel.PdpViewModel
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalMaterialApi::class)
internal class PdpContentScrollItem(
  private val pdpModel: PdpModel?,
  private val shouldScrollView: State<Boolean>,
  private val boxScope: BoxScope,
  private val sharedViewModel: SharedViewModel,
  private val viewModel: PdpViewModel,
  private val coroutineScope: CoroutineScope,
  private val sheetState: ModalBottomSheetState,
  private val actions: Actions,
  private val isUserLoginAttempted: MutableState<Boolean>,
  private val isVariantIdPresentInCart: MutableState<Boolean>,
) {
  @Composable
  operator fun invoke(item: LazyItemScope) {
      // Comparing outOfStock with false rejects both a null model and a null flag, so the bar
      // shows only for a known in-stock product. Reading shouldScrollView.value inside the
      // composable makes this item recompose when that state changes.
      if ((pdpModel?.outOfStock == false && shouldScrollView.value)) {
        VerticalDivider()
        // Modifier.align exists only in a BoxScope, so the captured scope is entered with with()
        // to build the modifier, even though this item runs in a LazyItemScope.
        PDPBottomCTAs(
          with(boxScope) { Modifier.align(Alignment.BottomCenter) },
          sharedViewModel,
          viewModel,
          coroutineScope,
          sheetState,
          actions,
          isUserLoginAttempted,
          isVariantIdPresentInCart
        )
      }
  }
}
