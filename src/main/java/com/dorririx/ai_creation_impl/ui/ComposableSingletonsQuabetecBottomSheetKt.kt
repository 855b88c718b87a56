/*
 * Holds two empty composable lambdas, one taking tab positions, that draw nothing when invoked.
 */
package com.dorririx.ai_creation_impl.ui

import androidx.compose.runtime.Composable
import androidx.compose.material3.TabPosition

internal object ComposableSingletonsQuabetecBottomSheetKt {
    val lambda1: @Composable (List<TabPosition>) -> Unit = {
    }
    val lambda2: @Composable () -> Unit = {
    }
}
