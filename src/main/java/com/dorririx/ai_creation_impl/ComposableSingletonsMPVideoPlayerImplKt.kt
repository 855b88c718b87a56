package com.dorririx.ai_creation_impl

import androidx.compose.foundation.layout.g_2
import androidx.compose.runtime.Composable

/**
 * These four lambdas ignore their g_2 argument and emit no content.
 */
val playerLambda1: @Composable (g_2) -> Unit = {
}

val playerLambda2: @Composable (g_2) -> Unit = {
}

val playerLambda3: @Composable (g_2) -> Unit = {
}

val playerLambda4: @Composable (g_2) -> Unit = {
}
