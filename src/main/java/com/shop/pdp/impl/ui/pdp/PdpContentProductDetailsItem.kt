/*
 * Renders the product-details section as a lazy list item. It passes the details, scroll state,
 * product id and shared view model through to ProductDetails.
 */
package com.shop.pdp.impl.ui.pdp

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.shop.common.api.data.PdpModel
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.pdp.ProductDetails
import com.shop.common.ui.util.VerticalDivider

internal class PdpContentProductDetailsItem(
  private val pdpModel: PdpModel?,
  private val scrollState: ScrollState,
  private val productId: String?,
  private val sharedViewModel: SharedViewModel,
) {
  @Composable
  operator fun invoke(item: LazyItemScope) {
      val productDetail = pdpModel?.productDetails
      // Without a model or product details nothing is drawn, not even the divider.
      if (productDetail != null) {
        VerticalDivider()
        ProductDetails(productDetail, scrollState, productId, sharedViewModel)
      }
  }
}
