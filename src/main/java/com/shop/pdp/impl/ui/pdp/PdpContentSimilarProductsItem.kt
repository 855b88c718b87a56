/*
 * Renders the similar-products section as a lazy list item between two dividers, whatever the
 * model holds. It reads the current similar-product resource state on each composition and hands
 * it, with the product id, to SimilarProductView. A callback records whether similar products have
 * loaded.
 */
package com.shop.pdp.impl.ui.pdp

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.shop.common.api.actions.Actions
import com.shop.common.api.data.PdpModel
import com.shop.common.api.data.SimilarProductModel
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.common.Resource
import com.shop.common.ui.util.VerticalDivider
import com.shop.pdp.impl.ui.similar_product.SimilarProductView

internal class PdpContentSimilarProductsItem(
  private val pdpModel: PdpModel?,
  private val action: Actions,
  private val sharedViewModel: SharedViewModel,
  private val similarProductUiState: State<Resource<SimilarProductModel>>,
  private val isSimilarProductLoaded: MutableState<Boolean>
) {
  @Composable
  operator fun invoke(item: LazyItemScope) {
      VerticalDivider()
      val uiState = similarProductUiState.value
      // Stays null when there is no model; the view still gets the UI state.
      val productId = pdpModel?.productId
      // remember keeps one callback instance across recompositions. It keeps writing to the state
      // object captured on first composition.
      val callback = remember { PdpContentSimilarLoadedCallback(isSimilarProductLoaded) }
      SimilarProductView(
        action,
        uiState,
        sharedViewModel,
        productId,
        callback
      )
      VerticalDivider()
  }
}
