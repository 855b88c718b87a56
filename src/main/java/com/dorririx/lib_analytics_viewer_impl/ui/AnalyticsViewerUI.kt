/*
 * Shows recorded analytics events as a searchable, filterable list, with dialogs for choosing
 * event groups and viewing one event's data as a JSON tree. AnalyticsViewerView collects the
 * caller's event flow and keeps only events whose group is in a selection list. That list starts
 * as every entry of eventTypes. Each kept event becomes a card whose body highlights the first
 * match of the shared search query. The screen holds a flag that opens the filter dialog from the
 * header's sort icon, the selected groups toggled in that dialog, and a nullable string with the
 * event data for the JSON dialog. The search query belongs to the caller and is cleared when the
 * screen leaves composition.
 */
package com.dorririx.lib_analytics_viewer_impl.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Checkbox
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.capitalize
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.intl.Locale as IntlLocale
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.dorririx.analytics_api.data.events.AnalyticsEntity
import com.dorririx.composable_repository_cmp.resources.FontScope
import com.dorririx.composable_repository_cmp.resources.soraBoldFont
import com.dorririx.composable_repository_cmp.resources.soraFont
import com.dorririx.composable_repository_cmp.resources.soraSemiBoldFont
import com.dorririx.lib_analytics_viewer_impl.PlatformName
import com.dorririx.lib_analytics_viewer_impl.Utils
import com.dorririx.lib_analytics_viewer_impl.PlatformProvider.createPlatform
import com.dorririx.lib_analytics_viewer_impl.ui.jsonViewer.JsonTree
import com.dorririx.lib_analytics_viewer_impl.ui.jsonViewer.TreeColors
import com.dorririx.lib_analytics_viewer_impl.ui.jsonViewer.TreeState
import com.selrofen.dorririx.surface.lib_analytics_viewer_impl.generated.resources.DrawableScope
import com.selrofen.dorririx.surface.lib_analytics_viewer_impl.generated.resources.icCopy
import com.selrofen.dorririx.surface.lib_analytics_viewer_impl.generated.resources.icDorririxBrandLogo
import com.selrofen.dorririx.surface.lib_analytics_viewer_impl.generated.resources.icSort
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import org.jetbrains.compose.resources.Font
import org.jetbrains.compose.resources.painterResource

/**
 * Group names used twice: as the initial selection and as the rows of the filter dialog, in this
 * order. Each must equal an event's serialisedName exactly for that event to pass the filter.
 */
private val eventTypes = listOf(
    "sessionEvents",
    "impressionEvents",
    "engagementEvents",
    "debugEvents",
    "shoptabEvents",
    "profileEvents",
    "errorEvents",
    "productEvents",
)

/**
 * The opt-in is needed for animateItemPlacement, which animates a card to its new position over
 * 200 ms when filtering or new data reorders the list.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun LazyItemScope.AnalyticsData(item: AnalyticsEntity, searchQuery: MutableState<String>, jsonString: MutableState<String?>) {
    // Read during composition because the clipboard manager is a composition local and cannot be
    // looked up inside the click lambda.
    val clipboard = LocalClipboardManager.current

    // A double-click anywhere on the card puts its raw eventData into jsonString, which makes
    // JsonViewerDialog open with that data. A single click does nothing.
    Column(
        modifier = Utils.rippleFreeMultiClickable(
            modifier = Modifier.fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .border(1.dp, Color.Black.copy(alpha = 0.8f), RoundedCornerShape(12.dp))
                .background(Color(0xFF1E1E1E).copy(alpha = 0.02f))
                .padding(12.dp)
                .animateItemPlacement(tween(200)),
            onSingleClick = {},
            onDoubleClick = {
                jsonString.value = item.eventData
            },
        ),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // The group name is capitalised for the current locale, so a type of "session" would
            // appear as "Session".
            Text(
                text = item.eventType.capitalize(IntlLocale.current),
                style = TextStyle(
                    color = Color.Black,
                    fontFamily = FontFamily(Font(FontScope.soraSemiBoldFont)),
                    fontWeight = FontWeight(800),
                    fontSize = 14.sp,
                )
            )

            // Copies the group and the data as two lines, for example "Event is productEvents"
            // followed by the event data, then shows a toast.
            Icon(
                modifier = Utils.rippleFreeMultiClickable(
                    modifier = Modifier.height(18.dp),
                    onSingleClick = {
                        clipboard.setText(AnnotatedString("Event is ${item.serialisedName}\n${item.eventData}"))
                        createPlatform().showToast("Copied to clipboard")
                    },
                    onDoubleClick = { },
                ),
                painter = painterResource(DrawableScope.icCopy),
                contentDescription = "copy"
            )
        }

        Spacer(Modifier.height(16.dp))
        // The query is passed as a lambda, so HighlightedText reads searchQuery when it runs
        // rather than receiving a fixed string.
        HighlightedText(item.eventData) { searchQuery.value }
    }
}

/**
 * Expects the caller to own searchQuery, because this screen writes to it from the search field
 * and also clears it on exit.
 */
@Composable
fun AnalyticsViewerView(
    onBackPress: () -> Unit,
    filterListFlow: Flow<List<AnalyticsEntity>>,
    searchQuery: MutableState<String>
) {
    // Controls whether FilterDialog is shown. Only the header's sort icon sets it to true, and
    // only a dismiss of the dialog sets it back to false.
    val showFilterDialogState = remember { mutableStateOf(false) }
    // Null means no JSON dialog. A non-null value is both the open signal and the content shown.
    val jsonString = remember { mutableStateOf<String?>(null) }
    // Until the flow emits, the list is empty and the counter reads 0.
    val list = filterListFlow.collectAsState(emptyList())
    // Stays empty until the LaunchedEffect below fills it, so the first frame can show no events
    // even when data exists.
    val selectedEventList = remember { mutableStateListOf<String>() }

    // Keyed on Unit, so this runs once each time the screen enters composition. The remembered
    // list is recreated at the same time, so groups are not added twice.
    LaunchedEffect(Unit) {
        withContext(Dispatchers.Default) {
            eventTypes.forEach(selectedEventList::add)
        }
    }
    // Without this, the caller's query would still be set the next time the screen opens, and its
    // results would already be filtered and highlighted.
    DisposableEffect(Unit) {
        onDispose {
            searchQuery.value = ""
        }
    }

    // Only events whose group (stored as serialisedName, e.g. engagementEvents) exactly matches a
    // selected entry are kept. Groups missing from eventTypes can never be shown, and an empty
    // selection shows nothing.
    val filteredList by derivedStateOf {
        list.value.filter {
            selectedEventList.contains(it.serialisedName)
        }
    }

    Column(
        // Empty handlers keep taps on the background from reaching anything below
        modifier = Utils.rippleFreeMultiClickable(
            modifier = Modifier.fillMaxSize()
                .background(Color.White),
            onSingleClick = {},
            onDoubleClick = {},
        )
    ) {
        // On iOS a fixed 50 dp gap is placed above the header. Other platforms start the header at
        // the top edge.
        if (createPlatform().platform == PlatformName.IOS) {
            Spacer(Modifier.height(50.dp))
        }
        Header(onBackPress, searchQuery, showFilterDialogState)

        // Counts events after the group filter only. The search query highlights text but removes
        // no events, so it does not change this number.
        Text(
            text = "Total Events found: ${filteredList.size}",
            modifier = Modifier.padding(horizontal = 16.dp),
            style = TextStyle(
                color = Color.Black,
                fontFamily = FontFamily(Font(FontScope.soraBoldFont)),
                fontWeight = FontWeight(800),
                fontSize = 14.sp,
            )
        )
        LazyColumn(
            contentPadding = PaddingValues(16.dp)
        ) {
            // Every filtered event gets a card, including those whose data does not contain the
            // query.
            itemsIndexed(filteredList) { _, item ->
                AnalyticsData(item, searchQuery, jsonString)
            }
        }
    }

    // Both dialogs come after the Column and render only while their own state asks for it.
    FilterDialog(showFilterDialogState, eventTypes, selectedEventList)

    // Json dialog
    JsonViewerDialog(jsonString)
}

/**
 * Draws the top bar and the search field. It only writes to the two state holders it receives and
 * keeps no state of its own.
 */
@Composable
fun Header(
    onBackPress: () -> Unit,
    searchQuery: MutableState<String>,
    showFilterDialog: MutableState<Boolean>
) {
    Row(
        modifier = Modifier.fillMaxWidth()
            .height(48.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Spacer(Modifier.width(16.dp))
        Icon(
            imageVector = Icons.Filled.ArrowBack,
            contentDescription = "backIcon",
            modifier = Modifier.clickable { onBackPress() }
        )
        Spacer(Modifier.width(16.dp))
        Image(
            painter = painterResource(DrawableScope.icDorririxBrandLogo),
            contentDescription = "brandLogo",
            modifier = Modifier.height(32.dp)
        )
        // The weighted spacer takes all free width, which pushes the sort icon to the right end of
        // the row.
        Spacer(Modifier.weight(1f))
        Icon(
            painter = painterResource(DrawableScope.icSort),
            contentDescription = "sortIcon",
            modifier = Utils.rippleFreeMultiClickable(
                modifier = Modifier.padding(end = 16.dp),
                onSingleClick = {
                    showFilterDialog.value = true
                },
                onDoubleClick = {},
            )
        )
    }

    // Each keystroke writes the query straight into the shared state, so every card's highlight
    // updates as the user types.
    TextField(
        searchQuery.value,
        onValueChange = { searchQuery.value = it },
        modifier = Modifier.padding(16.dp)
            .clip(RoundedCornerShape(12.dp))
            .border(1.dp, Color.Black.copy(alpha = 0.4f), RoundedCornerShape(12.dp))
            .fillMaxWidth()
            .height(48.dp),
        textStyle = TextStyle(
            fontFamily = FontFamily(Font(FontScope.soraBoldFont)),
            fontWeight = FontWeight(400),
            fontSize = 12.sp,
            color = Color.Black.copy(0.6f)
        ),
        trailingIcon = {
            AnimatedVisibility(
                visible = searchQuery.value.isNotEmpty(),
                enter = fadeIn(),
                exit = fadeOut()
            ) {
                // Shown only while the query is non-empty. Tapping it empties the query, which
                // also hides this icon again.
                Icon(
                    imageVector = Icons.Filled.Close,
                    contentDescription = null,
                    modifier = Modifier.clickable { searchQuery.value = "" }
                )
            }
        },
        colors = TextFieldDefaults.textFieldColors(
            textColor = Color.Black,
            backgroundColor = Color.White,
            focusedIndicatorColor = Color.Black,
            unfocusedIndicatorColor = Color.Transparent
        )
    )
}

/**
 * Lists every group with a checkbox. Toggles change selectedEvent at once, so the list behind the
 * dialog refilters while the dialog stays open.
 */
@Composable
private fun FilterDialog(
    showFilterDialog: MutableState<Boolean>,
    eventList: List<String>,
    selectedEvent: SnapshotStateList<String>
) {
    if (showFilterDialog.value) {
        // The platform default width is turned off so the panel can span the screen, less the 8 dp
        // side padding.
        Dialog(
            onDismissRequest = {
                showFilterDialog.value = false
            },
            properties = DialogProperties(usePlatformDefaultWidth = false),
            content = {
                Column(
                    modifier = Modifier.padding(horizontal = 8.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .fillMaxWidth()
                        .background(Color.White)
                        .padding(16.dp)
                ) {
                    // Tapping the row and tapping the checkbox both call the same toggle, so
                    // either one flips the group.
                    eventList.forEach { event ->
                        Row(
                            modifier = Utils.rippleFreeMultiClickable(
                                modifier = Modifier,
                                onSingleClick = {
                                    // toggle event
                                    toggleEvent(event, selectedEvent)
                                },
                                onDoubleClick = {},
                            ),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Checkbox(
                                checked = selectedEvent.contains(event),
                                onCheckedChange = {
                                    toggleEvent(event, selectedEvent)
                                }
                            )
                            Text(
                                text = event.capitalize(IntlLocale.current),
                                modifier = Modifier.padding(start = 16.dp),
                                fontFamily = FontFamily(Font(FontScope.soraFont)),
                                style = MaterialTheme.typography.body1.merge()
                            )
                        }
                    }
                }
            }
        )
    }
}

/**
 * Adds the group if absent and removes it if present. Starting from a full selection, one call on
 * "debugEvents" removes it, and a second call appends it at the end. Order does not matter,
 * because filtering only tests membership.
 */
private fun toggleEvent(event: String, selectedEvent: SnapshotStateList<String>) {
    if (selectedEvent.contains(event)) {
        selectedEvent.remove(event)
    } else {
        selectedEvent.add(event)
    }
}

/**
 * Highlights only the first occurrence of the query, not every one.
 */
@Composable
private fun HighlightedText(text: String, highlightText: () -> String) {
        // The match ignores case character by character, so it does not depend on the device
        // language.
        val startIndex = text.indexOf(highlightText(), ignoreCase = true)
        val annotatedString = buildAnnotatedString {
            // An empty query matches at index 0. The highlighted span is then empty and the whole
            // text goes into the trailing span, so the output looks unhighlighted.
            if (startIndex >= 0) {
                // For text "abcdef" and query "CD", startIndex is 2, so this span holds "ab", the
                // bold yellow span holds "cd", and the last span holds "ef".
                withStyle(style = SpanStyle(fontFamily = FontFamily(Font(FontScope.soraFont)))) {
                    append(text.substring(0, startIndex))
                }
                withStyle(
                    style = SpanStyle(
                        fontWeight = FontWeight(800),
                        fontFamily = FontFamily(Font(FontScope.soraBoldFont)),
                        background = Color.Yellow
                    )
                ) {
                    // The end index uses the query's length. That length equals the matched length
                    // because the match compares one character at a time.
                    append(
                        text.substring(
                            startIndex, startIndex + highlightText().length
                        )
                    )
                }
                withStyle(style = SpanStyle(fontFamily = FontFamily(Font(FontScope.soraFont)))) {
                    append(text.substring(startIndex + highlightText().length))
                }
            }
            else {
                // No match: the full text is shown in the regular font with no background.
                withStyle(style = SpanStyle(fontFamily = FontFamily(Font(FontScope.soraFont)))) {
                    append(text)
                }
            }
        }
        Text(
            text = annotatedString,
            style = TextStyle(
                color = Color.Black.copy(0.6f),
                fontWeight = FontWeight(400),
                fontSize = 12.sp,
            )
        )
}

/**
 * Renders the given string as a JSON tree with the first item expanded. The renderer and error
 * callbacks are empty lambdas.
 */
@Composable
private fun JsonViewer(json: String) {
    JsonTree(
        json = json,
        renderer = { },
        state = TreeState.FIRST_ITEM_EXPANDED,
        colors = TreeColors(
            keyColor = Color.Red,
            stringValueColor = Color.Black,
            numberValueColor = Color.Blue,
            booleanValueColor = Color.Blue,
            nullValueColor = Color.Magenta,
            symbolColor = Color.Magenta,
            iconColor = Color.Black,
            indexColor = Color.Black
        ),
        indent = 20.dp,
        textStyle = TextStyle(
            fontSize = 14.sp,
            fontWeight = FontWeight(600),
            fontFamily = FontFamily(Font(FontScope.soraFont))
        ),
        onError = { },
    )
}

@Composable
private fun JsonViewerDialog(jsonString: MutableState<String?>) {
    // The dialog exists only while a string is held. Dismissing it sets the value to null, which
    // removes it, and the next double-click on a card opens it again.
    jsonString.value?.let {
        Dialog(
            onDismissRequest = { jsonString.value = null },
            properties = DialogProperties(usePlatformDefaultWidth = false),
        ) {
            // animateContentSize smooths the panel's size change as tree nodes expand or collapse.
            Box(
                modifier = Modifier
                    .padding(horizontal = 8.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .fillMaxWidth()
                    .background(Color.White)
                    .padding(16.dp)
                    .animateContentSize(),
                contentAlignment = Alignment.Center
            ) {
                JsonViewer(it)
            }
        }
    }
}
