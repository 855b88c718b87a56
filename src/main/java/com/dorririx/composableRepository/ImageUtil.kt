/*
 * Supplies a loading placeholder for Coil images. It shows a gray spinner while the image loads.
 */
package com.dorririx.composableRepository

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImageScope

/**
 * The receiver and argument types match the loading slot of SubcomposeAsyncImage; the Loading
 * state argument is not read.
 */
internal val imageLoadingContent: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit = {
    Box {
        // Align works because Box gives BoxScope, and the 32dp spinner sits centered in a Box that
        // takes its size from the spinner alone.
        CircularProgressIndicator(
            modifier = Modifier
                .size(32.dp)
                .align(Alignment.Center),
            color = Color.Gray
        )
    }
}
