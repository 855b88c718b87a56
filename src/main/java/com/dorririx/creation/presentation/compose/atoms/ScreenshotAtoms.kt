package com.dorririx.creation.presentation.compose.atoms

import android.view.View
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

@Composable
public fun WrappedAndroidView(myView: View, modifier: Modifier = Modifier) {
    // Sizes the slot to the view's own measured size instead of stretching it.
    val wrappedModifier = modifier.wrapContentSize()
    // The factory returns the passed view itself. A View can have only one parent.
    AndroidView(
            factory = {
                myView
            },
            modifier = wrappedModifier,
            update = {
                // View's been inflated or state read in this block has been updated
            }
    )
}
