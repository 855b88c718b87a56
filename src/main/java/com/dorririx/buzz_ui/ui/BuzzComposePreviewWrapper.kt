/*
 * Lets previews render Buzz UI by providing a fresh ViewRendererImpl as LocalViewRender around the
 * given content.
 */
package com.dorririx.buzz_ui.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import com.dorririx.buzz_ui.ui.common.LocalViewRender
import com.dorririx.buzz_ui.ui.renderer.ViewRendererImpl

@Composable
fun BuzzPreviewWrapper(content: @Composable () -> Unit) {
    CompositionLocalProvider(
        LocalViewRender provides ViewRendererImpl(),
        content = content
    )
}
