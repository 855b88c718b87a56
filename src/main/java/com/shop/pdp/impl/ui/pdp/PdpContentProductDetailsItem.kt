package com.shop.pdp.impl.ui.pdp

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.shop.common.api.data.ProductDetail
import com.shop.common.api.data.StreamModel
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.pdp.ProductDetails
import com.shop.common.ui.util.VerticalDivider
import kotlin.Unit

/**
 * Lazy-list item for the product details section. The scroll state, product id and shared view
 * model are handed unchanged to ProductDetails.
 */
internal class PdpContentProductDetailsItem(
  private val pdpModel: StreamModel?,
  private val scrollState: ScrollState,
  private val productId: String,
  private val sharedViewModel: SharedViewModel,
) : Function3<LazyItemScope, Composer, Int, Unit> {
  override fun invoke(p1: LazyItemScope, p2: Composer, p3: Int) {
    // Skip when the inputs are unchanged since the last composition
    if ((p3 and 81 == 16 && p2.skipping)) {
      p2.skipToGroupEnd()
    } else {
      if (isTraceInProgress()) traceEventStart(-370339168, p3, -1, "com.shop.pdp.impl.ui.pdp.PdpContent.<anonymous>.<anonymous>.<anonymous>.<anonymous> (PdpContentPage.kt:311)")
      // Read once into a local so the null check and the call see the same value. A null model or
      // null details renders nothing.
      val productDetail = pdpModel?.productDetails
      if (productDetail != null) {
        VerticalDivider(0F, p2, 0, 1)
        // The last argument ORs ProductDetail.maxDetails with PAGE_SIZE shifted nine bits left.
        ProductDetails(productDetail, scrollState, productId, sharedViewModel, p2, ProductDetail.maxDetails or (SharedViewModel.PAGE_SIZE shl 9))
      }
      if (isTraceInProgress()) traceEventEnd()
    }
  }
}
