/*
 * Renders the trust-marker labels as a lazy list item when the model provides them, reusing the
 * LogisticLabels data type for each label.
 */
package com.shop.pdp.impl.ui.pdp

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.shop.common.api.data.LogisticLabels
import com.shop.common.api.data.PdpModel
import com.shop.common.ui.pdp.TrustMarkerLabels
import com.shop.common.ui.util.VerticalDivider

internal class PdpContentTrustMarkersItem(private val pdpModel: PdpModel?) {
  @Composable
  operator fun invoke(item: LazyItemScope) {
      val trustMarkerLabels: List<LogisticLabels>? = pdpModel?.trustMarkerLabels
      // A null list skips the section, but an empty list still draws the divider and the section.
      if (trustMarkerLabels != null) {
        VerticalDivider()
        TrustMarkerLabels(trustMarkerLabels)
      }
  }
}
