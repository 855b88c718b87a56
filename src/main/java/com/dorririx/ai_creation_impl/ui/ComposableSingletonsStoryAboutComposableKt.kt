/*
 * Holds one composable lazy-list item that inserts a 24 dp vertical gap, created once so every use
 * shares the same lambda.
 */
package com.dorririx.ai_creation_impl.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object ComposableSingletonsStoryAboutComposableKt {
    val verticalGap: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            modifier = Modifier.height(24.dp)
        )
    }
}
