/*
 * Draws the live-stream side-bar menu from a StateFlow of CreationAction and sends taps back as
 * updated actions. CreationSideBarMenu collects the flow and maps each action to a SideBarItem
 * through toSideBarItem, which drops null and unknown ids. It then places SideBar at the top end,
 * animating a horizontal offset from an outside active flag. SideBar stacks the items, rounding
 * the first and last cells, and with five or more items it shows four plus a toggle that expands
 * the list. A tapped item's id goes back up, and the matching action is posted to CreationStreamVM
 * with isChecked flipped.
 */
package com.dorririx.creation.features.liveStream.view

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dorririx.creation.R
import com.dorririx.creation.creationactions.CreationAction
import com.dorririx.creation.features.liveStream.CreationStreamVM
import com.dorririx.creation.presentation.compose.theme.AppColors

import dimens.Dimens

import kotlinx.coroutines.flow.StateFlow

@Composable
fun CreationSideBarMenu(
    optionFlow: StateFlow<List<CreationAction>>,
    sideMenuActiveState: State<Boolean>,
    creationStreamVM: CreationStreamVM,
    modifier: Modifier = Modifier
) {
    // collectAsState subscribes for as long as this composable is in composition, so each new list
    // from optionFlow recomposes the menu with the latest value.
    val optionsList = optionFlow.collectAsState().value
    // Only a truly empty list skips drawing. A list whose ids all fail to map still reaches
    // SideBar, which then draws no cells.
    if (optionsList.isEmpty()) {
        return
    }
    // mapNotNull keeps the flow's order but drops every action that toSideBarItem cannot map.
    // sideBarItems can therefore be shorter than optionsList, and positions in the two lists may
    // differ.
    val sideBarItems =
        optionsList.mapNotNull { it.toSideBarItem() }

    Box(modifier = modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        // Slides the menu out to the side while it is inactive
        val sideBarOffset by animateDpAsState(
            if (sideMenuActiveState.value == false) 50.dp else 0.dp
        )
        // The offset is animated between 0dp and 50dp instead of jumping. Because the bar is
        // aligned to TopEnd, a positive x offset pushes it past the right edge.
        sideBarItems.let { itemList ->
            Box(
                Modifier
                    .align(Alignment.TopEnd)
                    .wrapContentSize()
                    .offset(x = sideBarOffset)
            ) {
                // The id is looked up in the original optionsList, not in sideBarItems, so the
                // copied action keeps all of its CreationAction fields. With duplicate ids, only
                // the first match is used.
                SideBar(56.dp, itemList, onClickListener = { selectedItem ->
                    optionsList.find { it.id == selectedItem }?.let { action ->
                        val newState = action.isChecked != true
                        // null and false both compare unequal to true: false becomes
                        // true, true becomes false, and null becomes true.
                        val updateItem = action.copy(isChecked = newState)
                        // Nothing local changes on a tap. What the bar shows next depends only on
                        // what optionFlow emits.
                        creationStreamVM.postCreationAction(updateItem)
                    }
                })

            }
        }
    }
}

@Composable
fun SideBar(
    width: Dp,
    optionsList: List<SideBarItem>,
    onClickListener: (Int) -> Unit
) {

    // Example: with 4 items every cell is shown and the last one takes the bottom rounding. With 6
    // items the bar is collapsible and a toggle is added below.
    val isCollapsible = if (optionsList.size >= 5) true else false

    // remember has no key, so the starting value is computed only on first composition. A
    // collapsible bar starts collapsed, and a short bar starts with everything shown. If the list
    // size later crosses five, this flag keeps its old value.
    val onToggleMoreButton = remember { mutableStateOf(!isCollapsible) }
    val showMoreState = onToggleMoreButton.value

    Box(modifier = Modifier.wrapContentHeight().width(width)) {

        // In a Box this spacer is stacked under the Column, not above it, so it only sets a 20dp
        // minimum height.
        Spacer(Modifier.height(20.dp))

        Column(Modifier.padding(top = 4.dp, bottom = 4.dp)) {
            // Example: 6 items show 4 when collapsed and 6 when expanded. A short list is always
            // shown in full because showMoreState starts true.
            val showLoopCount =
                if (showMoreState) optionsList.size else optionsList.size.coerceAtMost(4)
            showLoopCount.let { sizeToLoop ->
                for (i in 0..sizeToLoop - 1) {
                    // Shape codes: 0 means top rounding on the first cell, 1 means bottom rounding
                    // on the last cell, and 2 means square. Code 1 is used only when there is no
                    // toggle, because the toggle takes the bottom rounding. Example: 3 items get
                    // 0, 2, 1. A single item gets only 0.
                    var shape = 0
                    if (i == 0) {
                        shape = 0
                    } else if (!isCollapsible && i == sizeToLoop - 1) {
                        shape = 1
                    } else {
                        shape = 2
                    }
                    SideBarUIComponent(
                        optionsList[i],
                        shapeForType(shape),
                        onClickListener
                    )
                }
            }


            if (isCollapsible) {
                // The expanded state is written onto SideBarDefaults.toggleItem before it is read,
                // so the toggle icon follows it. The assignment stays on that object after this
                // call.
                SideBarDefaults.toggleItem.isSelected = showMoreState
                val toggleBtn = SideBarDefaults.toggleItem
                ToggleButtonUIComponent(
                    toggleBtn,
                    shapeForType(1),
                    onClickListener = {
                        onToggleMoreButton.value = !showMoreState
                    })
            }
        }
    }
}

/**
 * Uses four items, so the bar is not collapsible. Tapping the outer box hides or shows the whole
 * bar, and item taps do nothing.
 */
@Composable
fun SideBarComposablePreview() {

    val optionsList = listOf(
        CreationAction(id = 13, title = "More"),
        CreationAction(id = 10, title = "Effects"),
        CreationAction(id = 11, title = "Add host"),
        CreationAction(id = 12, title = "Share AV")
    )
    val sideBarItems = optionsList.mapNotNull { it.toSideBarItem() }

    Box {
        val isSidebarOpen = remember { mutableStateOf(true) }
        val isSidebarOpenRef = isSidebarOpen
        Box(
            modifier = Modifier
                .wrapContentSize()
                .clickable {
                    isSidebarOpenRef.value = !isSidebarOpenRef.value
                },
            contentAlignment = Alignment.Center
        ) {
            Box(modifier = Modifier.wrapContentSize().align(Alignment.TopEnd)) {
                sideBarItems.let { itemList ->
                    if (isSidebarOpen.value) {
                        SideBar(56.dp, itemList, onClickListener = {
                        })
                    }
                }
            }
        }
    }
}

/**
 * Draws one 56dp item cell: the icon is chosen by isSelected, the title sits below it, and a badge
 * appears when there is a count. Taps report item.id to the caller.
 */
@Composable
fun SideBarUIComponent(
    item: SideBarItem,
    shape: Shape,
    onClickListener: (Int) -> Unit
) {
    val iconRes = if (item.isSelected) {
        item.iconSelected
    } else {
        item.iconUnselected
    }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .size(56.dp)
            .clip(shape)
            .background(Color.Gray)
            .clickable {
                onClickListener(item.id)
            }
    ) {
        Column(Modifier.align(Alignment.Center)) {
            Image(
                painterResource(iconRes),
                "Icon",
                modifier = Modifier
                    .wrapContentSize(Alignment.Center)
                    .fillMaxWidth()
            )

            Text(
                text = item.title,
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentSize(Alignment.Center),
                color = Color.White,
                style = TextStyle(fontSize = 10.sp)
            )
        }

        // Only a positive count shows a badge. Zero or a negative count hides it.
        if (item.badgeCount > 0) {
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .background(color = AppColors.badgeBackground, shape = CircleShape)
                    .circleLayout()
            ) {
                Text(
                    text = item.badgeCount.toString(),
                    style = TextStyle(fontSize = 10.sp)
                )
            }
        }
    }
    // The spacer comes after the Box, inside the caller's Column, so it leaves a 4dp gap below
    // every item, the last one included.
    Spacer(modifier = Modifier.height(4.dp).background(Color.White))
}

/**
 * A 32dp-tall toggle with a 24dp centered icon and no title or badge. Its icon swaps on isSelected
 * the same way as an item cell.
 */
@Composable
fun ToggleButtonUIComponent(
    item: SideBarItem,
    shape: Shape,
    onClickListener: (Int) -> Unit
) {
    val iconRes = if (item.isSelected) {
        item.iconSelected
    } else {
        item.iconUnselected
    }
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(32.dp)
            .clip(shape)
            .background(Color.Gray)
            .clickable {
                onClickListener(item.id)
            }
    ) {
        Image(
            painterResource(iconRes),
            "Icon",
            modifier = Modifier
                .size(24.dp)
                .align(Alignment.Center)
        )
    }
}

/**
 * Only ids 13, 10, 11, 12, 4 and 1 produce items. Id 11 alone carries badgeCount. Id 1 alone has
 * different on and off icons and takes isSelected from isChecked. The others use the same icon in
 * both states, so selection does not change how they look.
 */
private fun CreationAction.toSideBarItem(): SideBarItem? {
    // An action without an id yields null, and the caller drops it.
    val id = id ?: return null
    val title = title
    return when (id) {
        13 -> {
            SideBarItem(
                id = id,
                title = title,
                iconSelected = R.drawable.icon_more_vert,
                iconUnselected = R.drawable.icon_more_vert
            )
        }

        10 -> {
            SideBarItem(
                id = id,
                title = title,
                iconSelected = R.drawable.icon_effects,
                iconUnselected = R.drawable.icon_effects
            )
        }

        11 -> {
            SideBarItem(
                id = id,
                title = title,
                iconSelected = R.drawable.icon_group_add,
                iconUnselected = R.drawable.icon_group_add,
                badgeCount = this.badgeCount
            )
        }

        12 -> {
            SideBarItem(
                id = id,
                title = title,
                iconSelected = R.drawable.ic_media,
                iconUnselected = R.drawable.ic_media
            )
        }

        4 -> {
            SideBarItem(
                id = id,
                title = title,
                iconSelected = R.drawable.icon_camera_flip,
                iconUnselected = R.drawable.icon_camera_flip
            )
        }

        1 -> {
            SideBarItem(
                id = id,
                title = title,
                iconSelected = R.drawable.ic_mic_on,
                iconUnselected = R.drawable.ic_mic_off,
                isSelected = isChecked == true
            )
        }


        else -> {
            null
        }
    }
}

/**
 * Type 0 rounds only the top-start corner and type 1 only the bottom-start corner, which is the
 * left side of a bar placed at the right edge. Any other value gives square corners.
 */
private fun shapeForType(type: Int): Shape {
    return when (type) {

        0 -> RoundedCornerShape(topStart = Dimens.cornerRadius)
        1 -> RoundedCornerShape(bottomStart = Dimens.cornerRadius)
        else -> RoundedCornerShape(0)
    }
}
