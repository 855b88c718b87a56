/*
 * Provides composable lambdas for lazy list slots: a loader item, an empty item and a retry row.
 * The retry row reads the analytics logger and context from composition locals. It shifts itself
 * 8dp down through a graphics layer and reports a view engagement when tapped.
 */
package com.dorririx.buzz_ui_impl.ui.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import dimens.dpToPx
import com.dorririx.buzz_ui_impl.R
import com.dorririx.buzz_ui_impl.analytics.localBuzzAnalyticsComposition
import com.dorririx.buzz_ui_impl.ui.loaders.circularLoader
import com.dorririx.buzz_ui_impl.ui.common.clickableNoRipple
import com.dorririx.buzz_ui_impl.util.primary
import com.dorririx.buzz_ui_impl.util.BuzzTypography
import com.dorririx.lib_analytics.EngagementEventScope

/**
 * Wraps circularLoader so that a lazy list can place it as an item.
 */
val loaderLambda: @Composable LazyItemScope.() -> Unit = {
    circularLoader()
}

/**
 * Draws nothing, for item slots that must be filled but show no content.
 */
val lazyItemLambda: @Composable LazyItemScope.() -> Unit = { }

/**
 * The lambda runs with EngagementEventScope as its receiver, and that scope is what the tap
 * handler can pass on to analytics.
 */
val retryLambda: @Composable EngagementEventScope.() -> Unit = {
    val buzzAnalyticsLogger = localBuzzAnalyticsComposition.current
    val context = LocalContext.current
    // 8dp converted to pixels once and reused as the vertical offset of the row
    val dpOffset = remember {
        // translationY only moves the drawn row, so layout still reserves the unshifted 56dp slot.
        // Because remember has no keys, the offset is not recomputed if the context changes.
        dpToPx(8, context).toFloat()
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .graphicsLayer(translationY = dpOffset)
            .height(56.dp)
            .background(primary)
            .clickableNoRipple {
                // The logger is nullable, so when none is provided the tap records nothing.
                buzzAnalyticsLogger?.trackViewEngagement(this)
            }
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The text and icon are centred on both axes inside the 16dp horizontal padding, and both
        // are white on the primary background.
        Text(
            stringResource(R.string.something_went_wrong_retry),
            style = BuzzTypography.typography.body1.copy(color = Color.White)
        )

        // With a null contentDescription, the text is the only label that accessibility services
        // read.
        Icon(
            imageVector = b0.i_2.a(z.b_2.a_2.a),
            contentDescription = null,
            tint = Color.White
        )
    }
}
