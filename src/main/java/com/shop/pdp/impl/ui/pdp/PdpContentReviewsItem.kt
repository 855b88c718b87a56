/*
 * Renders the reviews-and-rating section as a lazy list item when the model has reviews. Its two
 * click callbacks are wired to small handler objects.
 */
package com.shop.pdp.impl.ui.pdp

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.shop.common.api.actions.Actions
import com.shop.common.api.data.PdpModel
import com.shop.common.ui.pdp.ProductReviewsAndRating
import com.shop.common.ui.util.VerticalDivider

internal class PdpContentReviewsItem(
  private val pdpModel: PdpModel?,
  private val scrollState: ScrollState,
  private val actions: Actions,
  private val action: Actions
) {
  @Composable
  operator fun invoke(item: LazyItemScope) {
      val reviews = pdpModel?.reviews
      if (reviews != null) {
        VerticalDivider()
        // The rating tap goes through actions and the write-review tap through action. Both
        // handler objects are built again on each recomposition.
        ProductReviewsAndRating(
          reviews,
          scrollState,
          PdpContentRatingClick(actions),
          PdpContentWriteReviewClick(action)
        )
      }
  }
}
