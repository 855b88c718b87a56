/*
 * Builds a billboard text editing screen in Jetpack Compose. The stateful entry point turns view
 * model update calls into lambdas and passes them to a stateless layout with a header, the text
 * content view and a bottom sheet of option strips. The text field is hosted in a
 * WrappedComposeView so that the Next action can render that view to a file and forward the
 * returned string. A remembered isScreenShotInProgress flag, shared by the text field and the Next
 * handler, marks a running capture.
 */
@file:OptIn(ExperimentalMaterialApi::class)

package com.dorririx.creation.presentation.compose.pages.billboard_text

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.BottomSheetScaffold
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.BottomSheetScaffoldState
import androidx.compose.material.rememberBottomSheetScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import com.dorririx.creation.presentation.compose.atoms.WrappedComposeView
import com.dorririx.creation.presentation.compose.theme.AppColors
import com.dorririx.creation.presentation.util.createBitmapFromViewAndSaveToFile
import com.dorririx.creation.presentation.viewmodels.BillboardTextViewModel
import dimens.Dimens
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun BillboardTextPage(
    viewModel: BillboardTextViewModel,
    onBackClicked: () -> Unit,
    onNextClicked: (String) -> Unit
) {

    val context = LocalContext.current
    val bottomSheetScaffoldState = rememberBottomSheetScaffoldState()
    val coroutineScope = rememberCoroutineScope()
    val keyboardController = LocalSoftwareKeyboardController.current
    // Remembered so the flag survives recomposition. It is read by the text field composable and
    // by the Next handler.
    val isScreenShotInProgress = remember { mutableStateOf(false) }

    val onTextChanged = { text: String ->
        viewModel.updateText(text)
    }

    val onTextFieldFocus = {
        viewModel.updateBottomAction(BottomActionClickType.KEYBOARD)
    }

    // The same view instance is shown by BTContentUi and later drawn to a bitmap by
    // onNextBtnClicked. Its content reads viewModel.state.value and the capture flag when it
    // composes.
    val textFieldContentView = WrappedComposeView(context, {
        BTTextFieldComposable(
            viewModel,
            viewModel.state.value,
            isScreenShotInProgress.value,
            onTextChanged,
            onTextFieldFocus
        )
    })

    // While a capture is running, further taps do nothing, so only one capture runs at a time.
    val onNextBtnClicked = {
        if (!isScreenShotInProgress.value) {
            viewModel.updateBottomAction(BottomActionClickType.NONE)
            isScreenShotInProgress.value = true
            coroutineScope.launch {
                // Waits one second so the NONE action and the capture flag set above can recompose
                // before the view is drawn.
                delay(1000L)

                // capture the text field view as an image and pass on its location
                val uri = textFieldContentView.createBitmapFromViewAndSaveToFile(context, true, "BillboardText")
                onNextClicked(uri)

                // The flag is reset 300 ms after onNextClicked returns. Taps on Next are therefore
                // ignored for about 1.3 seconds plus the time the capture takes.
                delay(300L)
                isScreenShotInProgress.value = false
            }
        }
    }

    BillboardTextPageUi(
        viewModel = viewModel,
        textFieldContentView = textFieldContentView,
        bottomSheetScaffoldState = bottomSheetScaffoldState,
        coroutineScope = coroutineScope,
        keyboardController = keyboardController,
        onBackClicked = onBackClicked,
        onNextClicked = onNextBtnClicked,
        onBottomActionItemClicked = { actionClickType ->
            viewModel.updateBottomAction(actionClickType)
        },
        onTextColorClicked = { color ->
            viewModel.updateTextColor(color)
        },
        onFontClicked = { font ->
           viewModel.updateFont(font)
        },
        onBgClicked = { bgId ->
           viewModel.updateBackground(bgId)
        }
    )
}


@Composable
internal fun BillboardTextPageUi(
    viewModel: BillboardTextViewModel,
    textFieldContentView: WrappedComposeView,
    bottomSheetScaffoldState: BottomSheetScaffoldState,
    coroutineScope: CoroutineScope,
    keyboardController: SoftwareKeyboardController?,
    onBackClicked: () -> Unit,
    onNextClicked: () -> Unit,
    onBottomActionItemClicked: (BottomActionClickType) -> Unit,
    onTextColorClicked: (Int) -> Unit,
    onFontClicked: (Int) -> Unit,
    onBgClicked: (Int) -> Unit
) {
    // a tap on the page hides the keyboard and closes an open option sheet
    val modifier = Modifier
        .fillMaxSize()
        .pointerInput(Unit) {
            // With the key Unit, the tap detector is not restarted on recomposition and keeps the
            // scope, controller and sheet state from its first start.
            detectTapGestures(onTap = {
                coroutineScope.launch {
                    keyboardController?.hide()
                    // Collapsing happens only when the sheet is expanded and an option is
                    // selected. collapse() suspends, which is why this runs inside
                    // coroutineScope.launch.
                    if (bottomSheetScaffoldState.bottomSheetState.isExpanded && viewModel.state.value.clickType != BottomActionClickType.NONE) {
                        bottomSheetScaffoldState.bottomSheetState.collapse()
                        viewModel.updateBottomAction(BottomActionClickType.NONE)
                    }
                }
            })
        }
    // With sheetGesturesEnabled false, the user cannot drag the sheet open or shut. It moves only
    // through calls on bottomSheetScaffoldState, made here and in
    // BTBottomSelectionOptionComposable. The peek height sets how much of the sheet shows while
    // collapsed.
    BottomSheetScaffold(
        sheetContent = {
            BTBottomActionBarStrip(viewModel.state.value, onBottomActionItemClicked)
            BTBottomSelectionOptionComposable(
                viewModel.state.value,
                bottomSheetScaffoldState, coroutineScope,
                onTextColorClicked, onFontClicked, onBgClicked)
        },
        modifier = modifier,
        scaffoldState = bottomSheetScaffoldState,
        sheetGesturesEnabled = false,
        sheetPeekHeight = Dimens.sheetElevation(),
        backgroundColor = AppColors.sheetBackground,
        content = {
        Column(modifier = Modifier, verticalArrangement = Arrangement.Top,horizontalAlignment=Alignment.CenterHorizontally){
                // Next is enabled only when the text has a non-whitespace character. For example,
                // "  " leaves it disabled and " a" enables it.
                val isNextButtonVisible = viewModel.state.value.text.isNotBlank()
                BTPHeader(isEnabled = isNextButtonVisible, onBackClicked = onBackClicked, onNextClicked = onNextClicked)
                BTContentUi(textFieldContentView)
        }
    })
}

@Composable
fun BillboardTextPagePreview() {

}
