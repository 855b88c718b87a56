package com.shop.pdp.impl.ui.pdp

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.shop.common.api.actions.Actions
import com.shop.common.api.data.SimilarProductModel
import com.shop.common.api.data.StreamModel
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.common.Resource
import com.shop.common.ui.util.VerticalDivider
import com.shop.pdp.impl.ui.similar_product.SimilarProductView
import kotlin.Unit

/**
 * Lazy-list item for similar products. Unlike the other sections it always renders, with dividers
 * above and below, even when the model is null.
 */
internal class PdpContentSimilarProductsItem(
  private val pdpModel: StreamModel?,
  private val action: Actions,
  private val sharedViewModel: SharedViewModel,
  private val similarProductUiState: State<Resource<SimilarProductModel>>,
  private val isSimilarProductLoaded: MutableState<Boolean>
) : Function3<LazyItemScope, Composer, Int, Unit> {
  override fun invoke(p1: LazyItemScope, p2: Composer, p3: Int) {
    // Skip when the inputs are unchanged since the last composition
    if ((p3 and 81 == 16 && p2.skipping)) {
      p2.skipToGroupEnd()
    } else {
      if (isTraceInProgress()) traceEventStart(-1516469798, p3, -1, "com.shop.pdp.impl.ui.pdp.PdpContent.<anonymous>.<anonymous>.<anonymous>.<anonymous> (PdpContentPage.kt:364)")
      VerticalDivider(0F, p2, 0, 1)
      val uiState = similarProductUiState.readSimilarProductState()
      // A null model passes a null product id on to SimilarProductView.
      val productId1 = pdpModel?.productId
      val action = this.action
      val sharedViewModel = this.sharedViewModel
      // The replaceable group wraps the remembered callback so its slot stays at a fixed position.
      p2.startReplaceableGroup(-763237173)
      val isSimilarProductLoaded = this.isSimilarProductLoaded
      // Remember the callback across recompositions
      var value = p2.rememberedValue()
      // The callback is built only on first composition and reused afterwards. It keeps writing to
      // the MutableState captured then, even if a different one is passed in later.
      if (value === Composer.Empty) {
        value = PdpContentSimilarLoadedCallback(isSimilarProductLoaded)
        p2.updateRememberedValue(value)
      }
      val callback = value as Function1<Boolean, Unit>
      p2.endReplaceableGroup()
      SimilarProductView(
        action,
        uiState,
        sharedViewModel,
        productId1,
        callback,
        p2,
        Actions.navigatorFlag or 24576 or (Resource.STABILITY shl 3) or (SharedViewModel.PAGE_SIZE shl 6)
      )
      VerticalDivider(0F, p2, 0, 1)
      if (isTraceInProgress()) traceEventEnd()
    }
  }
}
