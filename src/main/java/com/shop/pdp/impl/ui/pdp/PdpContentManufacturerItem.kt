/*
 * Renders the manufacturer section of the product page as a lazy list item. It passes the
 * manufacturer detail, shared scroll state, product id, shared view model and expanded-state flag
 * straight through to ManufacturerDetails.
 */
package com.shop.pdp.impl.ui.pdp

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.shop.common.api.data.PdpModel
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.pdp.ManufacturerDetails
import com.shop.common.ui.util.VerticalDivider

internal class PdpContentManufacturerItem(
  private val pdpModel: PdpModel?,
  private val scrollState: ScrollState,
  private val productId: String?,
  private val sharedViewModel: SharedViewModel,
  private val manufactureExpandedState: MutableState<Boolean>
) {
  @Composable
  operator fun invoke(item: LazyItemScope) {
      val manufacturerDetail = pdpModel?.manufacturerDetail
      // A null model and a missing manufacturer detail both skip the divider and the section. The
      // local val lets the smart cast to non-null hold.
      if (manufacturerDetail != null) {
        VerticalDivider()
        ManufacturerDetails(
          manufacturerDetail,
          scrollState,
          productId,
          sharedViewModel,
          manufactureExpandedState
        )
      }
  }
}
