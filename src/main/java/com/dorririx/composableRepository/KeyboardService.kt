/*
 * Gives a composable subtree a custom text input service when the listener asks for one. The
 * service's keyboard-visible state, collected here, turns on a back handler that calls the stored
 * service. Without a listener, or with the custom keyboard off, content composes unchanged.
 */
package com.dorririx.composableRepository

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalTextInputService
import androidx.compose.ui.text.input.PlatformTextInputService
import androidx.compose.ui.text.input.TextInputService

import com.dorririx.common.utils.InputConnectionHandler
import com.dorririx.composableRepository.customInput.TextInputServiceCustom

@Composable
fun KeyboardInputContent(
    keyboardListener: InputConnectionHandler?,
    content: @Composable () -> Unit
) {
    val inputService =
        remember { derivedStateOf { mutableStateOf<PlatformTextInputService?>(null) } }

    val isEnabled =
        remember { derivedStateOf { mutableStateOf(false) } }

    // Back presses are intercepted only while the custom keyboard reports itself visible.
    BackHandler(enabled = isEnabled.value.value) {
        inputService.value.value?.d()
    }

    // A null listener fails this check the same way a false result does.
    if (keyboardListener?.isCustomKeyboardEnabled() == true) {
        // Remembered without keys, so the first service is kept across recompositions even if
        // keyboardListener changes later.
        val service = remember {
            TextInputServiceCustom(keyboardListener)
        }

        isEnabled.value.value = service.keyboardVisibleState().collectAsState().value

        inputService.value.value = service
        // Text fields inside content take this service from LocalTextInputService, not the
        // platform default.
        CompositionLocalProvider(LocalTextInputService provides TextInputService(service)) {
            content()
        }
    } else {
        content()
    }
}
