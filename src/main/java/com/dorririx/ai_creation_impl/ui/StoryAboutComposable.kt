/*
 * Builds a step-by-step prompt form from an ordered map, where each key is a prompt and its list
 * holds a starting answer (element 0) followed by suggestions. StoryUI shows the first itemCount
 * entries in a lazy list. It shares that count and the list's scroll state with NextButton, which
 * reveals one more entry per tap and scrolls the list. Each StoryAboutEdit keeps its own
 * remembered text for one entry, and suggestion chips can overwrite that text.
 */
package com.dorririx.ai_creation_impl.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.painterResource
import com.selrofen.dorririx.surface.ai_creation_impl.generated.resources.Res
import com.selrofen.dorririx.surface.ai_creation_impl.generated.resources.proceed
import ui.theme.SyteVoColors
import com.dorririx.core.util.ActionButtonInfo

// Strips everything that is not a letter, digit, punctuation or separator.
private val nonTextPattern = Regex("[^\\p{L}\\p{N}\\p{P}\\p{Z}]+")

/**
 * Draws a white label on a rounded overlay background; any click handling comes through the
 * caller's modifier.
 */
@Composable
fun Chip(modifier: Modifier, label: String) {
    Box(
        modifier = modifier
            .wrapContentWidth()
            .background(SyteVoColors.colorOverlay, shape = RoundedCornerShape(12.dp)),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = label,
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp), color = Color.White
        )
    }
}


/**
 * Each tap raises itemCount only while it is below inputs.size, so with 3 entries the count goes
 * 1, 2, 3 and then stays at 3. Every tap still scrolls the list to position itemCount - 1.
 */
@Composable
fun NextButton(
    itemCount: MutableState<Int>,
    inputs: LinkedHashMap<String, List<String>>,
    listState: LazyListState
) {
    // Remembered so it survives recomposition; it is passed to clickable with a null indication,
    // so no press effect is drawn.
    val mutableInteractionSource = remember { MutableInteractionSource() }
    val coroutineScope = rememberCoroutineScope()
    Box(
        modifier = Modifier
            .padding(
                end = 24.dp, bottom = 24.dp
            )
            .size(64.dp)
            .background(
                Color.White,
                shape = RoundedCornerShape(42.dp)
            )
            .clickable(interactionSource = mutableInteractionSource, null,
                onClick = {
                    if (itemCount.value < inputs.size) itemCount.value++
                    coroutineScope.launch {
                        // scrollToItem suspends, so it runs in the composition's coroutine scope
                        // and reads itemCount after the increment.
                        listState.scrollToItem(itemCount.value - 1)
                    }
                }
            ),
        contentAlignment = Alignment.Center,
    ) {
        Image(
            painter = painterResource(Res.drawable.proceed),
            contentDescription = "Proceed"
        )
    }
}

/**
 * Renders only an empty box that fills the available space.
 */
@Composable
fun StoryAboutComposable(storyAbout: ActionButtonInfo) {
    Box(Modifier.fillMaxSize()) {
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun StoryAboutEdit(inputs: LinkedHashMap<String, List<String>>, index: Int) {
    val keys = inputs.keys
    val valueList = inputs.getValue(keys.elementAt(index))

    // Seeded once per composition slot from the first list element, so later changes to that
    // element do not reset what the user typed.
    val text = remember { mutableStateOf(valueList[0]) }
    val focusRequester = FocusRequester()
    val keyboardController = LocalSoftwareKeyboardController.current
    val isFocused = remember {
        mutableStateOf(false)
    }
    Row(Modifier.fillMaxWidth()) {
        Text(
            text = keys.elementAt(index),
            color = Color.White,
            fontSize = 20.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 24.sp,
            style = TextStyle(fontStyle = FontStyle.Italic, textAlign = TextAlign.Start)
        )
    }
    Spacer(modifier = Modifier.height(8.dp))
    // Each edit drops any run of characters outside letters, digits, punctuation and separators.
    // For example, "hé 😀!" becomes "hé !", because the emoji is a symbol and is removed while the
    // space and "!" are kept.
    OutlinedTextField(
        value = text.value,
        onValueChange = { text.value = it.replace(nonTextPattern, "") },
        modifier = Modifier
            .fillMaxWidth()
            .background(SyteVoColors.colorOverlay, RoundedCornerShape(12.dp))
            .focusRequester(focusRequester)
            .onFocusChanged { focusState -> isFocused.value = focusState.isFocused },
        textStyle = TextStyle(
            fontSize = 18.sp,
            fontWeight = FontWeight.Light,
            textAlign = TextAlign.Start,
            lineHeight = 24.sp
        ),
        keyboardOptions = KeyboardOptions.Default.copy(
            keyboardType = KeyboardType.Text,
            imeAction = ImeAction.Done
        ),
        keyboardActions = KeyboardActions(onDone = { keyboardController?.hide() }),
        shape = RoundedCornerShape(12.dp),
        colors = TextFieldDefaults.outlinedTextFieldColors(
            textColor = Color.White,
            cursorColor = Color.White,
            focusedBorderColor = Color.White,
            unfocusedBorderColor = Color.Gray
        )
    )
    Spacer(modifier = Modifier.height(16.dp))
    // Wraps the suggestion chips onto new lines with at most 3 per row.
    FlowRow(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        maxItemsInEachRow = 3
    ) {
        // Starts at 1 because element 0 is the initial text. For ["a", "b", "c"] the chips are "b"
        // and "c", and tapping one replaces the field text without filtering it.
        for (idx in 1 until valueList.size) {
            Chip(modifier = Modifier.clickable { text.value = valueList[idx] }, label = valueList[idx])
        }
    }
}

/**
 * Places QuabetecHeader, with null for its two other arguments, in a horizontally centered column.
 */
@Composable
fun StoryAboutUpperLayer(storyAbout: ActionButtonInfo) {
    Box {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            QuabetecHeader(Modifier, null, null)
        }
    }
}



@Composable
fun BoxScope.StoryUI(inputs: LinkedHashMap<String, List<String>>) {
    // Starts at 1 so the first entry shows at once; inputs must therefore hold at least one entry.
    val itemCount = remember { mutableStateOf(1) }
    val listState = rememberLazyListState()
    // Fills the parent box from its top-start corner, so the list sits underneath the button drawn
    // afterwards.
    Box(Modifier.fillMaxSize().align(Alignment.TopStart)) {
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            listState,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // This leading spacer takes lazy position 0, so entry i sits at position i + 1.
            item { Spacer(modifier = Modifier.height(24.dp)) }
            // Re-runs when itemCount changes, adding one item per revealed entry.
            for (index in 0 until itemCount.value) {
                // Items carry no key, so each entry's remembered text stays tied to its position
                // in the list.
                item {
                    StoryAboutEdit(inputs = inputs, index = index)
                    Spacer(modifier = Modifier.height(24.dp))
                }
            }
        }
    }
    // Drawn after the list, so the button overlays it at the bottom-end corner of the enclosing
    // box.
    Box(Modifier.align(Alignment.BottomEnd)) {
        NextButton(itemCount, inputs, listState)
    }
}
