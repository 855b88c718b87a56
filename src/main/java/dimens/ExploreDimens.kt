package dimens

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Sizes of the explore page's spotlight pager (its cards, their shadow and gradient, the indicator).
 */
object ExploreDimens {
    val spotlightBottomPadding: Dp = 16.dp
    val spotlightCardCornerRadius: Dp = 16.dp
    val spotlightCardHeight: Dp = 420.dp
    val spotlightContentPadding: Dp = 24.dp
    val spotlightGradientHeight: Dp = 200.dp
    val spotlightIndicatorSize: Dp = 6.dp
    val spotlightItemSpacing: Dp = 8.dp
    val spotlightShadowRadius: Dp = 16.dp
}
