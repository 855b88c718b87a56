package com.dorririx.creation.presentation.compose.pages.schedule

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.dorririx.creation.features.liveStream.LiveHashTagViewModel
import com.dorririx.creation.presentation.compose.LocalThemeInfo
import kotlinx.coroutines.flow.Flow

/**
 * How the tag page suggests and keeps tags: suggestions are asked for once the typed text holds
 * [minCharForSuggestion] characters, and at most [maxTags] tags are kept.
 */
data class HashTagSelectionConfig(
    val minCharForSuggestion: Int = 3,
    val maxTags: Int = LiveHashTagViewModel.MAX_SIZE
)

val LocalHashTagSelectionConfig = compositionLocalOf(defaultFactory = LocalHashTagSelectionConfigDefault)

@Composable
fun CrossIcon(tint: Color) {
    Icon(Icons.Filled.Close, contentDescription = "Remove", tint = tint)
}

/**
 * Picks a live's hashtags: the chosen ones as chips (a tap removes one), a text field that adds
 * the typed tag on done, the suggestions for what is typed (a tap adds one) and a done button
 * that hands the chosen tags to [onDonePress].
 */
@Composable
fun HashTagSelectionPage(
    selectedHashTags: List<String>,
    liveHashTagState: Flow<List<String>>,
    onSearchChange: suspend (suggestionQuery: String, searchQuery: String) -> Unit,
    onDonePress: (List<String>) -> Unit
) {
    val config = LocalHashTagSelectionConfig.current
    val dark = LocalThemeInfo.current.isDark
    val textColor = if (dark) Color.White else Color.Black
    val tags = remember { mutableStateListOf<String>().apply { addAll(selectedHashTags) } }
    var text by remember { mutableStateOf("") }
    val suggestions by liveHashTagState.collectAsState(initial = emptyList())

    fun addTag(tag: String) {
        val clean = tag.trim().removePrefix("#")
        if (clean.isNotEmpty() && clean !in tags && tags.size < config.maxTags) tags.add(clean)
        text = ""
    }

    LaunchedEffect(text) {
        if (text.length >= config.minCharForSuggestion) {
            triggerSuggestion(onSearchChange, text, config.minCharForSuggestion)
        }
    }

    Column(
        Modifier
            .fillMaxSize()
            .background(if (dark) Color.Black else Color.White)
            .padding(16.dp)
    ) {
        ChipPreviewLazyRow(
            tags,
            textColor = textColor,
            backgroundColor = Color.Transparent,
            onItemClick = { tags.removeAt(it) },
            onAddTagClick = { addTag(text) },
            trailingIcon = ComposableSingletonsHashTagSelectionPageKt.crossIcon
        )
        OutlinedTextField(
            value = text,
            onValueChange = { text = it },
            modifier = Modifier.fillMaxWidth(),
            singleLine = true,
            placeholder = { Text("Search tags") },
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = { addTag(text) })
        )
        LazyColumn(Modifier.weight(1f)) {
            items(if (text.length >= config.minCharForSuggestion) suggestions else emptyList()) { tag ->
                Text(
                    text = "#$tag",
                    color = textColor,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { addTag(tag) }
                        .padding(vertical = 12.dp)
                )
            }
        }
        Button(
            onClick = { onDonePress(tags.toList()) },
            modifier = Modifier.fillMaxWidth(),
            content = ComposableSingletonsHashTagSelectionPageKt.doneButtonText
        )
    }
}
