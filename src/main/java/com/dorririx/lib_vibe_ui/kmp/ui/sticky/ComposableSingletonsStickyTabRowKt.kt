/*
 * Holds two shared composable lambdas that draw nothing: an indicator that takes the list of
 * TabPosition values, and a plain content slot. Each is exposed through a getter that reads its
 * mutable field.
 */
package com.dorririx.lib_vibe_ui.kmp.ui.sticky

import androidx.compose.material.TabPosition
import androidx.compose.runtime.Composable

object ComposableSingletonsStickyTabRowKt {
    @JvmField
    var emptyIndicatorLambda: @Composable (List<TabPosition>) -> Unit =
        {

        }

    @JvmField
    var emptyContentLambda: @Composable () -> Unit =
        {

        }

    val emptyIndicator: @Composable (List<TabPosition>) -> Unit
        get() = emptyIndicatorLambda

    val emptyContent: @Composable () -> Unit
        get() = emptyContentLambda
}
