package com.shop.pdp.impl.ui.pdp

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.shop.common.api.data.StreamModel
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.pdp.ManufacturerDetailList
import com.shop.common.ui.util.VerticalDivider
import kotlin.Unit

/**
 * Lazy-list item for manufacturer details. The expanded flag is a MutableState created by the
 * caller, so its value lives outside this item.
 */
internal class PdpContentManufacturerItem(
  private val pdpModel: StreamModel?,
  private val scrollState: ScrollState,
  private val productId: String,
  private val sharedViewModel: SharedViewModel,
  private val manufactureExpandedState: MutableState<Boolean>
) : Function3<LazyItemScope, Composer, Int, Unit> {
  override fun invoke(p1: LazyItemScope, p2: Composer, p3: Int) {
    // Skip when the inputs are unchanged since the last composition
    if ((p3 and 81 == 16 && p2.skipping)) {
      p2.skipToGroupEnd()
    } else {
      if (isTraceInProgress()) traceEventStart(1728885276, p3, -1, "com.shop.pdp.impl.ui.pdp.PdpContent.<anonymous>.<anonymous>.<anonymous>.<anonymous> (PdpContentPage.kt:340)")
      val manufacturerDetail = pdpModel?.manufacturerDetail
      // Nothing is drawn, divider included, when the model or its manufacturer detail is null.
      if (manufacturerDetail != null) {
        VerticalDivider(0F, p2, 0, 1)
        // The last argument ORs the literal 24584 with PAGE_SIZE shifted nine bits left.
        ManufacturerDetailList(
          manufacturerDetail,
          scrollState,
          productId,
          sharedViewModel,
          manufactureExpandedState,
          p2,
          24584 or (SharedViewModel.PAGE_SIZE shl 9)
        )
      }
      if (isTraceInProgress()) traceEventEnd()
    }
  }
}
