/*
 * Declares a composable lambda whose receiver is SessionEventScope, so its body reaches the
 * scope's data directly; it nests two Boxes under a plain Modifier.
 */
package com.dorririx.buzz_ui_impl.analytics.analyticsComposable

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.dorririx.buzz_ui_impl.analytics.SessionEventScope

val sessionEventComposable: @Composable SessionEventScope.() -> Unit = {
    Box(modifier = Modifier){
        Box{
            data.startTime
        }
    }
}
