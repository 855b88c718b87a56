package com.dorririx.lib_vibe_ui.kmp.ui.sticky

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Reads imageHeight.value only when isGifSelected, so only a GIF box's height depends on it.
 */
class ShareStickyCommentMeasureLambda(
    private val isGifSelected: Boolean,
    private val imageHeight: MutableState<Dp>,
    private val boxWithConstraints: BoxWithConstraintsScope,
) : Function3<MeasureScope, Measurable, Constraints, MeasureResult> {
    override fun invoke(
        measureScope: MeasureScope,
        measurable: Measurable,
        constraints: Constraints,
    ): MeasureResult = with(measureScope) {
        // Height left for the text once the GIF image is taken out, but never less than minHeight
        val imageHeightPx = if (isGifSelected) imageHeight.value.roundToPx() else 0
        // Compares with the unrounded minHeight.toPx() but keeps the rounded value. Example: 300 px
        // minus a 120 px image gives 180, raised to minHeight if minHeight exceeds 180.
        val maxHeight = (boxWithConstraints.maxHeight.roundToPx() - imageHeightPx).let {
            if (it < boxWithConstraints.minHeight.toPx()) {
                boxWithConstraints.minHeight.roundToPx()
            } else {
                it
            }
        }
        // Min height is zero so the text may end up shorter than the box. Only the max height is
        // capped.
        val placeable = measurable.measure(constraints.copy(minHeight = 0.dp.roundToPx(), maxHeight = maxHeight))
        layout(
            placeable.width,
            placeable.height,
            placementBlock = ShareStickyCommentPlacementLambda(placeable),
        )
    }
}
