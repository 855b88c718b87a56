/*
 * Shows a guest-name entry form in a modal bottom sheet that opens fully expanded. An offset
 * animated from the keyboard height is passed as a lambda to modifierModal together with the
 * keyboard listener. Hiding the sheet reports onDismiss, and sending a name first stores it as the
 * guest name and then forwards it to the caller.
 */
package com.dorririx.lib_vibe_ui.sticky.view

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.dorririx.common.user.UserManager
import com.dorririx.common.utils.InputConnectionHandler
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun GuestNameBottomSheetCompose(
    keyboardHeight: Int,
    onDismiss: () -> Unit,
    onSendClick: (name: String) -> Unit,
    viewersCount: Long?,
    userName: String?,
    keyboardListener : InputConnectionHandler
) {
    // The target is the negated keyboard height, so a 300 px keyboard animates the value linearly
    // toward -300 over 150 ms.
    val animateFloat = animateFloatAsState(targetValue = -keyboardHeight.toFloat(), animationSpec = tween(durationMillis = 150, easing = LinearEasing))
    // skipHalfExpanded leaves only the Expanded and Hidden states.
    val modalSheetState = rememberModalBottomSheetState(initialValue = ModalBottomSheetValue.Expanded,
        confirmValueChange = {
            when (it) {
                // Any change to Hidden reports onDismiss, and returning true lets every change go
                // ahead.
                ModalBottomSheetValue.Hidden -> onDismiss()
                else -> {}
            }
            true
        }, skipHalfExpanded = true)
    val scope = rememberCoroutineScope()
    ModalBottomSheetLayout(
        sheetState = modalSheetState,
        sheetBackgroundColor = Color.Transparent,
        sheetContent = {
            GuestUserNameComposable(
                modifier = Modifier.height(144.dp),
                onSendClick = { name ->
                    scope.launch {
                        // The name is stored before onSendClick runs, and both run in the same
                        // coroutine.
                        UserManager.getInstance().setGuestName(name)
                        onSendClick(name)
                    }
                },
                viewersCount = viewersCount,
                userName = userName
            )
        },
        modifier = modifierModal(keyboardListener) { animateFloat },
        sheetShape = MaterialTheme.shapes.medium.copy(
            topStart = CornerSize(12.dp), topEnd = CornerSize(12.dp)
        ),
    ) { }
}
