/*
 * Shows a modal bottom sheet that reports a sticky creation error, but only while isVisible is
 * true. The sheet opens already expanded and cannot stop half open. The layout is shifted through
 * a graphics layer by a value that animates toward keyboardHeight. Any move of the sheet to the
 * hidden state calls onDismiss. The sheet's body is ErrorBottomSheetComposable, which receives the
 * callbacks, viewer count and error type.
 */
package com.dorririx.lib_vibe_ui.sticky.view

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.g0_2
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.i
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp

import app.sticker2.WordClassification

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ErrorBottomSheetCompose(
    keyboardHeight: Int,
    isVisible: Boolean,
    onDismiss: () -> Unit,
    onSendClick: () -> Unit,
    viewersCount: Long?,
    stickyCreationErrorType: WordClassification
) {
    // When isVisible is false nothing here is composed, so the remembered sheet state and
    // animation are dropped; showing the sheet again starts a fresh, expanded sheet.
    if (isVisible) {
        // On first composition the value equals keyboardHeight, so it only animates on later
        // changes while the sheet is shown; for example, 300 changing to 500 moves smoothly from
        // 300 to 500 over 200 ms.
        val offsetPx by animateFloatAsState(
            targetValue = keyboardHeight.toFloat(),
            animationSpec = tween(durationMillis = 200, easing = g0_2.m()),
        )

        // The lambda always returns true, so every state change is accepted; it only adds the
        // dismiss callback on the way to Hidden.
        val modalSheetState = rememberModalBottomSheetState(
            initialValue = ModalBottomSheetValue.Expanded,
            confirmStateChange = {
                if (it == ModalBottomSheetValue.Hidden) {
                    onDismiss()
                }
                true
            }, skipHalfExpanded = true
        )

        val offsetModifier = Modifier.graphicsLayer {
            j(offsetPx)
        }

        // Only the two top corners are set to 12 dp; the other corners keep the theme shape's
        // values.
        val bottomSheetShape = MaterialTheme.shapes.a().copy(
            topStart = CornerSize(12.dp),
            topEnd = CornerSize(12.dp)
        )

        val backgroundColor = Color.White

        // content is empty, so the layout holds only the sheet and its scrim.
        ModalBottomSheetLayout(
            sheetContent = {
                ErrorBottomSheetComposable(
                    Modifier.i((336).dp),
                    onDismiss = {
                        onDismiss()
                    },
                    onSendClick = onSendClick,
                    viewersCount = viewersCount,
                    stickyCreationErrorType = stickyCreationErrorType
                )
            },
            modifier = offsetModifier,
            sheetState = modalSheetState,
            sheetShape = bottomSheetShape,
            sheetBackgroundColor = backgroundColor,
            content = {}
        )
    }
}
