package com.shop.pdp.impl.ui.pdp

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.shop.common.api.data.StreamModel
import com.shop.common.ui.pdp.logisticLabels
import com.shop.common.ui.util.VerticalDivider
import kotlin.Unit

/**
 * Lazy-list item for the logistic labels section. The divider and the labels appear only when the
 * model carries logistic labels.
 */
internal class PdpContentLogisticLabelsItem(private val pdpModel: StreamModel?) : Function3<LazyItemScope, Composer, Int, Unit> {
  override fun invoke(p1: LazyItemScope, p2: Composer, p3: Int) {
    // Skip when the inputs are unchanged since the last composition
    if ((p3 and 81 == 16 && p2.skipping)) {
      p2.skipToGroupEnd()
    } else {
      if (isTraceInProgress()) traceEventStart(-895145279, p3, -1, "com.shop.pdp.impl.ui.pdp.PdpContent.<anonymous>.<anonymous>.<anonymous>.<anonymous> (PdpContentPage.kt:304)")
      // A null model or null labels emits nothing, not even the divider.
      if ((pdpModel?.logisticLabels != null)) {
        VerticalDivider(0F, p2, 0, 1)
        logisticLabels(p2, 0)
      }
      if (isTraceInProgress()) traceEventEnd()
    }
  }
}
