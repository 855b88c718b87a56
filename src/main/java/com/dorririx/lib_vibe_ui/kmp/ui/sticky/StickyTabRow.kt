/*
 * Draws a horizontal row of fixed-size, pill-segmented tabs and reports clicks to the caller.
 * StickyTabRow keeps the selected index in remembered state and renders one StickyTabView per
 * name, passing it the current selection and the last index. A click in a tab view runs the row's
 * lambda. That lambda first updates the remembered index, so the row recomposes with new colors,
 * and then calls onTabSelected with that tab's index. Each tab view picks its corner shape from
 * its position and draws a white divider on every tab but the last.
 */
package com.dorririx.lib_vibe_ui.kmp.ui.sticky

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.TabRow
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.dorririx.lib_vibe_ui.kmp.util.SoraTypography

@Composable
fun StickyTabRow(
    modifier: Modifier,
    tabNames: List<String>,
    onTabSelected :(Int) -> Unit
) {
    // The selection is held here, not by the caller. Tab index 1 is highlighted until the first
    // click, and the value survives recomposition but not leaving the composition.
    val (selectedTabIndex, setSelectedTabIndex) = remember {
        mutableStateOf(1)
    }


    // The empty indicator and divider lambdas turn off TabRow's underline and bottom line, so only
    // the tab colors mark the selected tab.
    TabRow(
        selectedTabIndex = selectedTabIndex,
        modifier = modifier
            .fillMaxWidth()
            .height(40.dp)
            .padding(start = 34.dp, end = 34.dp),
        backgroundColor = Color.Transparent,
        indicator = { },
        divider = { },
        tabs = {
            tabNames.forEachIndexed { index, _ ->
                StickyTabView(
                    selectedIndex = selectedTabIndex,
                    index = index,
                    listSize = tabNames.size - 1,
                    text = tabNames[index],
                    onTabSelected = { _ ->
                        setSelectedTabIndex(index)
                        onTabSelected(index)
                    }
                )
            }
        })
}

@Composable
private fun StickyTabView( selectedIndex: Int ,
                           index: Int,
                           listSize: Int,
                           text: String,
                           onTabSelected: (Int) -> Unit ) {
    val isSelected = selectedIndex == index

    // With three tabs, listSize is 2: index 0 gets the rounded left end, index 2 the rounded right
    // end, and index 1 stays square. With a single tab, index 0 matches the first branch, so only
    // its left end is rounded.
    val shape = when (index) {
        0 -> RoundedCornerShape(
            topStart = 50.dp,
            topEnd = 0.dp,
            bottomStart = 50.dp,
            bottomEnd = 0.dp
        )
        listSize -> RoundedCornerShape(
            topStart = 0.dp,
            topEnd = 50.dp,
            bottomStart = 0.dp,
            bottomEnd = 50.dp
        )
        else -> RoundedCornerShape(0.dp)
    }

    // Background modifier
    val backgroundModifier = Modifier
        .clip(shape)
        .background(if (isSelected) Color(0xFF000000) else Color(0xFFDDDDDD))

    // Size modifier
    val sizeModifier = backgroundModifier
        .width(96.dp)
        .height(40.dp)

    // StickyTabRow's lambda ignores the value passed here and uses its own captured index instead.
    val clickModifier = sizeModifier.clickable {
        onTabSelected(selectedIndex)
    }
    val textStyle = SoraTypography.captionTypography.h2

    Box(
        modifier = clickModifier
    ) {
        Text(
            text = text,
            modifier = backgroundModifier.align(Alignment.Center),
            color = if (isSelected) Color.White else Color(0xFF000000),
            style = textStyle
        )

        // Vertical separator after every tab except the last one
        if (listSize != index) {
            Divider(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .fillMaxHeight()
                    .width(1.dp),
                color = Color.White
            )
        }
    }
}
