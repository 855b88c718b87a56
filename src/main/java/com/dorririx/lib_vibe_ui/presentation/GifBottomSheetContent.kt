/*
 * Composable that, while the visibility flag is true, lets a system back press clear that flag,
 * and hides the software keyboard once that visible branch leaves composition.
 */
package com.dorririx.lib_vibe_ui.presentation

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import kotlin.jvm.internal.h0_2

@Composable
private fun GifBottomSheetContent(
    isGifBottomSheetVisible: MutableState<Boolean>
) {
    val keyboardController = LocalSoftwareKeyboardController.current
    if (isGifBottomSheetVisible.value) {
        BackHandler(enabled = true) {
            isGifBottomSheetVisible.value = false
        }
        h0_2.k(null, 2)
        // The null key keeps this effect from restarting on recomposition, so onDispose runs only
        // when the visible branch is dropped.
        DisposableEffect(null) {
            onDispose {
                keyboardController?.hide()
            }
        }
    }
}
