/*
 * Keeps one shared instance of each composable lambda used by the sticky UI, so callers reuse the
 * same object across calls. Five of the lambdas draw a local image by calling
 * PlatformFactory.create().getLocalResourceImageAtom with a resource name, an optional second
 * string and ContentScale.Inside; the sixth shows ReactionTooltip. Each mutable @JvmField var is
 * read through a matching val getter.
 */
package com.dorririx.lib_vibe_ui.kmp.ui.sticky

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import com.dorririx.lib_vibe_ui.PlatformFactory
import com.dorririx.lib_vibe_ui.kmp.tooltip.ReactionTooltip

object ComposableSingletonsStickyBoxComposableKt {
    @JvmField
    var stickyDeleteIconLambda: @Composable () -> Unit =
        @Composable { ->

            PlatformFactory.create().getLocalResourceImageAtom(
                Modifier,
                "ic_sticky_gif_delete",
                null,
                ContentScale.Inside,
                null
            )
        }

    /**
     * Passes the same resource name and arguments as stickyDeleteIconLambda, so both draw the same
     * image.
     */
    @JvmField
    var stickyDeleteIconAltLambda: @Composable () -> Unit =
        @Composable { ->

            PlatformFactory.create().getLocalResourceImageAtom(
                Modifier,
                "ic_sticky_gif_delete",
                null,
                ContentScale.Inside,
                null
            )
        }

    /**
     * Runs with AnimatedVisibilityScope as receiver, so it fits as the content of an
     * AnimatedVisibility block. It passes "mine_sticky_badge" as the second argument, which the
     * below-four badge also uses.
     */
    @JvmField
    var stickyBadgeAboveThreeLambda: @Composable AnimatedVisibilityScope.() -> Unit =
        {

            PlatformFactory.create().getLocalResourceImageAtom(
                Modifier,
                "ic_sticky_mine_above_three",
                "mine_sticky_badge",
                ContentScale.Inside,
                null
            )
        }

    @JvmField
    var stickyBadgeBelowFourLambda: @Composable AnimatedVisibilityScope.() -> Unit =
        {

            PlatformFactory.create().getLocalResourceImageAtom(
                Modifier,
                "ic_sticky_mine_below_four",
                "mine_sticky_badge",
                ContentScale.Inside,
                null
            )
        }

    @JvmField
    var stickyTooltipLambda: @Composable AnimatedVisibilityScope.() -> Unit =
        {
            ReactionTooltip()
        }

    @JvmField
    var reactedCountIconLambda: @Composable AnimatedVisibilityScope.() -> Unit =
        {

            PlatformFactory.create().getLocalResourceImageAtom(
                Modifier,
                "ic_count_zing_reacted",
                null,
                ContentScale.Inside,
                null
            )
        }

    /**
     * Each getter reads its var on every access, so assigning a new lambda to a field changes what
     * later reads return.
     */
    val stickyDeleteIcon: @Composable () -> Unit
        get() = stickyDeleteIconLambda

    val stickyDeleteIconAlt: @Composable () -> Unit
        get() = stickyDeleteIconAltLambda

    val stickyBadgeAboveThree: @Composable AnimatedVisibilityScope.() -> Unit
        get() = stickyBadgeAboveThreeLambda

    val stickyBadgeBelowFour: @Composable AnimatedVisibilityScope.() -> Unit
        get() = stickyBadgeBelowFourLambda

    val stickyTooltip: @Composable AnimatedVisibilityScope.() -> Unit
        get() = stickyTooltipLambda

    val reactedCountIcon: @Composable AnimatedVisibilityScope.() -> Unit
        get() = reactedCountIconLambda
}
