package com.shop.common.ui.common

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import com.shop.common.ui.style.AppColors
import com.shop.common.ui.style.AppDimens

/**
 * A form field: the hint shows while it is empty, and bottomText shows under it in the error
 * colour while isError is set. A tap on the field calls onClick; a disabled field takes no input.
 */
@Composable
fun EditTextWidgetsView(
    editTextModifier: Modifier = Modifier,
    userInputText: String,
    onUserInputChange: (String) -> Unit,
    hintText: @Composable () -> Unit = {},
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
    Column(modifier = editTextModifier) {
        OutlinedTextField(
            value = userInputText,
            onValueChange = onUserInputChange,
            modifier = Modifier.fillMaxWidth(),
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
                color = AppColors.colorPalette09,
                fontSize = AppDimens.sp12,
                modifier = Modifier.padding(top = AppDimens.dp4),
            )
        }
    }
}

/**
 * A one-line field with the optional leading icon and clear button. Unless spaceAllow is set,
 * spaces are taken out of what is typed. supportingText shows under it while isError is set.
 */
@Composable
fun EditTextWidgetsViewAllWidget(
    text: String,
    onTextChange: (String) -> Unit,
    onClearClick: () -> Unit = {},
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    clearIcon: Boolean = false,
    spaceAllow: Boolean = true,
    modifier: Modifier = Modifier,
    isError: Boolean = false,
    supportingText: String = "",
    showLeadingResId: Boolean = false,
    leadingIconEditText: ImageVector? = null,
) {
    OutlinedTextField(
        value = text,
        onValueChange = { onTextChange(if (spaceAllow) it else it.replace(" ", "")) },
        modifier = modifier,
        singleLine = true,
        isError = isError,
        keyboardOptions = keyboardOptions,
        leadingIcon = if (showLeadingResId && leadingIconEditText != null) {
            { Icon(imageVector = leadingIconEditText, contentDescription = null) }
        } else null,
        trailingIcon = if (clearIcon && text.isNotEmpty()) {
            {
                IconButton(onClick = onClearClick) {
                    Icon(imageVector = Icons.Filled.Clear, contentDescription = "clear", tint = Color.Black)
                }
            }
        } else null,
        supportingText = if (isError && supportingText.isNotEmpty()) {
            { Text(text = supportingText, color = AppColors.colorPalette09) }
        } else null,
    )
}
