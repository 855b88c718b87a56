package com.shop.pdp.impl.ui.pdp

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.shop.common.api.actions.Actions
import com.shop.common.api.data.Reviews
import com.shop.common.api.data.StreamModel
import com.shop.common.ui.pdp.ProductReviewsAndRating
import com.shop.common.ui.util.VerticalDivider
import kotlin.Unit

/**
 * Lazy-list item for reviews and rating. actions drives the rating click and action drives the
 * write-review click, so the two may be different instances.
 */
internal class PdpContentReviewsItem(
  private val pdpModel: StreamModel?,
  private val scrollState: ScrollState,
  private val actions: Actions,
  private val action: Actions
) : Function3<LazyItemScope, Composer, Int, Unit> {
  override fun invoke(p1: LazyItemScope, p2: Composer, p3: Int) {
    // Skip when the inputs are unchanged since the last composition
    if ((p3 and 81 == 16 && p2.skipping)) {
      p2.skipToGroupEnd()
    } else {
      if (isTraceInProgress()) traceEventStart(154466943, p3, -1, "com.shop.pdp.impl.ui.pdp.PdpContent.<anonymous>.<anonymous>.<anonymous>.<anonymous> (PdpContentPage.kt:318)")
      // Local copy gives a non-null smart cast. With no reviews, neither the divider nor the
      // section is drawn.
      val reviews = pdpModel?.reviews
      if (reviews != null) {
        VerticalDivider(0F, p2, 0, 1)
        ProductReviewsAndRating(
          reviews,
          scrollState,
          PdpContentRatingClick(actions),
          PdpContentWriteReviewClick(action),
          p2,
          Reviews.FIELD_COUNT
        )
      }
      if (isTraceInProgress()) traceEventEnd()
    }
  }
}
