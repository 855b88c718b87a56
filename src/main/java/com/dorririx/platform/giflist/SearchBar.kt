/*
 * Draws a search panel for a GIF list: a small handle bar that reports a close tap, then a rounded
 * row with a search icon, a single-line text field and a clear icon. The text lives in a
 * caller-owned MutableState that the panel only reads. Edits, clear taps and close taps are passed
 * out through callbacks, so the caller must write new text back into searchText for typing or
 * clearing to show.
 */
package com.dorririx.platform.giflist

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dorririx.composableRepository.ResourceImage
import com.shop.common.ui.util.noRippleClickable
import com.dorririx.lib_vibe_ui.kmp.util.AppTheme
import com.dorririx.platform.R
import app.creation.isNotNullOrEmpty

/**
 * Every default callback does nothing, so a caller that omits onSearchTextChanged gets a field
 * that ignores typing.
 */
@Composable
fun SearchBar(
    searchText: MutableState<String>,
    placeholderText: String = "",
    onSearchTextChanged: (String) -> Unit = {},
    onCloseClick: () -> Unit = {},
    onClearClick: () -> Unit = {},
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Handle bar; tapping it triggers onCloseClick
        Box(
            modifier = Modifier
                .padding(top = 12.dp, bottom = 12.dp)
                .width(34.dp)
                .height(4.dp)
                .fillMaxWidth()
                .background(color = Color(0x1A1C1C1C), shape = RoundedCornerShape(50))
                .clickable { onCloseClick() },
            contentAlignment = Alignment.TopStart
        ) {
        }
        // The 35dp pill sits inside 12dp padding on each side, so its rounded background is drawn
        // inside that margin.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 12.dp, top = 12.dp, end = 12.dp, bottom = 12.dp)
                .height(35.dp)
                .background(color = Color(0xFFF2F2F2), shape = RoundedCornerShape(50)),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            ResourceImage(
                Modifier
                    .padding(start = 14.dp)
                    .size(16.dp),
                R.drawable.ic_gif_search
            )
            // Because it is called inside this Row, its weight(1f) gives the field all width left
            // after the leading icon and the clear icon.
            SearchTextFieldComposable(
                searchText = searchText,
                placeholderText = placeholderText,
                onSearchTextChanged = onSearchTextChanged
            )
            // The clear icon appears only while there is text and disappears again once the caller
            // empties the state.
            if (searchText.value.isNotNullOrEmpty()) {
                // The padding order sets the touch area: 10dp end padding sits outside the click,
                // while the 4dp inner padding around the 8dp icon makes a 16dp tappable square.
                ResourceImage(
                    Modifier
                        .padding(end = 10.dp)
                        .noRippleClickable { onClearClick() }
                        .padding(4.dp)
                        .size(8.dp),
                    R.drawable.ic_gif_clear
                )
            }
        }
    }
}

/**
 * Declared on RowScope so that weight is available; it can only be called from inside a Row.
 */
@Composable
fun RowScope.SearchTextFieldComposable(
    searchText: MutableState<String>,
    placeholderText: String = "",
    onSearchTextChanged: (String) -> Unit = {},
) {
    // The controller can be null when no software keyboard is available, which is why the Done
    // action uses a safe call.
    val keyboardController = LocalSoftwareKeyboardController.current
    // The value comes from searchText, but onValueChange goes straight to the caller's callback
    // and never writes the state here.
    BasicTextField(
        value = searchText.value,
        onValueChange = onSearchTextChanged,
        modifier = Modifier
            .weight(1f)
            .background(color = Color.White)
            .padding(
                start = 10.dp,
                end = 10.dp
            ),
        textStyle = TextStyle(
            color = Color(0xFF1C1C1C),
            fontSize = 16.sp,
            fontWeight = FontWeight.W500,
            fontFamily = AppTheme.getNunitoBoldFont()
        ),
        keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Done),
        keyboardActions = KeyboardActions(
            onDone = { keyboardController?.hide() }
        ),
        singleLine = true,
        maxLines = 1,
    ) { innerTextField ->
        if (searchText.value.isEmpty()) DecorationBoxComposable(placeholderText)
        // The placeholder is composed only while the text is empty, before the real input, which
        // is always drawn.
        innerTextField()
    }
}

/**
 * Shows the placeholder in a lighter, semi-transparent grey at 14sp, against the field's 16sp
 * input text.
 */
@Composable
private fun DecorationBoxComposable(placeholderText: String) {
    val textStyle = AppTheme.themeTypography.bodyBold
    Text(
        text = placeholderText,
        modifier = Modifier
            .fillMaxWidth()
            .background(color = Color.White),
        color = Color(0x661C1C1C),
        fontSize = 14.sp,
        style = textStyle,
    )
}

/**
 * The preview starts with non-empty text, so it shows the clear icon and hides the placeholder.
 */
@Composable
@Preview
fun SearchBarPreview() {
    SearchBar(
        searchText = mutableStateOf("searchText"),
        placeholderText = "placeholderText",
        onSearchTextChanged = {},
        onCloseClick = {},
        onClearClick = {}
    )
}
