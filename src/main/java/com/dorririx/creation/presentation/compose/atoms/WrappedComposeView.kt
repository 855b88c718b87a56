/*
 * Hosts a composable lambda inside a classic Android View, so Compose content can be added to view
 * hierarchies.
 */
package com.dorririx.creation.presentation.compose.atoms

import android.content.Context
import android.util.AttributeSet

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.AbstractComposeView

internal class WrappedComposeView(
    context: Context,
    private val myContent: @Composable () -> Unit,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AbstractComposeView(context, attrs, defStyleAttr) {
    @Composable
    override fun Content() {
        // Runs the lambda given at construction whenever Content composes.
        myContent.invoke()
    }
}
