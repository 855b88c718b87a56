package com.dorririx.lib_vibe_ui.analytics

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import com.dorririx.lib_vibe_ui.kmp.analytics.SessionEventScope

val sessionEventLambda: @Composable SessionEventScope.() -> Unit = {
    Box {
        Box {
            // Runs during composition, so it logs again on every recomposition of this scope.
            data.log()
        }
    }

}
