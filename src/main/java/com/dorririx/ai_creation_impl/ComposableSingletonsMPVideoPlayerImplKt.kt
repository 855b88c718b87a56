package com.dorririx.ai_creation_impl

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

/**
 * These four lambdas ignore their BoxScope receiver and emit no content.
 */
val playerLambda1: @Composable BoxScope.() -> Unit = {
}

val playerLambda2: @Composable BoxScope.() -> Unit = {
}

val playerLambda3: @Composable BoxScope.() -> Unit = {
}

val playerLambda4: @Composable BoxScope.() -> Unit = {
}
