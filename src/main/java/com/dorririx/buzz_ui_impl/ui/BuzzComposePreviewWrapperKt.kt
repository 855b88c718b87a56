/*
 * Wraps composable content so that LocalViewRenderCL supplies a ViewRendererImpl to everything
 * inside it.
 */
package com.dorririx.buzz_ui_impl.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import com.dorririx.buzz_ui_impl.ui.common.LocalViewRenderCL
import com.dorririx.buzz_ui_impl.ui.renderer.ViewRendererImpl

@Composable
fun buzzPreviewWrapper(content: @Composable () -> Unit) {
    // The renderer is built in the body without remember, so each recomposition provides a new
    // instance.
    CompositionLocalProvider(LocalViewRenderCL provides ViewRendererImpl(), content)
}
