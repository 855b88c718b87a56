/*
 * Lays out the main editing area: a wrapped view framed by yellow padding, with an illustration
 * loaded asynchronously and overlaid at the bottom-end corner.
 */
package com.dorririx.creation.presentation.compose.pages.billboard_text

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import coil3.compose.rememberAsyncImagePainter
import com.dorririx.creation.presentation.compose.atoms.WrappedAndroidView
import com.dorririx.creation.presentation.compose.atoms.WrappedComposeView
import dimens.Dimens

/**
 * This is a ColumnScope extension because weight(1f) needs a Column parent. The area takes
 * whatever height the column's other children leave.
 */
@Composable
internal fun ColumnScope.BTContentUi(textFieldContentView : WrappedComposeView) {
    Box(modifier = Modifier.fillMaxSize().weight(1f)) {
        Box(modifier = Modifier.padding(Dimens.textBoxOuterPadding).background(color = Color.Yellow)
            .padding(Dimens.textBoxInnerPadding)) {
            WrappedAndroidView(myView = textFieldContentView)
        }
        // Declared after the text box, so it is drawn on top of it. fillMaxSize(0.75F) sizes it to
        // three quarters of the outer Box's width and height, anchored at the bottom end.
        Image(painter = rememberAsyncImagePainter(model = "https://images.example/creation/bb_girl_optimal.png"), contentDescription = null,
            modifier = Modifier.padding(bottom = Dimens.illustrationBottomPadding)
                .align(alignment = Alignment.BottomEnd)
                .fillMaxSize(fraction = 0.75F))
    }

}
