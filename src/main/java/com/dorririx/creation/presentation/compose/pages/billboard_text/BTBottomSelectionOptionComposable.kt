/*
 * Draws the bottom options panel of the billboard text editor, choosing what to show from
 * data.clickType. TEXT_COLOR and BG_COLOR draw 5-column grids of square swatches, and FONT draws a
 * scrolling list of font previews. KEYBOARD draws no options and instead expands the bottom sheet.
 * Every option reports only its position in the matching BTSampleData list through its callback,
 * so the caller must look that index up in the same list.
 */
package com.dorririx.creation.presentation.compose.pages.billboard_text

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.BottomSheetScaffoldState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign

import dimens.Dimens

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@ExperimentalMaterialApi
@Composable
fun BTBottomSelectionOptionComposable(
    data: BillboardTextData,
    bottomSheetScaffoldState: BottomSheetScaffoldState,
    coroutineScope: CoroutineScope,
    onTextColorClicked: (Int) -> kotlin.Unit,
    onFontClicked: (Int) -> kotlin.Unit,
    onBgClicked: (Int) -> kotlin.Unit
) {
    // NONE returns before the Column, so no black panel is drawn and no height is taken at all.
    if (data.clickType == BottomActionClickType.NONE) return

    // The panel fills only the height left over; for example, totalHeight 600.dp and
    // occupiedHeight 450.dp give a 150.dp panel.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(data.totalHeight - data.occupiedHeight)
            .background(Color.Black)
            // Empty handler consumes taps on the panel
            .clickable { }
    ) {
        // Any value not matched below, including NONE if the early return is removed, leaves an
        // empty black panel of the computed height.
        when (data.clickType) {
            BottomActionClickType.KEYBOARD -> {
                // The KEYBOARD case draws no options and only launches work on the caller's scope,
                // once each time this option is selected.
                LaunchedEffect(data.clickType) {
                    // The job belongs to the caller's coroutineScope, not to the effect, so the
                    // expansion keeps running even if this branch leaves composition.
                    coroutineScope.launch {
                        // expand() suspends until the sheet's expand animation finishes.
                        bottomSheetScaffoldState.bottomSheetState.expand()
                    }
                }
            }
            BottomActionClickType.TEXT_COLOR -> {
                // Each of these three calls hands its callback down unchanged, so the index it
                // receives comes from the sub-composable's own list.
                BTTextColorOptions(onTextColorClicked)
            }
            BottomActionClickType.FONT -> {
                BTFontOptionsComposable(onFontClicked)
            }
            BottomActionClickType.BG_COLOR -> {
                BTBgOptions(onBgClicked)
            }
            else -> {
            }
        }
    }
}

@Composable
fun BTTextColorOptions(onTextColorClicked: (Int) -> kotlin.Unit) {
    // The start padding on the grid, plus each cell's end padding, gives equal gutters on both
    // outer edges and between the columns.
    LazyVerticalGrid(
        columns = GridCells.Fixed(5),
        modifier = Modifier
            .fillMaxSize()
            .padding(start = Dimens.spacing),
        contentPadding = PaddingValues(vertical = Dimens.spacing),
    ) {
        // The list is read inside the grid's content lambda, so it is fetched again whenever that
        // lambda runs.
        val txtTextColorList = BTSampleData.getTextColors()
        itemsIndexed(txtTextColorList) { index, item ->
            Box(
                modifier = Modifier
                    .padding(bottom = Dimens.spacing, end = Dimens.spacing)
                    .aspectRatio(1f)
                    .background(
                        color = item,
                        shape = RoundedCornerShape(Dimens.cornerRadius)
                    )
                    .clip(RoundedCornerShape(Dimens.cornerRadius))
                    .clickable { onTextColorClicked.invoke(index) }
            )
        }
    }
}

@Composable
fun BTBgOptions(onBgClicked: (Int) -> kotlin.Unit) {
    LazyVerticalGrid(
        columns = GridCells.Fixed(5),
        modifier = Modifier
            .fillMaxSize()
            .padding(start = Dimens.spacing),
        contentPadding = PaddingValues(vertical = Dimens.spacing),
    ) {
        // These items are passed as a brush rather than a color, so a swatch can show a gradient
        // as well as a solid fill.
        val txtBgList = BTSampleData.getBgItems()
        itemsIndexed(txtBgList) { index, item ->
            Box(
                modifier = Modifier
                    .padding(bottom = Dimens.spacing, end = Dimens.spacing)
                    .aspectRatio(1f)
                    .background(
                        brush = item,
                        shape = RoundedCornerShape(Dimens.cornerRadius)
                    )
                    .clip(RoundedCornerShape(Dimens.cornerRadius))
                    .clickable { onBgClicked.invoke(index) }
            )
        }
    }
}

@Composable
fun BTFontOptionsComposable(onFontClicked: (Int) -> kotlin.Unit) {
    // The asset manager from the current context is needed to load each font file by its asset
    // path.
    val context = LocalContext.current

    LazyColumn(
        modifier = Modifier
            .fillMaxSize(),
        contentPadding = PaddingValues(vertical = Dimens.listPadding),
    ) {
        val txtList = BTSampleData.getFonts()
        // Every row shows the same sample phrase, drawn in the font at that asset path, so users
        // compare typefaces rather than text.
        itemsIndexed(txtList) { index, item ->
            Text(
                text = "Say Something",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(all = Dimens.spacing)
                    .clickable { onFontClicked.invoke(index) },
                color = Color.White,
                textAlign = TextAlign.Center,
                style = TextStyle(
                    fontSize = Dimens.textSize,
                    fontFamily = FontFamily(
                        Font(
                            path = item,
                            assetManager = context.assets,
                            weight = FontWeight.Medium,
                            style = FontStyle.Normal
                        )
                    )
                )
            )
        }
    }
}
