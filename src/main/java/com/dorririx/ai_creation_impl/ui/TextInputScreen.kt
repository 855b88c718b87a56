/*
 * Shows an editable list of the repository's text elements, each persisted back on every edit. A
 * one-time effect collects the repository's element flow and mirrors its "TEXT" entries into a
 * snapshot list. Each row keeps its own saveable text state and passes every keystroke to
 * updateElementAsset in a new coroutine before updating that state.
 */
package com.dorririx.ai_creation_impl.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import app.content.Element
import app.quabetec.QuabetecRepository
import com.dorririx.ai_creation_api.data.ElementType
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.koin.compose.koinInject
import theme.AiCreationTheme as AppTheme

/**
 * White-on-translucent outlined field that reports every change to updatedText without storing it,
 * so the caller must feed the new value back as item for typing to show.
 */
@Composable
fun EditText(item: String, updatedText: (String) -> Unit) {
    OutlinedTextField(
        value = item,
        onValueChange = { updatedText(it) },
        textStyle = AppTheme.typography.body.copy(fontWeight = FontWeight(400)),
        modifier = Modifier
            .fillMaxWidth()
            .background(
                Color.White.copy(alpha = 0.1f), shape = RoundedCornerShape(12.dp)
            ),
        keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Done),
        shape = RoundedCornerShape(12.dp),
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = Color.White,
            unfocusedTextColor = Color.White.copy(alpha = 0.8f),
            focusedContainerColor = Color.Transparent,
            unfocusedContainerColor = Color.Transparent,
            cursorColor = Color.White,
            focusedBorderColor = Color.White,
            unfocusedBorderColor = Color.Transparent
        )
    )
}

@Composable
fun TextInputScreen(modifier: Modifier = Modifier) {
    val viewModel = koinInject<QuabetecRepository>()
    // Snapshot list, so clearing and refilling it recomposes the LazyColumn.
    val textList = remember { mutableStateListOf<Element>() }
    val coroutineScope = rememberCoroutineScope()
    // Keyed on Unit, the collection starts once and lives as long as this composable.
    LaunchedEffect(Unit) {
        viewModel.elements.collectLatest { result ->
            textList.clear()
            // Only elements whose type string equals "TEXT" are kept; with no matches the list
            // ends up empty and no rows show.
            textList.addAll(result.filter { it.type == "TEXT" })
        }
    }
    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .padding(horizontal = 24.dp),
        contentPadding = PaddingValues(horizontal = 0.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // index counts positions in the filtered list, not in the repository's full element list;
        // e.g. the second text element gets 1 even if other types come before it. Each row's text
        // is seeded from item.asset on first composition and later emissions do not overwrite it.
        itemsIndexed(textList) { index: Int, item: Element ->
            var text by rememberSaveable { mutableStateOf(item.asset) }
            EditText(item = text) {
                // One coroutine is launched per keystroke, all in the screen's composition scope.
                coroutineScope.launch {
                    viewModel.updateElementAsset(
                        elementId = item.id,
                        elementType = ElementType.TEXT,
                        elementIndex = index,
                        updatedAssetUrl = it
                    )
                }
                // Updating local state makes the field show the new text at once.
                text = it
            }
        }
    }
}
