package com.dorririx.lib_analytics_viewer_impl.ui.jsonViewer

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNull

/**
 * Shows a JSON text as a tree whose objects and arrays open and close on a tap. renderer is shown
 * while the text is parsed; a text that does not parse goes to onError and shows nothing.
 */
@Composable
internal fun JsonTree(
    json: String,
    renderer: @Composable () -> Unit,
    state: TreeState,
    colors: TreeColors = defaultColors,
    indent: Dp,
    textStyle: TextStyle,
    onError: (Throwable) -> Unit,
) {
    var viewState: JsonViewState by remember(json) { mutableStateOf(JsonViewState.Loading) }
    var tree: JsonTreeElement? by remember(json, state) { mutableStateOf(null) }

    LaunchedEffect(json, state) {
        viewState = withContext(Dispatchers.Default) {
            try {
                JsonViewState.ResultState.Parsed(Json.parseToJsonElement(json))
            } catch (e: Exception) {
                JsonViewState.ResultState.Error(e)
            }
        }
        when (val result = viewState) {
            is JsonViewState.ResultState.Parsed -> {
                val root = result.jsonElement.toTreeElement(state)
                tree = root
                viewState = JsonViewState.Ready(root.toVisibleList())
            }
            is JsonViewState.ResultState.Error -> onError(result.throwable)
            else -> Unit
        }
    }

    when (val current = viewState) {
        JsonViewState.Loading, is JsonViewState.ResultState.Parsed -> renderer()
        is JsonViewState.ResultState.Error -> Unit
        is JsonViewState.Ready -> LazyColumn {
            items(current.list, key = { it.id }) { element ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = indent * element.level)
                        .let { modifier ->
                            if (element is JsonTreeElement.Open) {
                                modifier.clickable {
                                    val toggled = tree?.toggle(element.id) ?: return@clickable
                                    tree = toggled
                                    viewState = JsonViewState.Ready(toggled.toVisibleList())
                                }
                            } else {
                                modifier
                            }
                        }
                ) {
                    Text(text = element.toAnnotatedString(colors), style = textStyle)
                }
            }
        }
    }
}

private fun JsonTreeElement.toAnnotatedString(colors: TreeColors): AnnotatedString = buildAnnotatedString {
    fun symbol(text: String) = withStyle(SpanStyle(color = colors.symbolColor)) { append(text) }
    key?.let { name ->
        val isIndex = name.toIntOrNull() != null
        withStyle(SpanStyle(color = if (isIndex) colors.indexColor else colors.keyColor)) {
            append(if (isIndex) name else "\"$name\"")
        }
        symbol(": ")
    }
    when (val element = this@toAnnotatedString) {
        is JsonTreeElement.Open -> {
            val open = if (element is JsonTreeElement.Open.Obj) "{" else "["
            val close = if (element is JsonTreeElement.Open.Obj) "}" else "]"
            withStyle(SpanStyle(color = colors.iconColor)) { append(if (element.isExpanded) "- " else "+ ") }
            if (element.isExpanded) {
                symbol(open)
            } else {
                symbol("$open ${element.children.size} $close")
                if (!element.isLastSibling) symbol(",")
            }
        }
        is JsonTreeElement.Primitive -> {
            val value = element.value
            val color = when {
                value is JsonNull -> colors.nullValueColor
                value.isString -> colors.stringValueColor
                value.content == "true" || value.content == "false" -> colors.booleanValueColor
                else -> colors.numberValueColor
            }
            withStyle(SpanStyle(color = color)) { append(value.toString()) }
            if (!element.isLastSibling) symbol(",")
        }
        is JsonTreeElement.EndBracket -> {
            symbol(if (element.type == JsonTreeElement.EndBracket.Type.OBJECT) "}" else "]")
            if (!element.isLastSibling) symbol(",")
        }
    }
}
