/*
 * Renders a collapsible card editor: a header with an entry count and an arrow, and, when
 * expanded, a fixed-height list of text rows that can each ask for enhancement suggestions. The
 * shared queryList holds the editable entries, and contextList receives a copy of it whenever an
 * entry is committed or deleted. One SuggestionState decides which rows are shown. Pressing
 * Enhance moves one row into the loading state, GetSuggestions runs the caller's listener and
 * pushes distinct card texts into a shared flow, and the collector in
 * ContextCardEnhancementComposable turns that into the loaded state. Committing through the
 * keyboard's Done action or the back button goes through updateQueryIfUnique, which rejects
 * duplicates and returns to StateWithText.
 */
package com.dorririx.lib_vibe_ui.composables

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selrofen.dorririx.bff_models.widgets.ContextWidgetSuggestionResponse
import com.dorririx.common.R
import com.dorririx.common.utils.ToastUtils
import com.dorririx.lib_vibe_ui.R as VibeR
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import app.state2.Result2

/**
 * Supplies three starting entries, so the card opens in StateWithText, and a listener whose flow
 * emits nothing, so an Enhance press here stays in the loading state.
 */
@Composable
fun InitialStateComposablePreview() {
    val contextList = remember {
        mutableStateOf(listOf("Hello", "How Are you?", "I am fine").toList())
    }
    ContextCardEnhancementComposable(contextList, { text ->
        flow { }
    })
}


/**
 * Holds the state that all rows share. contextList seeds the initial state and queryList, and the
 * rows write it back as copies of queryList after each commit or delete.
 */
@Composable
fun ContextCardEnhancementComposable(
    contextList: MutableState<List<String>>,
    enhancementListener: suspend (String) -> Flow<Result2<ContextWidgetSuggestionResponse>>,
) {
    // Has no replay and no buffer, so each emit in GetSuggestions suspends until the collector
    // below takes the list. It is remembered so the collector and every row share one instance.
    val suggestionsFlow: MutableSharedFlow<List<String>> = remember {
        MutableSharedFlow<List<String>>()
    }
    // Seeded from a copy of contextList, so the first StateWithText does not follow later edits.
    // Later transitions pass queryList itself.
    val currentState: MutableState<SuggestionState> = remember {
        mutableStateOf(
            if (contextList.value.isEmpty()) SuggestionState.IdleState else SuggestionState.StateWithText(
                queries = contextList.value.toList()
            )
        )
    }
    // Which remembered list is used depends on whether contextList is empty at each recomposition.
    // A remember inside a branch keeps its value only while that branch keeps being taken.
    val queryList = if (contextList.value.isEmpty()) {
        remember { mutableStateListOf("") }
    } else {
        remember { contextList.value.toMutableStateList() }
    }
    // Whether the row list below is expanded.
    var cardState by remember {
        mutableStateOf(false)
    }
    LaunchedEffect(key1 = Unit, block = {
        suggestionsFlow.collect {
            // Suggestions are paired with the query and index of the row that asked for them,
            // which the loading state holds; outside that state they are dropped.
            (currentState.value as? SuggestionState.SuggestionLoadingState)?.let { loading ->
                currentState.value = SuggestionState.SuggestionLoadedState(loading.query, loading.index, it)
            }
        }
    })
    // Counts entries but skips a trailing blank row: ["a", "b", ""] gives 2, and [""] gives 0,
    // which hides the badge. queryList always has at least one element because Delete never
    // removes the last one, so this index is valid.
    val number =
        if (queryList[queryList.size - 1].isEmpty()) queryList.size - 1 else queryList.size
    Box(modifier = Modifier
        .height(56.dp)
        .fillMaxWidth()
        .background(Color(0xFF1C1C1C))
        .padding(start = 16.dp, end = 16.dp)
        .clickable { cardState = !cardState }) {
        Text(
            modifier = Modifier.align(Alignment.CenterStart),
            text = "Cards",
            color = Color.White,
            fontSize = 14.sp,
            fontWeight = FontWeight(600),
        )
        // The badge is padded 45dp in so it sits after the label.
        if (number > 0) {
            Box(
                modifier = Modifier
                    .padding(start = 45.dp, top = 20.dp, bottom = 20.dp)
                    .height(16.dp)
                    .width(16.dp)
                    .background(
                        Color(0x33FFFFFF),
                        RoundedCornerShape(100.dp)
                    ),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    modifier = Modifier
                        .wrapContentSize()
                        .align(Alignment.Center)
                        .offset(x = 0.dp, y = (-2).dp),
                    text = number.toString(),
                    color = Color.White,
                    fontSize = 12.sp,
                    fontWeight = FontWeight(400),
                    fontFamily = FontFamily(
                        Font(R.font.sora)
                    ),
                    textAlign = TextAlign.Center
                )
            }
        }
        Image(
            modifier = Modifier
                .clickable {
                    // The image's own clickable consumes the tap, so the header's toggle does not
                    // also run and the state flips once.
                    cardState = !cardState
                }
                .align(Alignment.CenterEnd),
            painter = painterResource(id = if (cardState) VibeR.drawable.arrow_up else VibeR.drawable.arrow_down),
            contentDescription = "Arrow"
        )
    }
    if (cardState) {
        // The height is fixed at 150dp, so longer lists scroll inside the card.
        LazyColumn(
            modifier = Modifier
                .background(Color(0xFF1C1C1C))
                .height(150.dp)
        ) {
            // Only StateWithText lists every entry plus the add button. The other states show the
            // asking row alone, and the loaded state shows its suggestions under it.
            when (currentState.value) {
                is SuggestionState.IdleState -> {
                    item {
                        QuerySearchBoxRow(
                            currentState,
                            0,
                            queryList,
                            contextList,
                            enhancementListener,
                            suggestionsFlow
                        )
                    }
                }

                is SuggestionState.StateWithText -> {
                    // The row index is the lazy-list position, so rows holding identical
                    // queries each keep their own index.
                    itemsIndexed(queryList) { index, _ ->
                        QuerySearchBoxRow(
                            currentState,
                            index,
                            queryList,
                            contextList,
                            enhancementListener,
                            suggestionsFlow
                        )
                    }
                    // The add button appears only in this state, after every entry row.
                    item {
                        AddNewButton(currentState, queryList)
                    }
                }

                is SuggestionState.SuggestionLoadingState -> {
                    // needSuggestion is read when this row is first composed, so a row composed
                    // here in the loading state is the one that starts GetSuggestions.
                    item {
                        QuerySearchBoxRow(
                            currentState,
                            (currentState.value as SuggestionState.SuggestionLoadingState).index,
                            queryList,
                            contextList,
                            enhancementListener,
                            suggestionsFlow
                        )
                    }
                }

                is SuggestionState.SuggestionLoadedState -> {
                    item {
                        QuerySearchBoxRow(
                            currentState,
                            (currentState.value as SuggestionState.SuggestionLoadedState).index,
                            queryList,
                            contextList,
                            enhancementListener,
                            suggestionsFlow
                        )
                        // Placed in the same item as the asking row, so both scroll together.
                        SuggestionsLoadedStateComposable(currentState, queryList, contextList)
                    }
                }
            }
        }
    }
}

/**
 * One editable entry with an Enhance button and, in the idle or text states, a Delete link. index
 * is the entry's position in queryList and is where commits and deletions write.
 */
@Composable
fun QuerySearchBoxRow(
    currentState: MutableState<SuggestionState>,
    index: Int,
    queryList: SnapshotStateList<String>,
    contextList: MutableState<List<String>>,
    enhancementListener: suspend (String) -> Flow<Result2<ContextWidgetSuggestionResponse>>,
    suggestionsFlow: MutableSharedFlow<List<String>>
) {
    val config = LocalConfiguration.current
    // Leaves 100dp for the 10dp spacer and the 90dp Enhance button. A 360dp-wide screen gives a
    // 260dp field.
    val width = config.screenWidthDp - 100
    // The starting text is taken from the state when the row first composes and is not re-read,
    // since remember has no keys. In StateWithText it is queries[index]; in the loading and loaded
    // states it is the query the state carries.
    val value = remember {
        val queryText = when (currentState.value) {
            is SuggestionState.IdleState -> queryList[0]
            is SuggestionState.StateWithText -> (currentState.value as SuggestionState.StateWithText).queries[index]
            is SuggestionState.SuggestionLoadingState -> (currentState.value as SuggestionState.SuggestionLoadingState).query
            is SuggestionState.SuggestionLoadedState -> (currentState.value as SuggestionState.SuggestionLoadedState).query
        }
        mutableStateOf(queryText)
    }
    // Captured once. It is true only for a row first composed while loading, which is the only
    // case where GetSuggestions is placed.
    val needSuggestion = remember {
        currentState.value is SuggestionState.SuggestionLoadingState
    }
    Column {
        Row {
            Surface(
                modifier = Modifier
                    .height(40.dp)
                    .width(width.dp),
                shape = RoundedCornerShape(6.dp),
                color = Color.Gray,
                border = BorderStroke(1.dp, Color(0x33FFFFFF))
            ) {
                // Done and the back button both commit through updateQueryIfUnique, and the text
                // is stored as typed, untrimmed.
                BasicTextField(
                    value = value.value,
                    onValueChange = { newText ->
                        if (value.value != newText && currentState.value !is SuggestionState.SuggestionLoadingState) {
                            value.value = newText
                        }
                    },
                    modifier = Modifier.fillMaxSize(),
                    textStyle = LocalTextStyle.current.copy(
                        color = Color.White,
                        fontSize = 12.sp,
                        fontWeight = FontWeight(400),
                        textAlign = TextAlign.Justify
                    ), singleLine = true, keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Text,
                        imeAction = ImeAction.Done
                    ),
                    keyboardActions = KeyboardActions(
                        onDone = {
                            showAddCardToast(
                                updateQueryIfUnique(
                                    contextList,
                                    queryList,
                                    value,
                                    currentState,
                                    index
                                )
                            )
                        }
                    ),
                    cursorBrush = SolidColor(Color.White),
                    decorationBox = { innerTextField ->
                        Box(contentAlignment = Alignment.CenterStart) {
                            innerTextField()
                        }
                    }
                )
            }
            Spacer(modifier = Modifier.width(10.dp))
            Surface(
                modifier = Modifier
                    .height(40.dp)
                    .width(90.dp)
                    .align(Alignment.CenterVertically)
                    .clickable {
                        // Starts a request only for non-empty text and never while one is loading.
                        // The state carries the query and the row index so the loaded state can be
                        // matched to this row.
                        if (value.value.isNotEmpty() && currentState.value !is SuggestionState.SuggestionLoadingState) {
                            currentState.value = SuggestionState.SuggestionLoadingState(
                                query = value.value,
                                index = index
                            )
                        }
                    },
                shape = RoundedCornerShape(100.dp),
                border = BorderStroke(1.dp, Color(0x33FFFFFF))
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.Gray),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        painter = painterResource(id = VibeR.drawable.ic_enhance),
                        contentDescription = "Back"
                    )
                    Text(
                        text = "Enhance",
                        modifier = Modifier,
                        color = Color.White,
                        fontSize = 12.sp,
                        fontWeight = FontWeight(600),
                    )
                }
                // Placed in the composition, not called from the click, so it runs in whichever
                // row the loading branch composes.
                if (needSuggestion) {
                    GetSuggestions(
                        enhancementListener,
                        value.value,
                        suggestionsFlow
                    )
                }
            }
        }
        // Delete is hidden while the field is empty and during the loading and loaded states.
        if (value.value.isNotEmpty() && (currentState.value is SuggestionState.IdleState || currentState.value is SuggestionState.StateWithText)
        ) {
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = "Delete",
                color = Color(0xFFEC4141),
                fontSize = 12.sp,
                fontWeight = FontWeight(600),
                modifier = Modifier.clickable {
                    // At least one entry is always kept. With more than one, this entry is removed
                    // and later rows shift down, so deleting index 0 of ["a", "b"] leaves ["b"].
                    // With only one, it is blanked and the card returns to idle.
                    if (queryList.size > 1) {
                        queryList.removeAt(index)
                        currentState.value = SuggestionState.StateWithText(queryList)
                    } else {
                        value.value = ""
                        queryList[0] = ""
                        currentState.value = SuggestionState.IdleState
                    }
                    // Publishes a copy, so contextList does not change with later edits to
                    // queryList.
                    contextList.value = queryList.toList()
                }
            )
        }

        // Every composed row registers a handler that is always enabled, so back presses are taken
        // here instead of going further. The handler commits this row's current text and reports
        // the result.
        BackHandler(enabled = true, onBack = {
            val cardAdded = updateQueryIfUnique(contextList, queryList, value, currentState, index)
            showAddCardToast(addCard = cardAdded)
        })
    }
}

/**
 * To show AddCard Toast. True means card added successfully False means card already preset.
 */
fun showAddCardToast(addCard: Boolean) {
    if (addCard) {
        ToastUtils.showShortToast("Card Added Successfully")
    } else {
        ToastUtils.showShortToast("Card Already Present")
    }
}


/**
 * Returns false if the query is already present at another index, otherwise stores it and returns true.
 */
fun updateQueryIfUnique(
    contextList: MutableState<List<String>>,
    queryList: SnapshotStateList<String>,
    value: MutableState<String>,
    currentState: MutableState<SuggestionState>,
    index: Int
): Boolean {
    // Compares trimmed text against every other index, so the row's own old value never counts.
    // With ["a", "b "] at index 0, typing "b" matches index 1 and is rejected.
    val filterList = queryList.filterIndexed { i, s ->
        i != index && s.trim() == value.value.trim()
    }
    if (filterList.isNotEmpty()) {
        // On a duplicate, the field is cleared but queryList[index] keeps its old value, and
        // contextList is not touched.
        value.value = ""
        currentState.value = SuggestionState.StateWithText(queryList)
        return false
    } else {
        // Stores the untrimmed text, then publishes a copy so contextList matches queryList.
        queryList[index] = value.value
        contextList.value = queryList.toList()
        currentState.value = SuggestionState.StateWithText(queryList)
        return true
    }
}

@Composable
fun AddNewButton(
    currentState: MutableState<SuggestionState>,
    queryList: SnapshotStateList<String>
) {
    Surface(
        modifier = Modifier
            .height(30.dp)
            .width(99.dp)
            .clickable {
                // Adds a row only when the last one is filled, so there is at most one trailing
                // blank, which the header count relies on.
                if (queryList[queryList.size - 1].isNotEmpty()) {
                    queryList.add("")
                    currentState.value = SuggestionState.StateWithText(queryList)
                }
            },
        shape = RoundedCornerShape(100.dp),
        border = BorderStroke(1.dp, Color.White),
        content = {
            Text(
                text = "+",
                fontSize = 20.sp,
                color = Color.White,
                fontWeight = FontWeight(400),
                modifier = Modifier
                    .background(Color(0xFF1A1A1C))
                    .padding(start = 10.dp, top = 12.dp, end = 10.dp, bottom = 12.dp)
            )
        }
    )
}

/**
 * Runs the listener for the given text and forwards each non-empty set of distinct card texts into
 * suggestionsFlow.
 */
@Composable
fun GetSuggestions(
    enhancementListener: suspend (String) -> Flow<Result2<ContextWidgetSuggestionResponse>>,
    text: String,
    suggestionsFlow: MutableSharedFlow<List<String>>
) {
    val scope = rememberCoroutineScope()
    // The key never changes, so the effect runs once each time this enters composition. The
    // collection runs in the remembered scope on Dispatchers.IO, so it is cancelled when this
    // composable leaves composition.
    LaunchedEffect(key1 = true, block = {
        scope.launch(Dispatchers.IO) {
            enhancementListener(text).collect {
                // Failures, other results and empty card lists emit nothing, so the state stays in
                // loading.
                if (it is Result2.Success && !it.data?.data?.contextCards.isNullOrEmpty()) {
                    // The set drops repeated cards but keeps first-seen order: ["x", "y", "x"]
                    // becomes ["x", "y"].
                    val list = mutableSetOf<String>()
                    it.data?.data?.contextCards?.let { contextCards -> list.addAll(contextCards) }
                    // Suspends until the collector in ContextCardEnhancementComposable receives
                    // the list and moves the loading state to the loaded state.
                    suggestionsFlow.emit(list.toList())
                }
            }
        }
    })

}
