/*
 * Exposes the video card's play-icon content as one shared composable lambda reached through
 * nested objects.
 */
package com.shop.common.ui.feed.video

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable

object ComposableSingletons {
	object VideoCardViewKt {
		val playIcon: @Composable AnimatedVisibilityScope.() -> Unit = VideoCardIconContent
	}
}
