/*
 * Wraps composable content in a classic Android View: when the view composes, AbstractComposeView
 * calls Content, which invokes the lambda given to the constructor.
 */
package com.dorririx.creation.presentation.compose.pages.selfie_post_creation

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.AbstractComposeView

/**
 * An Android view that hosts the given composable content.
 */
@SuppressLint("ViewConstructor")
internal class WrappedComposeView(
    context: Context,
    private val myContent: @Composable () -> Unit,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AbstractComposeView(context, attrs, defStyleAttr) {
    @Composable
    override fun Content() {
        // Runs on every recomposition of this view.
        myContent()
    }
}
