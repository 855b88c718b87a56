/*
 * Draws a search bar for the gif list: a small handle on top, then a rounded row with a search
 * icon, a single-line text field and a clear icon. The field is controlled by the caller.
 * SearchBar reads searchText.value, and each edit only goes to onSearchTextChanged, so the shown
 * text changes only when the caller writes the new value back into that state. Closing and
 * clearing are also left to the caller, through onCloseClick and onClearClick.
 */
package com.dorririx.homeImpl.giflist

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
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
import com.dorririx.composableRepository.setImage
import com.dorririx.core.extentions.stringIsNotNullOrEmpty
import com.dorririx.homeImpl.R
import com.dorririx.lib_vibe_ui.kmp.ui.comeHereOnOffClick
import com.dorririx.lib_vibe_ui.kmp.util.TypographyUtil

@Preview
@Composable
fun SearchBarPreview() {
    // The preview starts with non-empty text, so the clear icon is shown and the placeholder is
    // not.
    SearchBar(mutableStateOf("searchText"), "placeholderText", {}, {}, {})
}

@Composable
fun SearchBar(
    searchText: State<String>,
    placeholderText: String = "",
    onSearchTextChanged: (String) -> Unit = {},
    onCloseClick: () -> Unit = {},
    onClearClick: () -> Unit = {}
) {
    Column(
        modifier = Modifier
            .fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Handle bar; clicking it calls onCloseClick
        Box(
            modifier = Modifier
                .padding(top = 12.dp, bottom = 12.dp)
                .width(34.dp)
                .height(4.dp)
                .fillMaxWidth()
                .background(Color(0x1A1C1C1C), RoundedCornerShape(50))
                .clickable {
                    // The tap target is only the 34 by 4 dp bar, because clickable comes after
                    // size and the 12 dp padding lies outside it.
                    onCloseClick()
                }
        ) {}

        // Padding comes before height and background, so the grey pill is 35 dp tall inside 12 dp
        // margins and the row takes 59 dp; RoundedCornerShape(50) is a percent, which gives fully
        // round ends.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 12.dp, bottom = 12.dp, start = 12.dp, end = 12.dp)
                .height(35.dp)
                .background(
                    Color(0xFFF2F2F2),
                    RoundedCornerShape(50)
                ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            setImage(
                modifier = Modifier
                    .padding(start = 14.dp)
                    .size(16.dp),
                imageResourceId = R.drawable.ic_gif_search
            )

            // Declared on RowScope so its weight(1f) gives the field all the width left between
            // the two icons.
            SearchTextFieldComposable(searchText, placeholderText, onSearchTextChanged)

            if (stringIsNotNullOrEmpty(searchText.value)) {
                // The icon is composed only while stringIsNotNullOrEmpty accepts the current text;
                // by modifier order the area under comeHereOnOffClick is 16 dp square (8 dp icon
                // plus 4 dp each side), with the 10 dp end gap outside it.
                setImage(
                    modifier = Modifier
                        .padding(end = 10.dp)
                        .comeHereOnOffClick(onClick = { onClearClick() })
                        .padding(4.dp)
                        .size(8.dp),
                    imageResourceId = R.drawable.ic_gif_clear
                )
            }
        }
    }
}

@Composable
fun RowScope.SearchTextFieldComposable(
    searchText: State<String>,
    placeholderText: String = "",
    onSearchTextChanged: (String) -> Unit = {}
) {
    // May be null, and then the done action does nothing; remember below is keyed on it, so the
    // lambda is rebuilt only when the controller changes.
    val keyboardController = LocalSoftwareKeyboardController.current
    val textStyle = TextStyle(
        color = Color(0xFF1C1C1C),
        fontSize = 16.sp,
        fontWeight = FontWeight.e(),
        fontFamily = TypographyUtil.fontFamily
    )

    // Hides the keyboard when the IME "done" action is pressed
    val onFocusChanged: KeyboardActionScope.() -> Unit = remember(keyboardController) {
        {
            keyboardController?.hide()
        }
    }

    // With singleLine and ImeAction.Done, the keyboard's action key fires onDone instead of adding
    // a newline.
    BasicTextField(
        value = searchText.value,
        onValueChange = onSearchTextChanged,
        singleLine = true,
        maxLines = 1,
        textStyle = textStyle,
        keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Done),
        keyboardActions = KeyboardActions(onDone = onFocusChanged),
        modifier = Modifier
            .weight(1f)
            .background(Color.White)
            .padding(start = 10.dp, end = 10.dp),
        decorationBox = @Composable { innerTextField: @Composable () -> Unit ->
            if (searchText.value.isEmpty())
                // The placeholder is drawn only for an empty value, while innerTextField is always
                // called, since leaving it out would drop the field's text and cursor.
                DecorationBoxComposable(placeholderText)
            innerTextField()
        }
    )
}

@Composable
private fun DecorationBoxComposable(placeholderText: String) {
    // The color and fontSize passed to Text below override the same settings in this caption
    // style.
    val textStyle = TypographyUtil.captionTypography.textStyle
    Text(
        text = placeholderText,
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White),
        color = Color(0x661C1C1C),
        fontSize = 14.sp,
        style = textStyle
    )
}
