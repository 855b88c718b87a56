/*
 * Holds two composable lambdas that each draw a 36 dp play icon inside an AnimatedVisibility
 * scope. Each lambda is stored in a field of a nested object, so every use shares the same
 * instance.
 */
package com.shop.video.feed.impl.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.v1_2
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

internal object ComposableSingletons {
    /**
     * The content description is null, so accessibility services treat the icon as decorative.
     */
    internal object ExploreVideoPlayerKt {
        // Play icon shown inside the AnimatedVisibility of the explore video player
        val playIcon: @Composable AnimatedVisibilityScope.() -> Unit = {
            Icon(
                modifier = Modifier.size(36.dp),
                painter = painterResource(com.shop.common.ui.widget.R.drawable.ic_play),
                contentDescription = null,
                tint = v1_2.b.k(),

                )
        }
    }

    /**
     * This uses the same icon, size and tint as ExploreVideoPlayerKt.playIcon, but changing one
     * does not change the other.
     */
    internal object VerticalVideoPagerKt {
        // Play icon shown inside the AnimatedVisibility of the vertical video pager
        val playIcon: @Composable AnimatedVisibilityScope.() -> Unit = {
            Icon(
                modifier = Modifier.size(36.dp),
                painter = painterResource(com.shop.common.ui.widget.R.drawable.ic_play),
                contentDescription = null,
                tint = v1_2.b.k(),

                )
        }
    }
}
