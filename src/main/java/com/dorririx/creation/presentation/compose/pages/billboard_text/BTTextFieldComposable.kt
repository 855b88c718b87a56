/*
 * Renders the billboard text editor: a fixed-height box holding a centred TextField of up to four
 * lines. The box's background colour, the text colour and the asset font are all picked by indices
 * in BillboardTextData. Edits go out through onTextChanged and come back as data.text, and the
 * font size shrinks as the text grows. data.clickType drives focus and the soft keyboard, and the
 * Done key sets it back to NONE through the view model. One interaction source feeds both press
 * logging and the onTextFieldFocus callback.
 */
package com.dorririx.creation.presentation.compose.pages.billboard_text

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.dorririx.core.live.loggers.BillboardLogger
import com.dorririx.creation.presentation.viewmodels.BillboardTextViewModel
import dimens.Dimens
import kotlinx.coroutines.flow.collectLatest

/**
 * Billboard text editor. Focus and the soft keyboard follow data.clickType, so callers
 * switch the keyboard on or off through the view model.
 */
@Composable
fun BTTextFieldComposable(
    viewModel: BillboardTextViewModel,
    data: BillboardTextData,
    isScreenShotInProgress: Boolean,
    onTextChanged: (String) -> Unit,
    onTextFieldFocus: () -> Unit
) {

    val requester = remember { FocusRequester() }
    val interactionSource = remember { MutableInteractionSource() }
    val context = LocalContext.current
    val keyboard = androidx.compose.ui.platform.LocalSoftwareKeyboardController.current


    // Keyed on the remembered source, so the collector starts once and logs every press on the
    // field.
    LaunchedEffect(interactionSource) {
        interactionSource.interactions.collectLatest {
            if (it is PressInteraction.Press) {
                BillboardLogger().logTextInput()
            }
        }
    }

    // Checked on each recomposition, so the keyboard is shown again every time while the type
    // stays KEYBOARD.
    if (data.clickType == BottomActionClickType.KEYBOARD) {
        // Runs once each time this branch enters composition, so switching away from KEYBOARD and
        // back requests focus again.
        DisposableEffect(Unit) {
            requester.requestFocus()
            val disposable = object: DisposableEffectResult {
                override fun dispose() {
                    // no op
                }
            }

            disposable
        }
        keyboard?.show()
    } else if (data.clickType != BottomActionClickType.KEYBOARD) {
        // Any other type hides the keyboard and force-clears focus, which is what Done triggers by
        // setting NONE.
        keyboard?.hide()
        LocalFocusManager.current.clearFocus(true)
    }


    val isPressed by interactionSource.collectIsPressedAsState()
    // Called during composition, once for every recomposition in which the press state is true.
    if (isPressed) {
        onTextFieldFocus()
    }

    // data's indices must lie within these lists, or the lookups below throw.
    val backgroundColorsList = BTSampleData.getBgItems()
    val textColorsList = BTSampleData.getTextColors()
    val fontPathsList = BTSampleData.getFonts()

    Box(
        modifier = Modifier
            .height(Dimens.billboardTextFieldHeight)
            .background(Color.White)
            .background(backgroundColorsList[data.backgroundIndex])
    ) {
        val fontPath = fontPathsList[data.fontIndex]
        val fontFamily = FontFamily(
            Font(
                fontPath, context.assets, FontWeight.Medium, FontStyle.Normal
            )
        )

        TextField(
            value = data.text,
            onValueChange = {
                if (it.length < 40) {
                    onTextChanged(it)
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.Center)
                .focusRequester(requester),
            colors = TextFieldDefaults.textFieldColors(
                textColor = textColorsList[data.textColorIndex],
                backgroundColor = Color.Transparent,
                cursorColor = Color.White,
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent
            ),
            textStyle = TextStyle(
                fontSize = fontSizeForLength(data.text.length).sp,
                fontFamily = fontFamily,
                textAlign = TextAlign.Center
            ),
            placeholder = {
                Text(text = "Type here")
            },
            keyboardOptions = KeyboardOptions(autoCorrect = false, imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(
                onDone = {
                    viewModel.updateBottomAction(BottomActionClickType.NONE)
                }
            ),
            maxLines = 4,
            interactionSource = interactionSource
        )

        // The constant key means focus is requested once, when the box first enters composition.
        LaunchedEffect("BTTextFieldComposable") {
            requester.requestFocus()
        }
    }
}

/**
 * The first matching range wins, so 5 gives 60 and 37 gives 32, while 0 and anything above 40 fall
 * to 30.
 */
fun fontSizeForLength(length: Int): Int = when {
        length in 1 until 6 -> 60
        length in 5 until 10 -> 56
        length in 10 until 15 -> 52
        length in 15 until 20 -> 48
        length in 20 until 25 -> 44
        length in 25 until 30 -> 40
        length in 30 until 35 -> 36
        length in 35 until 41 -> 32
        else -> {
            30
        }
    }
