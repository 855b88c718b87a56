/*
 * Shares one empty RowScope composable lambda so callers needing blank row content reuse a single
 * instance.
 */
package com.dorririx.lib_vibe_ui.kmp.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

object ComposableSingletonsReactionComposeKt {

    // Empty content used by SwipeToDismiss
    val reactionLambda: @Composable RowScope.() -> Unit = {}
}
