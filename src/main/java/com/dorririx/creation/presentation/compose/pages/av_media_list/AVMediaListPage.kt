/*
 * Shows a picker of media items inside a bottom sheet: an app bar and a three-column thumbnail
 * grid of the given list, with a loader, empty message, retry view or snackbar laid over it
 * according to networkCallState. Below it sits a row of action buttons whose layout depends on
 * whether oldSelectedItem is present. Selection is held by the caller: the grid only reports taps
 * through onGridItemClicked and highlights the item whose id matches selectedItem. Further pages
 * are requested through viewListeners.pagination when the last cell is composed and when the
 * stale-state snackbar action is taken. blendColor derives the lighter disabled background of the
 * berry buttons.
 */
package com.dorririx.creation.presentation.compose.pages.av_media_list

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.BottomSheetScaffold
import androidx.compose.material.BottomSheetValue
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ScaffoldState
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarResult
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.rememberBottomSheetScaffoldState
import androidx.compose.material.rememberBottomSheetState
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.toUpperCase
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import coil3.compose.rememberAsyncImagePainter
import com.dorririx.creation.domain.models.AVMediaListItem
import com.dorririx.creation.domain.models.AVSoloCastLayoutOptionsEnum
import app.creation.orFalse
import com.dorririx.creation.fragments.AVMediaListActions
import com.dorririx.creation.fragments.AVMediaListCallbacks
import com.dorririx.creation.fragments.TrailerListViewTextData
import com.dorririx.creation.presentation.compose.atoms.ButtonWithLeftIconSolidColorComposable
import com.dorririx.creation.presentation.compose.atoms.Text12spUrbanistBoldW600
import com.dorririx.creation.presentation.compose.organisms.AVMediaAppBar
import com.dorririx.creation.presentation.compose.organisms.ShowError
import com.dorririx.creation.presentation.compose.organisms.NoDataMessageMolecule
import com.dorririx.creation.presentation.compose.organisms.ProgressLoaderMolecule
import dimens.Dimens
import state.ApiProgress
import state.ApiProgress.Empty
import state.ApiProgress.Error
import state.ApiProgress.Loaded
import state.ApiProgress.Loading
import state.ApiProgress.Stale

/**
 * Holds no selection or loading state of its own; everything it draws comes from its parameters,
 * so the caller must pass new values for the grid highlight, overlays or button enabling to
 * change.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun AVMediaList(
    oldSelectedItem: AVMediaListItem?,
    selectedItem: AVMediaListItem?,
    viewListeners: AVMediaListCallbacks,
    networkCallState: State<ApiProgress>,
    list: List<AVMediaListItem>,
    trailerListViewTextData: TrailerListViewTextData,
    avActionItemListener: AVMediaListActions?
) {

    // Only its snackbarHostState is used; it is wired into the sheet scaffold through snackbarHost
    // below, so the Stale snackbar must be shown on this same host to appear.
    val scaffoldState: ScaffoldState = rememberScaffoldState(

    )

    // The sheet starts collapsed, so only sheetPeekHeight (ten peekHeightUnit steps) of the sheet
    // content is visible until it is expanded.
    val sheetState = rememberBottomSheetScaffoldState(bottomSheetState = rememberBottomSheetState(BottomSheetValue.Collapsed))

    Box(
        Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(Color.Transparent),
    ) {
        // All visible content lives in sheetContent; the scaffold body is an empty transparent
        // box, and the background is transparent so whatever lies behind this composable shows
        // through.
        BottomSheetScaffold(
            modifier = Modifier.fillMaxWidth(),
            scaffoldState = sheetState,
            sheetContent = {
                AVMediaAppBar(
                    oldSelectedItem,
                    viewListeners.onBackButtonClicked,
                    trailerListViewTextData
                )
                Box(
                    modifier = Modifier
                        .padding(8.dp),
                    contentAlignment = Alignment.TopStart
                ) {

                    // The grid is drawn first in this Box, so any overlay chosen by the when below
                    // is drawn on top of it.
                    AVMediaGrid(
                        selectedItem = selectedItem,
                        list = list,
                        onGridItemClicked = viewListeners.onGridItemClicked,
                        pagination = viewListeners.pagination
                    )

                    // Reading value here subscribes this scope to the State, so a change of
                    // network state recomposes and swaps the overlay.
                    when (networkCallState.value) {
                        Loading -> ProgressLoaderMolecule()
                        // An empty message appears only when there are no items at all; with items
                        // already on screen, Empty leaves the grid as it is.
                        Empty -> {
                            if (list.isEmpty()) {
                                NoDataMessageMolecule()
                            }
                        }

                        // The full-area retry view is used only for an empty list; an Error while
                        // items are already on screen draws nothing extra.
                        Error -> {
                            if (list.isEmpty()) {
                                ShowError(retry = viewListeners.retry)
                            }
                        }

                        // Keyed on Unit, the effect runs once while Stale stays in composition;
                        // leaving Stale cancels it, and entering Stale again starts a new
                        // snackbar.
                        Stale -> {
                            LaunchedEffect(Unit) {
                                val snackBarResult = scaffoldState.snackbarHostState.showSnackbar(
                                    trailerListViewTextData.message,
                                    trailerListViewTextData.actionLabel
                                )
                                // Only the action button triggers another page request; a
                                // dismissed or timed-out snackbar does nothing.
                                if (snackBarResult == SnackbarResult.ActionPerformed) {
                                    viewListeners.pagination()
                                }
                            }
                        }

                        // A successful load needs no overlay; the grid alone shows the items.
                        Loaded -> {}
                    }
                }
            },
            sheetShape = RoundedCornerShape(Dimens.sheetCornerRadius, Dimens.sheetCornerRadius),
            sheetPeekHeight = Dimens.peekHeightUnit * 10,
            snackbarHost = { SnackbarHost(scaffoldState.snackbarHostState) },
            backgroundColor = Color.Transparent
        ) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(8.dp),
                contentAlignment = Alignment.CenterStart
            ) {

            }

        }

        // Declared after the scaffold and aligned to the bottom of the outer Box, so this row is
        // drawn over the lower edge of the sheet.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
                .padding(horizontal = 16.dp, vertical = 8.dp),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start,
        ) {
            // Inside this branch oldSelectedItem is smart-cast to non-null, which lets the Replace
            // button read its id without a null check.
            if (oldSelectedItem != null) {

                // Both buttons take weight .5f, splitting the row width evenly, with 4dp padding
                // on their facing sides leaving an 8dp gap.
                ButtonWithLeftIconSolidColorComposable(
                    modifier = Modifier.weight(.5f)
                        .padding(end = 4.dp),
                    text = stringResource(com.dorririx.creation.R.string.exit).toUpperCase(Locale.current),
                    buttonHeight = Dimens.spaceL,
                    iconId = com.dorririx.creation.R.drawable.ic_stop_media,
                    iconTint = Color.White,
                    onClick = {
                        avActionItemListener?.showStopConfirmation()
                    },
                )

                // Enabled only when the current selection differs from oldSelectedItem by id; for
                // example old "abc1" with selected "abc1" disables it, while a null selectedItem
                // compares "abc1" with null and enables it.
                ButtonWithLeftIconSolidColorComposable(
                    modifier = Modifier.weight(.5f)
                        .padding(start = 4.dp),
                    text = stringResource(com.dorririx.creation.R.string.replace).toUpperCase(Locale.current),
                    buttonColor = ButtonDefaults.buttonColors(
                        backgroundColor = colorResource(com.dorririx.common.R.color.berry),
                        disabledBackgroundColor = colorResource(com.dorririx.common.R.color.berry)
                            .blendColor(Color.White, 0.75f)
                    ),
                    buttonHeight = Dimens.spaceL,
                    iconId = com.dorririx.creation.R.drawable.ic_av_add_play,
                    enabled = oldSelectedItem.id != selectedItem?.id,
                    iconTint = Color.White,
                    onClick = {
                        avActionItemListener?.onItemChanged(oldSelectedItem)
                    },
                )
            } else {
                // With no oldSelectedItem a single full-width button is shown; it is enabled only
                // when selectedItem has a non-empty id, and a null selection yields a null Boolean
                // that orFalse resolves.
                TextButton(
                    onClick = {
                        avActionItemListener?.onStopLive()
                    },
                    modifier = Modifier.fillMaxWidth()
                        .height(Dimens.spaceL)
                        .padding(horizontal = 6.dp),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = colorResource(com.dorririx.common.R.color.berry),
                        disabledBackgroundColor = colorResource(com.dorririx.common.R.color.berry)
                            .blendColor(Color.White, 0.75f)
                    ),
                    enabled = selectedItem?.id?.isNotEmpty().orFalse()
                ) {
                    Text(
                        text = trailerListViewTextData.selectPrompt.toUpperCase(Locale.current),
                        style = MaterialTheme.typography.button,
                        color = Color.White
                    )
                }
            }
        }
    }
}

/**
 * Lays the list out in three fixed columns, delegating each cell to AVMediaGridItem and asking for
 * more data when the end is reached.
 */
@Composable
fun AVMediaGrid(
    selectedItem: AVMediaListItem?,
    list: List<AVMediaListItem>,
    onGridItemClicked: (AVMediaListItem) -> Unit,
    pagination: () -> Unit,
) {
    // Captured once per composition so the last-index check below compares against the size of the
    // list this grid was built with.
    val listSize = list.size
    LazyVerticalGrid(
        modifier = Modifier
            .fillMaxSize(),
        columns = GridCells.Fixed(3),
        content = {
            this.items(list.size) {
                // Request the next page once the last item is composed
                if (it == listSize - 1) {
                    // Called during composition of the last cell, so it fires every time that cell
                    // is composed again, such as after scrolling away and back or on
                    // recomposition; with 6 items it fires at index 5, and an empty list never
                    // fires it, so the callback must tolerate repeated calls.
                    pagination()
                }
                // The same selectedItem is passed to every cell; each cell decides for itself
                // whether it is the highlighted one.
                AVMediaGridItem(
                    item = list[it],
                    clickedItem = selectedItem,
                    onGridItemClicked = onGridItemClicked,
                )
            }
        },
        contentPadding = PaddingValues(5.dp),
    )
}

/**
 * An item counts as selected when its id equals clickedItem's id; with clickedItem null the
 * comparison is against null.
 */
@Composable
fun AVMediaGridItem(
    item: AVMediaListItem,
    clickedItem: AVMediaListItem?,
    onGridItemClicked: (AVMediaListItem) -> Unit,
) {
    // The 5dp padding comes before the clip, so rounding and border apply to the inner area and
    // neighbouring cells keep a 10dp gap.
    Box(modifier = Modifier
        .fillMaxWidth()
        .padding(5.dp)
        .clip(RoundedCornerShape(6.dp))
        .border(
            width =
            if (item.id == clickedItem?.id) 2.dp
            else 0.dp,
            color =
            if (item.id == clickedItem?.id) colorResource(com.dorririx.common.R.color.strawberry)
            else Color.Transparent,
            shape = RoundedCornerShape(6.dp)
        )
        .selectable(item.id == clickedItem?.id
        ) {
            // Fires on every tap, including on the item that is already selected, so the caller
            // sees repeat taps too.
            onGridItemClicked(item)
        }
    ) {
        // The thumbnail loads asynchronously from thumbUrl; aspectRatio(1f) keeps each cell square
        // and the blue background shows wherever no image has been drawn.
        Image(
            painter = rememberAsyncImagePainter(item.thumbUrl),
            contentDescription = "",
            modifier = Modifier
                .fillMaxSize()
                .align(Alignment.Center)
                .aspectRatio(1f)
                .background(Color.Blue),
            contentScale = ContentScale.Crop,
        )
        // Only the item with this exact id gets the camera icon and label laid over its thumbnail.
        if (item.id == "DUAL_CAM") {
            dualCameraIcon()
        }
        // The corner tick appears only on the selected cell, in addition to the strawberry border.
        if (item.id == clickedItem?.id)
            selectionTick()
    }
}

/**
 * Stacks an icon and a label about the cell centre: the icon is raised 12dp and the text lowered
 * 12dp from the same centred position.
 */
@Composable
private fun BoxScope.dualCameraIcon() {
    // fillMaxSize(.24f) sizes the icon to 24% of the cell in each direction before the upward
    // offset.
    Icon(
        modifier = Modifier
            .align(Alignment.Center)
            .fillMaxSize(.24f)
            .offset(y = (-12).dp),
        painter = painterResource(com.dorririx.creation.R.drawable.icon_camera_flip),
        contentDescription = "",
        tint = Color.White
    )

    // The label text is fixed and does not come from the item.
    Text12spUrbanistBoldW600(
        text = "Dual Camera",
        color = Color.White,
        modifier = Modifier.align(Alignment.Center)
            .offset(y = 12.dp),
    )
}

/**
 * Draws a 20dp strawberry square with a white check in the top-end corner of the cell.
 */
@Composable
private fun BoxScope.selectionTick() {
    // The background is drawn without a shape, so the square has sharp corners; its top-end corner
    // is rounded only by the cell's 6dp clip, and the zero-width border draws nothing.
    Box(
        modifier = Modifier
            .size(20.dp)
            .align(Alignment.TopEnd)
            .background(
                color = colorResource(com.dorririx.common.R.color.strawberry)
            )
            .border(
                0.dp,
                Color.Transparent,
                RoundedCornerShape(topStart = 0.dp, topEnd = 6.dp, bottomEnd = 0.dp, bottomStart = 0.dp)
            )
    ) {
        Icon(
            painter = painterResource(com.dorririx.creation.R.drawable.ic_check),
            contentDescription = "",
            tint = Color.White,
            modifier = Modifier
                .align(Alignment.Center)
                .size(Dimens.tickIconSize)
        )
    }
}

/**
 * Renders the Loaded state with oldSelectedItem and selectedItem sharing id "abc1", so "abc1" is
 * highlighted, Replace is disabled and the "DUAL_CAM" cell shows its overlay.
 */
@Preview(showBackground = false, device = Devices.NEXUS_9)
@Composable
private fun preview() {
    // Kept in remember so the preview holds one State across recompositions, as a caller would.
    val loadState = remember {
        mutableStateOf(Loaded)
    }
    // Passing a null avActionItemListener means the action buttons do nothing when tapped in the
    // preview.
    return AVMediaList(
        oldSelectedItem =
            AVMediaListItem(
                "abc1", "", "", "", "", 0,
                AVSoloCastLayoutOptionsEnum.MINI_LEFT
            ),
        selectedItem =
            AVMediaListItem(
                "abc1", "", "", "", "", 0,
                AVSoloCastLayoutOptionsEnum.MINI_LEFT
            ),
        viewListeners = object : AVMediaListCallbacks {
            /** to handle error state  **/
            override val retry: () -> Unit
                get() = {}

            /** to handle pagination **/
            override val pagination: () -> Unit
                get() = {}

            /** to handle back button click **/
            override val onBackButtonClicked: (AVMediaListItem?) -> Unit
                get() = {}

            /** to handle grid item click **/
            override val onGridItemClicked: (AVMediaListItem) -> Unit
                get() = {}
        },
        networkCallState = loadState,
        list = listOf(
            AVMediaListItem(
                "DUAL_CAM", "", "DUAL_CAM", "", "", 0,
                AVSoloCastLayoutOptionsEnum.MINI_LEFT
            ),
            AVMediaListItem(
                "abc1", "", "", "", "", 0,
                AVSoloCastLayoutOptionsEnum.MINI_LEFT
            ),
            AVMediaListItem(
                "abc2", "", "", "", "", 0,
                AVSoloCastLayoutOptionsEnum.MINI_LEFT
            ),
            AVMediaListItem(
                "abc3", "", "", "", "", 0,
                AVSoloCastLayoutOptionsEnum.MINI_LEFT
            ),
            AVMediaListItem(
                "abc4", "", "", "", "", 0,
                AVSoloCastLayoutOptionsEnum.MINI_LEFT
            ),
            AVMediaListItem(
                "abc5", "", "", "", "", 0,
                AVSoloCastLayoutOptionsEnum.MINI_LEFT
            ),
        ),
        trailerListViewTextData = TrailerListViewTextData(
            message = "pagination error",
            actionLabel = "do something",
            appBarTitle = "Select entity to broadcast",
            selectPrompt = "Add"
        ),
        avActionItemListener = null
    )
}

/** Mixes this color towards [tintColor] by [tintFactor], keeping this color's alpha. */
fun Color.blendColor(tintColor: Color, tintFactor: Float): Color {
    // Each channel is a weighted average; for example a red of 0.6 blended towards white (1.0) at
    // 0.75 gives 0.6 × 0.25 + 1.0 × 0.75 = 0.9, and a factor of 0 returns the original channels.
    val inverseRatio = 1 - tintFactor
    val r = this.red * inverseRatio + tintColor.red * tintFactor
    val g = this.green * inverseRatio + tintColor.green * tintFactor
    val b = this.blue * inverseRatio + tintColor.blue * tintFactor
    // The result is built in the default sRGB space, so a tintFactor outside 0..1 can push a
    // channel outside the range that constructor accepts.
    return Color(
        red = r,
        green = g,
        blue = b,
        alpha = this.alpha
    )
}
