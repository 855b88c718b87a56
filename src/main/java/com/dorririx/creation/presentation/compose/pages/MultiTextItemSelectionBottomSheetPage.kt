/*
 * Shows a bottom sheet where the user toggles entries of a text list and then confirms the choice.
 * MultiTextSelectionListPage builds an observable list of MultiTextItem rows and a plain list of
 * selected indices. It passes both to the list view, where tapping a cell flips that row's flag
 * and adds or removes its index. The confirm button overlaid on the sheet hands the caller a copy
 * of the index list. Header text, confirm text, peek height and the dismiss callback come from
 * LocalBottomSheetCL, and colours follow LocalThemeInfo.isDark.
 */
package com.dorririx.creation.presentation.compose.pages

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.BottomSheetScaffold
import androidx.compose.material.BottomSheetState
import androidx.compose.material.BottomSheetValue
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.rememberBottomSheetScaffoldState
import androidx.compose.material.rememberBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import com.dorririx.creation.presentation.compose.LocalThemeInfo
import com.dorririx.lib_common.R
import androidx.compose.foundation.shape.RoundedCornerShape
import dimens.Dimens

/**
 * Composables that read this without an enclosing provider get a default
 * BottomSheetCompositionLocal instance.
 */
val LocalBottomSheetCL = compositionLocalOf { BottomSheetCompositionLocal() }

@Composable
fun MultiTextSelectionListPage(
        textContainerList: List<String>,
        initiallySelectedList: List<Int>,
        itemSelectionListener: (List<Int>) -> Unit
) {
    // Selected items come first, followed by the remaining ones in their original order.
    val multiListItem = remember(textContainerList, initiallySelectedList) {
        mutableStateListOf<MultiTextItem>().apply {
        // The list survives recomposition and is rebuilt only when the arguments change.
        initiallySelectedList.forEach {
            // Each initial index looks up its text directly, so an index outside textContainerList
            // throws, and a repeated index produces two rows for the same entry.
            add(MultiTextItem(it, textContainerList[it], true))
        }
        textContainerList.forEachIndexed { index, text ->
            if(!initiallySelectedList.contains(index))
            add(MultiTextItem(index, text, false))
        }
    }
    }

    // A plain ArrayList, so changing it never triggers recomposition. The confirm callback
    // receives a copy of it.
    val currentlySelectedList = remember(textContainerList, initiallySelectedList) {
            ArrayList<Int>().apply {
        // Starts from the initial selection, rebuilt together with multiListItem.
        addAll(initiallySelectedList)
    }
    }

    // The sheet starts collapsed, so only sheetPeekHeight of its content is visible at first.
    val scaffoldState = rememberBottomSheetScaffoldState(rememberBottomSheetState(BottomSheetValue.Collapsed))
    val dismissListener = LocalBottomSheetCL.current.onDismissListener
    val sheetPeekHeight = LocalBottomSheetCL.current.sheetPeekHeight

    Box(modifier = Modifier
            .fillMaxWidth()
            .wrapContentSize()
            .background(Color.Transparent)) {
            // The scaffold's body is a full-size transparent box whose click calls the dismiss
            // callback, so tapping outside the sheet dismisses it.
            BottomSheetScaffold(modifier = Modifier.fillMaxWidth(),
                    scaffoldState = scaffoldState,
                    sheetContent = {
                        getHeader(LocalBottomSheetCL.current.onDismissListener)
                        getDataListView(modifier = Modifier.padding(bottom= Dimens.listBottomPadding), multiListItem, currentlySelectedList)
                    }, sheetShape = RoundedCornerShape(topStart = Dimens.sheetCorner, topEnd = Dimens.sheetCorner),
                    sheetBackgroundColor = if (LocalThemeInfo.current.isDark) Color.Black else Color.White,
                    sheetPeekHeight = sheetPeekHeight,
                    backgroundColor = Color.Transparent,
                    content = { Box(modifier= Modifier.fillMaxSize().background(Color.Transparent).clickable { dismissListener() }){} }
                    )

            // Declared after the scaffold inside the same Box, so it is drawn above the sheet at
            // the bottom edge. toList gives the caller a snapshot that later toggles do not
            // change.
            getConfirmButton(modifier = Modifier.align(Alignment.BottomCenter), confirmSelectionListener = { itemSelectionListener(currentlySelectedList.toList()) })
        }

}

@Composable
fun getConfirmButton(modifier: Modifier, confirmSelectionListener: () -> Unit) {
    // padding comes before clip and background, so the rounded accent background is inset.
    // clickable comes after clip, so the touch area is clipped to the rounded shape.
    val outerBoxModifier = modifier.padding(Dimens.confirmPadding).fillMaxWidth().clip(
            RoundedCornerShape(
                    Dimens.confirmPadding
            )
    ).background(Color(0xFFFB3963)).clickable { confirmSelectionListener() }
    Box(modifier = outerBoxModifier) {
        // The label uses the confirm text from the composition local in white over the accent
        // background.
        Text(modifier = Modifier.align(Alignment.Center).padding(Dimens.sheetCorner), text = LocalBottomSheetCL.current.selectionFinalizationText, style = MaterialTheme.typography.h6.copy(color = Color.White))
    }
}

@Composable
private fun getDataListView(
        modifier: Modifier,
        multiListItem: SnapshotStateList<MultiTextItem>,
        currentlySelectedList: MutableList<Int>
) {
    Column(modifier = modifier.fillMaxWidth().wrapContentSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        LazyColumn(modifier = Modifier.wrapContentWidth()) {
            // Each row's click handler closes over the same currentlySelectedList owned by the
            // page, which is what the confirm button later copies.
            itemsIndexed(multiListItem) { _, currentItem ->
                    getTextCell(currentItem,  {
                        // The flag is flipped on the shared MultiTextItem itself; getTextCell
                        // reads it back afterwards to refresh its own state.
                        currentItem.selected = !currentItem.selected
                        if (currentItem.selected) {
                            currentlySelectedList.add(currentItem.index)
                        } else {
                            // On a MutableList<Int>, Kotlin's remove(element) removes the first
                            // element equal to the row's index, not the element at that position.
                            currentlySelectedList.remove(currentItem.index)
                        }
                    })
            }
        }
    }
}

@Composable
fun getHeader(
        onActionClickListener: () -> Unit
) {
    // The title comes from the composition local; the close icon calls whatever callback the
    // caller passes in.
    val headerTitle = LocalBottomSheetCL.current.headerText
    Box(modifier = Modifier.padding(Dimens.headerPadding).fillMaxWidth()) {
        Text(text = headerTitle, modifier = Modifier.align(Alignment.Center).padding(Dimens.headerEndPadding),
                style = MaterialTheme.typography.h6.copy(color = if (LocalThemeInfo.current.isDark) Color.White else Color.Black))
        // The icon box is aligned to the end of the header row, and its click runs
        // onActionClickListener.
        Box(modifier = Modifier.align(Alignment.CenterEnd).padding(start = Dimens.sheetCorner).clickable { onActionClickListener() }
                ) {
            Icon(
                    painter = painterResource(id = com.dorririx.core.R.drawable.ic_close_white_24dp),
                    contentDescription = null,
                    modifier = Modifier.align(Alignment.Center),
                    tint = if(LocalThemeInfo.current.isDark) {
                                        Color.White
                                    }else{
                                        Color.Black
                                    }
                )
        }

    }
}

@Composable
private fun getTextCell(item: MultiTextItem, itemClickListener: () -> Unit) {
    // Keyed on the item so the cell keeps a local observable copy of its flag that survives
    // recomposition.
    val selectedState = remember(item) { mutableStateOf(item.selected) }
    val outerBoxModifier = Modifier.fillMaxWidth().wrapContentSize().clickable {
        itemClickListener()
        // Read after itemClickListener has run, so the state picks up the flipped value and the
        // cell recomposes with the new colours.
        selectedState.value = item.selected
    }.background(color = if (selectedState.value) Color.LightGray else Color.Transparent)
    Box(modifier = outerBoxModifier) {
        // Selected text uses the accent colour; otherwise it is white on a dark theme and black on
        // a light one.
        Text(text = item.text, modifier =  Modifier.align(Alignment.CenterStart).padding(Dimens.sheetCorner),
                style = if (selectedState.value) MaterialTheme.typography.h6.copy(color = Color(0xFFFB3963)) else MaterialTheme.typography.h6.copy(color = if (LocalThemeInfo.current.isDark) Color.White else Color.Black))
    }
}

@Preview
@Composable
fun preview2() {
    // Supplies a BottomSheetCompositionLocal built from two strings, but the content block is
    // empty, so this preview draws nothing.
    CompositionLocalProvider(
            LocalBottomSheetCL provides BottomSheetCompositionLocal(
                    "Trends",
                    "Done"
            )
    ) {
    }


}
