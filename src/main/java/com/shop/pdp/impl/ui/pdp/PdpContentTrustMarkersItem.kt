package com.shop.pdp.impl.ui.pdp

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.shop.common.api.data.LogisticLabels
import com.shop.common.api.data.StreamModel
import com.shop.common.ui.pdp.TrustMarkerLabels
import com.shop.common.ui.util.VerticalDivider
import kotlin.Unit

/**
 * Lazy-list item for trust marker labels, whose entries share the LogisticLabels type.
 */
internal class PdpContentTrustMarkersItem(private val pdpModel: StreamModel?) : Function3<LazyItemScope, Composer, Int, Unit> {
  override fun invoke(p1: LazyItemScope, p2: Composer, p3: Int) {
    // Skip when the inputs are unchanged since the last composition
    if ((p3 and 81 == 16 && p2.skipping)) {
      p2.skipToGroupEnd()
    } else {
      if (isTraceInProgress()) traceEventStart(679273054, p3, -1, "com.shop.pdp.impl.ui.pdp.PdpContent.<anonymous>.<anonymous>.<anonymous>.<anonymous> (PdpContentPage.kt:328)")
      val trustMarkerLabels: List<LogisticLabels>? = pdpModel?.trustMarkerLabels
      // A null list renders nothing. An empty but non-null list still draws the divider and calls
      // TrustMarkerLabels.
      if (trustMarkerLabels != null) {
        VerticalDivider(0F, p2, 0, 1)
        TrustMarkerLabels(trustMarkerLabels, p2, 8)
      }
      if (isTraceInProgress()) traceEventEnd()
    }
  }
}
