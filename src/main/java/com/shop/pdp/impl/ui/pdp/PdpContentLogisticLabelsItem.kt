/*
 * Renders the logistic-labels section of the product page as a lazy list item, drawing a divider
 * and the labels only when the model has logistic labels.
 */
package com.shop.pdp.impl.ui.pdp

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.shop.common.api.data.PdpModel
import com.shop.common.ui.pdp.LogisticLabels
import com.shop.common.ui.util.VerticalDivider

internal class PdpContentLogisticLabelsItem(private val pdpModel: PdpModel?) {
  @Composable
  operator fun invoke(item: LazyItemScope) {
      if ((pdpModel?.logisticLabels != null)) {
        VerticalDivider()
        LogisticLabels()
      }
  }
}
