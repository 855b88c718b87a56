/*
 * Shows a paged grid of selectable image thumbnails under a title bar, with an overlay that
 * depends on the current network call state. ImageItemSelectionPage passes the listener object's
 * callbacks to the title bar, the grid and a snackbar. ImageGrid lays items out three per row and
 * calls pagination whenever the last loaded cell is composed. ImageGridItem highlights the item
 * whose id matches the selected item. The selection and the list both come in as parameters, so
 * the highlight moves only when the caller passes back the clicked item.
 */
package com.dorririx.creation.presentation.compose.pages

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Scaffold
import androidx.compose.material.ScaffoldState
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarResult
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import coil3.compose.rememberAsyncImagePainter

import com.dorririx.creation.R
import com.dorririx.creation.fragments.TrailerListViewTextData
import com.dorririx.creation.presentation.compose.organisms.NoDataMessageMolecule
import com.dorririx.creation.presentation.compose.organisms.ProgressLoaderMolecule
import com.dorririx.creation.presentation.compose.organisms.ShowError
import com.dorririx.creation.presentation.compose.organisms.SubmitActionTitleBar


import state.ApiProgress

@Preview
@Composable
fun testView(){
    Box {
        // Preview with four items, the first one selected, and the Error state. Because the list
        // is not empty, ShowError is not drawn and only the grid with its highlighted first cell
        // appears.
        ImageItemSelectionPage(
            selectedItem = TrailerGridItem("1",""),
            imageItemPageActionListeners = object : TrailerListListener {
                override val onBackButtonClicked: () -> Unit = {}
                override val retry: () -> Unit = {}
                override val pagination: () -> Unit = {}
                override val onGridItemClicked: (TrailerGridItem) -> Unit = {}
                override val onHeaderAddClicked: () -> Unit = {}
            },
            networkCallState = remember { mutableStateOf(ApiProgress.Error) },
            list = listOf(TrailerGridItem("1",""),
                TrailerGridItem("2",""),
                TrailerGridItem("3",""),
                TrailerGridItem("4","")),
            imageItemPageSetupConfig = TrailerListViewTextData(
                message = "err",
                actionLabel = "pagi",
                appBarTitle = "addTrailer",
                selectPrompt = "add"
            )
        )
    }
}

/**
 * Builds the whole page from caller-owned state. The page keeps no selection or list of its own,
 * and every user action goes out through the listener object.
 */
@Composable
fun ImageItemSelectionPage(
    selectedItem: TrailerGridItem,
    imageItemPageActionListeners: TrailerListListener,
    networkCallState: State<ApiProgress>,
    list: List<TrailerGridItem>,
    imageItemPageSetupConfig: TrailerListViewTextData,
) {
    // Remembered so the snackbar host state survives recomposition. It also lets the Stale effect
    // post into the same host this Scaffold displays.
    val scaffoldState: ScaffoldState = rememberScaffoldState()
    // The title bar treats an item as selected only when selectedItem.id is non-empty, so an item
    // with an empty id means nothing is chosen.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            SubmitActionTitleBar(
                itemSelected = selectedItem.id.isNotEmpty(),
                onAddItemClicked = imageItemPageActionListeners.onHeaderAddClicked,
                onBackButtonClicked = imageItemPageActionListeners.onBackButtonClicked,
                imageItemPageSetupConfig = imageItemPageSetupConfig,
            )
        },
        snackbarHost = {
            SnackbarHost(
                hostState = scaffoldState.snackbarHostState,
            )
        }
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .padding(paddingValues)
                .fillMaxSize()
        ) {
            // The grid is composed first and the state overlay after it, so a loader, empty
            // message or error draws on top of the grid.
            ImageGrid(selectedItem, list, imageItemPageActionListeners.onGridItemClicked, imageItemPageActionListeners.pagination)
            // A state value other than the four handled here adds nothing on top of the grid.
            when (networkCallState.value) {
                ApiProgress.Loading -> {
                    ProgressLoaderMolecule()
                }

                ApiProgress.Empty -> {
                    // Empty and Error add their message only while nothing is loaded. Once the
                    // list has items, the grid stays visible with no overlay.
                    if (list.isEmpty()) {
                        NoDataMessageMolecule()
                    }
                }

                ApiProgress.Error -> {
                    if (list.isEmpty()) {
                        ShowError(imageItemPageActionListeners.retry)
                    }
                }

                ApiProgress.Stale -> {
                    // This effect starts once each time the state becomes Stale and queues a
                    // single snackbar.
                    // showSnackbar suspends until that snackbar is dismissed or its action is
                    // tapped.
                    LaunchedEffect(Unit) {
                        when (scaffoldState.snackbarHostState.showSnackbar(
                            message = imageItemPageSetupConfig.message,
                            actionLabel = imageItemPageSetupConfig.actionLabel,
                        )) {
                            SnackbarResult.Dismissed -> {}
                            // Tapping the action calls pagination, the same callback the grid uses
                            // at its last cell. Dismissing the snackbar does nothing.
                            SnackbarResult.ActionPerformed -> imageItemPageActionListeners.pagination()
                        }
                    }
                }

                else -> {}

            }
        }
    }

}

/**
 * Uses three fixed columns with 5dp content padding. Each cell is built from the list by index.
 */
@Composable
fun ImageGrid(
    selectedItem: TrailerGridItem,
    list: List<TrailerGridItem>,
    onGridItemClicked: (item: TrailerGridItem) -> Unit,
    pagination: () -> Unit
) {
    val size = list.size
    LazyVerticalGrid(
        modifier = Modifier.fillMaxSize(), columns = GridCells.Fixed(3),
        contentPadding = PaddingValues(5.dp)
    ) {
        items(count = list.size) {
            // Reaching the last loaded item requests the next page
            if (it == size - 1) {
                pagination()
            }
            ImageGridItem(item = list[it], selectedItem, onGridItemClicked)
        }
    }
}

/**
 * Items are matched by id alone, so every item sharing the selected id is highlighted. Selected
 * cells get a 2dp strawberry border; other cells get a 0dp transparent border. Every cell is
 * clipped to 6dp rounded corners.
 */
@Composable
fun ImageGridItem(
    item: TrailerGridItem,
    clickedItem: TrailerGridItem,
    onGridItemClicked: (item: TrailerGridItem) -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(5.dp)
            .clip(RoundedCornerShape(6.dp))
            .border(
                width = (if (item.id == clickedItem.id) 2 else 0).dp,
                color =
                if (item.id == clickedItem.id) colorResource(id = com.dorririx.common.R.color.strawberry)
                else Color.Transparent,
                shape = RoundedCornerShape(6.dp),
            ).selectable(selected = (item.id == clickedItem.id),
                onClick = { onGridItemClicked(item) })
    ) {
        // The aspect ratio makes the height equal the width divided by 0.5625, so a 100dp-wide
        // cell is about 178dp tall. The thumbnail is cropped to fill that area.
        Image(
            painter = rememberAsyncImagePainter(item.thumbUrl),
            contentDescription = "",
            modifier = Modifier
                .fillMaxSize()
                .align(Alignment.Center)
                .aspectRatio(0.5625f),
            contentScale = ContentScale.Crop
        )
        if (item.id == clickedItem.id) {
            // A 20dp strawberry badge sits in the top-end corner. The parent's 6dp rounded clip
            // trims the badge's outer corner.
            Box(
                modifier = Modifier
                    .size(20.dp)
                    .align(
                        alignment = Alignment.TopEnd,
                    ).background(colorResource(id = com.dorririx.common.R.color.strawberry))
                    .border(
                        width = 0.dp,
                        color = Color.Transparent,
                        shape = RoundedCornerShape(
                            topStart = 0.dp,
                            topEnd = 6.dp,
                            bottomStart = 0.dp,
                            bottomEnd = 0.dp
                        ),
                    )
            ) {
                // The white tint replaces the drawable's own colours so the icon stands out
                // against the strawberry badge.
                Icon(
                    painter = painterResource(id = R.drawable.ic_trailer_selected),
                    contentDescription = "",
                    modifier = Modifier.align(Alignment.Center),
                    tint = Color.White
                )
            }

        }
    }

}
