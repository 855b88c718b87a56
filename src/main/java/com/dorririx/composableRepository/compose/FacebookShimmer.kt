/*
 * Inflates a view layout, places the given composable skeleton inside its nested ComposeView, and
 * runs the surrounding ShimmerFrameLayout's shimmer only while that inner content stays in
 * composition.
 */
package com.dorririx.composableRepository.compose

import android.view.LayoutInflater
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.viewinterop.AndroidView
import com.facebook.shimmer.ShimmerFrameLayout
import com.dorririx.composableRepository.R

@Composable
fun FacebookShimmer(
    shimmerSkeletonBody: @Composable () -> Unit
) {
    // The factory inflates with no parent so that AndroidView attaches the view itself.
    AndroidView(
        factory = { ctx ->
            val view = LayoutInflater.from(ctx).inflate(R.layout.shimmer_buzz_loader, null, false)
            val layout: ShimmerFrameLayout? = view.findViewById(R.id.shimmerLayout)

            view.findViewById<ComposeView>(R.id.composeView)?.apply {
                setContent {
                    shimmerSkeletonBody()
                    // The Unit key starts the shimmer once on entry, not on each recomposition.
                    LaunchedEffect(Unit) { layout?.startShimmer() }
                    DisposableEffect(Unit) {
                        // If the layout has no shimmerLayout, both calls are skipped.
                        onDispose { layout?.stopShimmer() }
                    }
                }
            }
            view
        }
    )
}
