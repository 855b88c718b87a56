/*
 * Sets a composable as the activity's content. It reuses a ComposeView that is already the first
 * child of the content frame, or else creates one, installs view tree owners and adds it with
 * wrap-content layout parameters.
 */
package androidx.activity.compose

import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionContext
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.lifecycle.ViewTreeViewModelStoreOwner
import androidx.savedstate.ViewTreeSavedStateRegistryOwner

/**
 * One instance is shared by every call, with both dimensions set to WRAP_CONTENT.
 */
private val a: ViewGroup.LayoutParams =
    ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )

public fun ComponentActivity.a(
    parent: CompositionContext? = null,
    content: @Composable () -> Unit
) {
    val decorView = window.decorView.findViewById<ViewGroup>(android.R.id.content)
    // Only index 0 is checked, so any other first child yields null and a new view is created.
    val existingComposeView = decorView.getChildAt(0) as? ComposeView

    if (existingComposeView != null) {
        with(existingComposeView) {
            setParentCompositionContext(parent)
            setContent(content)
        }
    } else {
        ComposeView(this).apply {
            setParentCompositionContext(parent)
            setContent(content)
            // Owners are installed before setContentView attaches the view, so they are present
            // when the composition starts.
            c()
        }.also { setContentView(it, a) }
    }
}

// Sets this activity as the view tree owners of the decor view where none is set yet.
private fun ComponentActivity.c() {
    val decorView = window.decorView
    if (ViewTreeLifecycleOwner.get(decorView) == null) {
        ViewTreeLifecycleOwner.set(decorView, this)
    }
    if (ViewTreeViewModelStoreOwner.get(decorView) == null) {
        ViewTreeViewModelStoreOwner.set(decorView, this)
    }
    if (ViewTreeSavedStateRegistryOwner.get(decorView) == null) {
        ViewTreeSavedStateRegistryOwner.set(decorView, this)
    }
}
