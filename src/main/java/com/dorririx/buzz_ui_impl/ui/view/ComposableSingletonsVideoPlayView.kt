/*
 * Supplies lambdas that take a BoxScope: one draws BuzzViewGradient, one draws nothing, and one
 * draws MediaBottomGradient.
 */
package com.dorririx.buzz_ui_impl.ui.view

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import com.dorririx.buzz_ui_impl.ui.common.BuzzViewGradient
import com.dorririx.buzz_ui_impl.ui.common.MediaBottomGradient

val gradientLambda: @Composable (BoxScope) -> Unit = {
    BuzzViewGradient()
}

val emptyGradientLambda: @Composable (BoxScope) -> Unit = { }

/**
 * BoxScope is a plain parameter here, not a receiver, so the extension is called on boxScope
 * explicitly.
 */
val boxGradientLambda: @Composable (BoxScope) -> Unit = { boxScope ->
    boxScope.MediaBottomGradient()
}
