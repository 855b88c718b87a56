package com.shop.common.ui.checkout

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import com.shop.common.ui.style.AppDimens

/**
 * A form field: hintText shows while it is empty, bottomText shows under it only while isError is
 * set, and a tap on the field reports onClick. A disabled field shows its text but takes no input.
 */
@Composable
fun EditTextWidgetsView(
    editTextModifier: Modifier = Modifier,
    userInputText: String,
    onUserInputChange: (String) -> Unit,
    hintText: @Composable () -> Unit,
    isError: Boolean = false,
    bottomText: String = "",
    onClick: () -> Unit = {},
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    singleLine: Boolean = false,
    isEnabled: Boolean = true,
) {
    val interactionSource = remember { MutableInteractionSource() }
    LaunchedEffect(interactionSource) {
        interactionSource.interactions.collect { interaction ->
            if (interaction is PressInteraction.Release) onClick()
        }
    }
    Column {
        OutlinedTextField(
            value = userInputText,
            onValueChange = onUserInputChange,
            modifier = editTextModifier,
            enabled = isEnabled,
            placeholder = hintText,
            isError = isError,
            keyboardOptions = keyboardOptions,
            singleLine = singleLine,
            interactionSource = interactionSource,
        )
        if (isError && bottomText.isNotEmpty()) {
            Text(
                text = bottomText,
                color = Color.Red,
                fontSize = AppDimens.sp12,
                modifier = Modifier.padding(top = AppDimens.dp4),
            )
        }
    }
}

/**
 * A one-line field for a code. Without spaceAllow, spaces typed or pasted are dropped. clearIcon
 * adds a clear button while there is text, showLeadingResId shows leadingIconEditText in front,
 * and supportingText, when not empty, shows under the field.
 */
@Composable
fun EditTextWidgetsViewAllWidget(
    text: String,
    onTextChange: (String) -> Unit,
    onClearClick: () -> Unit,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    clearIcon: Boolean = false,
    spaceAllow: Boolean = true,
    modifier: Modifier = Modifier,
    isError: Boolean = false,
    supportingText: String = "",
    showLeadingResId: Boolean = false,
    leadingIconEditText: ImageVector? = null,
) {
    Column(modifier = modifier) {
        OutlinedTextField(
            value = text,
            onValueChange = { onTextChange(if (spaceAllow) it else it.replace(" ", "")) },
            modifier = Modifier.fillMaxWidth(),
            isError = isError,
            keyboardOptions = keyboardOptions,
            singleLine = true,
            leadingIcon = if (showLeadingResId && leadingIconEditText != null) {
                { Icon(leadingIconEditText, contentDescription = null) }
            } else null,
            trailingIcon = if (clearIcon && text.isNotEmpty()) {
                {
                    Icon(
                        Icons.Filled.Clear,
                        contentDescription = "clear",
                        modifier = Modifier.clickable { onClearClick() },
                    )
                }
            } else null,
        )
        if (supportingText.isNotEmpty()) {
            Text(
                text = supportingText,
                color = if (isError) Color.Red else Color.Gray,
                fontSize = AppDimens.sp12,
                modifier = Modifier.padding(top = AppDimens.dp4),
            )
        }
    }
}
