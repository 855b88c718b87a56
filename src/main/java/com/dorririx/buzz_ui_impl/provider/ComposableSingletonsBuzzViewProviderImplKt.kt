/*
 * Holds two composable lambdas as shared single instances: a white favorite icon with no content
 * description, and one that draws nothing. Either can fill a @Composable () -> Unit slot.
 */
package com.dorririx.buzz_ui_impl.provider

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal object ComposableSingletonsBuzzViewProviderImplKt {
    // 16dp white icon with 8dp spacing at its end
    val iconContent: @Composable () -> Unit = {
        Icon(
            Icons.Filled.Favorite,
            null,
            Modifier.padding(end = 8.dp).size(16.dp),
            Color.White
        )
    }

    /**
     * Draws nothing, for slots that must be filled but should stay empty.
     */
    val emptyContent: @Composable () -> Unit = {}
}
