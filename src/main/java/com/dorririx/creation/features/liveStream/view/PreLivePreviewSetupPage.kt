/*
 * Builds the pre-live setup screen in Compose: a top bar and camera box sit above a bottom area
 * with two tappable rows, and each row opens a shared bottom sheet holding either a three-column
 * vibe picker or the widget settings list. The page creates one MutableState<Int> for the selected
 * vibe index and hands it to the top bar, the camera box and the picker cells, so a tap in the
 * sheet reaches all of them. A MutableState<Boolean> open flag is passed down into the sheet
 * content, and when that content clears it, the bottom part's effect collapses the sheet.
 * SaveAndUpdateWidgetsData calls the save listener once each time it enters composition and maps
 * the Result2 it gets back onto the loading and open flags.
 */
package com.dorririx.creation.features.liveStream.view

import android.view.View
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import coil3.compose.rememberAsyncImagePainter
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.BottomSheetScaffold
import androidx.compose.material.BottomSheetValue
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.material.rememberBottomSheetScaffoldState
import androidx.compose.material.rememberBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.state2.Result2
import bff.schedule.BuzzActionResult
import com.selrofen.dorririx.bff_models.widgets.ContextWidgetSuggestionResponse
import com.selrofen.dorririx.bff_models.widgets.WidgetPostData
import com.dorririx.common.utils.PathParser
import com.dorririx.creation.features.liveStream.CreatorWidgets
import com.dorririx.creation.features.liveStream.PreLiveFragmentStates
import com.dorririx.creation.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun PreLivePreviewSetupPage(viewState: PreLiveFragmentStates.CreatorWidgetsView, pathParser: PathParser) {
    // Index 0 starts the page with the first shape selected. It is remembered so it survives
    // recomposition.
    val selectedImageIndex = remember { mutableStateOf(0) }
    // Keeps a State whose value is always the latest context, and the camera box receives that
    // State rather than a context captured at first composition.
    val context = rememberUpdatedState(LocalContext.current)

    val vibeData = viewState.vibeSelectionData

    Column(modifier = Modifier
        .fillMaxSize()
        .background(Color.White)) {
        PreLiveScheduleTopBar(vibeData, selectedImageIndex)
        PreLiveCameraBoxView(vibeData, selectedImageIndex, context, pathParser)
        // This column's share of the height left after its unweighted siblings depends on 0.45
        // relative to any other weighted children.
        Column(modifier = Modifier
            .weight(0.45f)
            .fillMaxWidth()) {
            // Remembering an already-remembered state returns the same MutableState object, so the
            // sheet writes the very value that the top bar and camera box read.
            PreLiveSetupBottomPart(viewState, remember { selectedImageIndex })
        }
    }
}

@Preview
@Composable
fun PreLivePreviewSetupPagePreview() {

    val v = emptyList<WidgetPostData>()

    PreLivePreviewSetupPage(
        PreLiveFragmentStates.CreatorWidgetsView(
            PreLiveFragmentStates.VibeSelectionData(
                index = 0,
                sHeader = "show name",
                sSubHeader = "show desc",
                camera = { context -> View(context) }
            ),
            CreatorWidgets(
                null, null, null
            ),
            {
                // The preview's save listener always answers Loading, so no save completes here.
                return@CreatorWidgetsView Result2.Loading()
            },
            {
                // An empty flow builder emits nothing, so the enhancement listener gives no
                // suggestions in the preview.
                flow {

                }
            }
        ),
        PathParser()
    )

}

@Composable
fun PreLiveSetupBottomPart(
    viewState: PreLiveFragmentStates.CreatorWidgetsView,
    selectedImageIndex: MutableState<Int>
) {
    // The sheet starts Collapsed. With a 0.dp peek height (set below), it stays fully hidden until
    // one of the rows is tapped.
    val sheetState = rememberBottomSheetState(BottomSheetValue.Collapsed)
    val scaffoldState = rememberBottomSheetScaffoldState(sheetState)
    val scope = rememberCoroutineScope()
    // Holds whichever sheet body was chosen last. It starts as an empty lambda, so the hidden
    // sheet draws nothing before the first tap.
    var customSheetContent by remember { mutableStateOf<@Composable (() -> Unit)>({}) }
    val isSheetOpen = remember { mutableStateOf(false) }
    BottomSheetScaffold(
        sheetContent = { customSheetContent() },
        scaffoldState = scaffoldState,
        sheetPeekHeight = 0.dp,
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 12.dp, top = 12.dp, end = 12.dp)
                    .height(84.dp)
                    .background(
                        Color.Black,
                        shape = RoundedCornerShape(12.dp)
                    )
                    .clickable {
                        // The content is swapped before the expand call, so the sheet opens on the
                        // vibe picker and not on the previous body.
                        customSheetContent = {
                            PreLiveAddVibeBottomSheet(viewState.vibeSelectionData.shapeList, selectedImageIndex, isSheetOpen)
                        }
                        // Setting the flag makes the branch at the end of the scaffold take its
                        // expand path. The direct launch below opens the sheet straight from the
                        // tap as well.
                        isSheetOpen.value = true
                        scope.launch { sheetState.expand() }
                    },
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(id = R.drawable.add_a_vibe),
                    "Live Preview",
                    alignment = Alignment.Center
                )
                Spacer(modifier = Modifier.width(4.dp))
                Text(
                    text = "Add a vibe",
                    color = Color.White,
                    fontWeight = FontWeight.SemiBold,
                    fontSize = 16.sp,
                )
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 12.dp, top = 12.dp, end = 12.dp)
                    .height(84.dp)
                    .background(Color.Black, shape = RoundedCornerShape(12.dp))
                    .clickable {
                        // The widget sheet receives the creator widgets, both listeners and the
                        // open flag, so code inside it can close the sheet by clearing that flag.
                        customSheetContent = {
                            WidgetsSettingComposable(
                                viewState.creatorWidgets,
                                viewState.saveDetailsClickListener,
                                viewState.enhancementListener,
                                isSheetOpen
                            )
                        }
                        isSheetOpen.value = true
                        scope.launch { sheetState.expand() }
                    },
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_media),
                    "Add a widget",
                    alignment = Alignment.Center
                )
                Spacer(modifier = Modifier.width(4.dp))
                Text(
                    text = "Add a Widget",
                    color = Color.White,
                    fontWeight = FontWeight.SemiBold,
                    fontSize = 16.sp,
                )
                Spacer(modifier = Modifier.width(4.dp))

                Text(
                    text = "Optional", modifier = Modifier
                        .wrapContentSize()
                        .background(Color.Gray, shape = RoundedCornerShape(6.dp)),
                    color = Color.White, fontWeight = FontWeight(400), fontSize = 12.sp
                )
            }

            // The 0.15 weight gives this row a share of the column's leftover height, and
            // Alignment.Bottom keeps the two pills at its lower edge.
            Row(
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Bottom,
                modifier = Modifier
                    .weight(0.15f)
                    .padding(12.dp)
                    .fillMaxWidth()
            ) {
                // The two cards weigh 0.4 each, so they split the width equally. On a 360dp row,
                // the 12dp padding per side leaves 336dp, the 8dp spacer leaves 328dp, and each
                // card gets 164dp.
                Card(
                    modifier = Modifier
                        .weight(0.4f),
                    shape = RoundedCornerShape(100.dp),
                    border = BorderStroke(1.dp, Color.Red)
                ) {
                    PillLabel("Save Details", Color.White, Color.Red)
                }
                Spacer(modifier = Modifier.width(8.dp))
                // Both cards end up 48dp tall: this one sets the height itself, while the first
                // one wraps PillLabel's 48dp box.
                Card(
                    modifier = Modifier
                        .height(48.dp)
                        .weight(0.4f),
                    shape = RoundedCornerShape(100.dp),
                    border = BorderStroke(1.dp, Color.Red)
                ) {
                    PillLabel("Go Live", Color.Red, Color.White)
                }
            }
        }
        // The sheet follows the open flag: expand while it is set, collapse otherwise
        if (isSheetOpen.value) {
            // Although the key is a constant, the two effects sit in different branches, so
            // flipping the flag removes one effect and starts the other. That restart is why each
            // change of the flag runs expand or collapse again.
            LaunchedEffect(key1 = true, block = {
                scope.launch { sheetState.expand() }
            })

        } else if (!isSheetOpen.value) {
            LaunchedEffect(key1 = true, block = {
                scope.launch { sheetState.collapse() }
            })

        }
    }
}


/**
 * Lays out the picker sheet as a header, a fixed 200dp grid of shape cells and a bottom button.
 * Selection is written on each cell tap, so the button only has to close the sheet.
 */
@Composable
fun PreLiveAddVibeBottomSheet(shapeList: List<ShapeItem>, selectedImageIndex: MutableState<Int>, isSheetOpen: MutableState<Boolean>) {
    Column {
        Box(
            modifier = Modifier
                .background(
                    color = Color.Black,
                    shape = RoundedCornerShape(
                        topStart = 16.dp,
                        topEnd = 16.dp
                    )
                )
                .height(75.dp)
                .fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = "Vibe Selection", modifier = Modifier
                    .wrapContentSize(),
                fontWeight = FontWeight(600), fontSize = 20.sp,
                textAlign = TextAlign.Center,
                style = TextStyle(color = Color.White, fontSize = 16.sp)
            )
        }
        // With three fixed columns, seven shapes fill rows of 3, 3 and 1. Rows that do not fit in
        // the 200dp height scroll inside the grid.
        LazyVerticalGrid(
            GridCells.Fixed(3),
            modifier = Modifier
                .background(color = Color(0xFF1C1C1C))
                .fillMaxWidth()
                .height(200.dp)
        ) {
            // Cells get indices from 0 to size minus 1, which keeps
            // PreLiveAddVibeBottomSheetItem's list lookup in range. An empty list gives an empty
            // grid.
            items(shapeList.size) { index ->
                PreLiveAddVibeBottomSheetItem(selectedImageIndex, shapeList, index)
            }
        }

        Box(
            modifier = Modifier
                .height(80.dp)
                .background(Color(0xFF1C1C1C))
                .fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            Box(
                modifier = Modifier
                    .width(138.dp)
                    .height(48.dp)
                    .background(
                        color = Color.Red,
                        shape = RoundedCornerShape(100.dp)
                    )
                    .clickable {
                        // Clearing the flag is all this button does. The bottom part's effect then
                        // collapses the sheet, and the selected index keeps whatever was last
                        // tapped.
                        isSheetOpen.value = false
                    },
                contentAlignment = Alignment.Center
            ) {
                Text(text = "Save Details",
                    color = Color.White,
                    fontWeight = FontWeight(700),
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center)
            }
        }
    }
}

@Composable
fun SaveAndUpdateWidgetsData(
    saveDetailsClickListener: suspend (widgets: List<WidgetPostData>) -> Result2<BuzzActionResult>,
    requestList: ArrayList<WidgetPostData>,
    isLoading: MutableState<Boolean>,
    isSheetOpen: MutableState<Boolean>
) {
    // The save coroutine is launched in this composable's scope, so it is cancelled if the
    // composable leaves composition before the listener returns.
    val scope = rememberCoroutineScope()
    // With the constant key, the request is sent once each time this composable enters
    // composition. Failure keeps the sheet open with loading cleared, and Loading keeps it open
    // with loading set. Only Success also clears the open flag, which lets the parent effect
    // collapse the sheet.
    LaunchedEffect(key1 = true, block = {
        scope.launch(Dispatchers.IO) {
            // The listener suspends until it produces a result, and both the call and the handling
            // of its result run on the IO dispatcher.
            val response = saveDetailsClickListener(requestList)


            withContext(Dispatchers.IO) {
                // Result2 cases other than Error, Loading and Success leave both flags as they
                // were.
                when (response) {
                    is Result2.Error -> {
                        isLoading.value = false
                        isSheetOpen.value = true
                    }
                    is Result2.Loading -> {
                        isLoading.value = true
                        isSheetOpen.value = true
                    }
                    is Result2.Success<BuzzActionResult> -> {
                        isLoading.value = false
                        isSheetOpen.value = false
                    }
                    else -> {}
                }
            }
        }
    })
}

/**
 * Builds the widget settings sheet as a fixed header over a lazy list with a single row, and that
 * row's content comes from PreLiveWidgetItemContent built with the widgets, both listeners and the
 * open flag.
 */
@Composable
fun WidgetsSettingComposable(widgets: CreatorWidgets?, saveDetailsClickListener: suspend (widgets: List<WidgetPostData>) -> Result2<BuzzActionResult>, enhancementListener: suspend (String) -> Flow<Result2<ContextWidgetSuggestionResponse>>, isSheetOpen: MutableState<Boolean>) {
    Column {
        Box(
            modifier = Modifier
                .background(
                    Color.Black, shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
                )
                .height(88.dp)
                .fillMaxWidth()
                .padding(16.dp)
        ) {
            Text(
                text = "Widgets Settings",
                modifier = Modifier
                    .wrapContentSize()
                    .align(Alignment.CenterStart),
                fontSize = 18.sp,
                fontWeight = FontWeight(700),
                textAlign = TextAlign.Start,
                style = TextStyle(color = Color.White, fontSize = 16.sp)
            )
        }
        // Only the list area gets the dark background. The black rounded header above keeps its
        // own colour.
        LazyColumn(
            modifier = Modifier
                .background(Color(0xFF1C1C1C))
        ) {
            // items(1) creates exactly one row, so the index passed to invoke is always 0.
            items(1) {
                with(PreLiveWidgetItemContent(enhancementListener, widgets, saveDetailsClickListener, isSheetOpen)) {
                    invoke(it)
                }
            }
        }
    }
}

/**
 * One cell of the vibe picker: the shape at index with its image and title, highlighted while it
 * is the selected one; a tap selects it.
 */
@Composable
fun PreLiveAddVibeBottomSheetItem(selectedImageIndex: MutableState<Int>, shapeList: List<ShapeItem>, index: Int) {
    // Indexing throws if index is outside shapeList. The grid only passes indices from 0 to size
    // minus 1.
    val shape = shapeList[index]
    Column(
        modifier = Modifier
            .padding(8.dp)
            .background(if (selectedImageIndex.value == index) Color.Red else Color.Transparent)
            .clickable { selectedImageIndex.value = index },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = rememberAsyncImagePainter(shape.imageUrl),
            contentDescription = shape.title,
            modifier = Modifier.aspectRatio(1F)
        )
        Text(text = shape.title, color = Color.White, fontSize = 10.sp, textAlign = TextAlign.Center)
    }
}

/** The label of one of the page's two pill buttons, on its fill colour. */
@Composable
private fun PillLabel(text: String, fill: Color, textColor: Color) {
    // fillMaxWidth stretches the label across its card, whose width comes from that card's weight
    // in the parent row.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp)
            .background(color = fill, shape = RoundedCornerShape(100.dp)),
        contentAlignment = Alignment.Center
    ) {
        Text(text = text, color = textColor, fontSize = 14.sp, fontWeight = FontWeight(700), textAlign = TextAlign.Center)
    }
}
