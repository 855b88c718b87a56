/*
 * Draws a transparent full-screen page with a black two-tab strip (Album, Camera) along its bottom
 * edge. The selection is hoisted: the caller owns selectedIndex and supplies setSelectedIndex.
 * BillBoardPage wraps the caller's listener so that choosing a tab both notifies the caller and
 * writes back the matching index, which the strip then reads to place its indicator and tint the
 * labels. Tab clicks and each change of selectedIndex both go through that same callback, and
 * album clicks are also logged.
 */
package com.dorririx.creation.presentation.compose.pages.billboard

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.TabRowDefaults.tabIndicatorOffset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.dorririx.creation.presentation.compose.atoms.Text12spUrbanistBoldW600
import com.dorririx.core.live.loggers.BillboardLogger
import com.dorririx.creation.presentation.compose.theme.AppColors
import dimens.Dimens

/**
 * Order matters: index 0 must be ALBUM and index 1 must be CAMERA, because both composables map
 * between index and type by position rather than by looking up this list.
 */
private val tabItems = listOf(BillBoardTab(TabType.ALBUM, "Album"), BillBoardTab(TabType.CAMERA, "Camera"))

@Composable
fun BillBoardPage(
    context: Context,
    selectedIndex: Int,
    tabSelectionListener: (TabType) -> Unit,
    setSelectedIndex: (Int) -> Unit,
) {
    // Keyed on both callbacks so the same lambda instance survives recomposition, which keeps the
    // strip's click handlers (remembered by this listener) from being rebuilt.
    val onTabSelect: (TabType) -> Unit = remember(tabSelectionListener, setSelectedIndex) {
        { tabType ->
            tabSelectionListener(tabType)
            // Writes back the index for the chosen type, for example CAMERA sets 1, so the
            // caller's state moves the indicator on the next composition.
            when (tabType) {
                TabType.ALBUM -> setSelectedIndex(0)
                TabType.CAMERA -> setSelectedIndex(1)
            }
        }
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Transparent),
    ) {
        BillBoardBottomStrip(context, selectedIndex, onTabSelect)
    }
}

@Composable
fun BoxScope.BillBoardBottomStrip(
    context: Context,
    selectedIndex: Int,
    tabSelectionListener: (TabType) -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(Dimens.bottomStripHeight())
            .align(Alignment.BottomCenter)
            .background(Color.Black),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceEvenly
    ) {
        // The indicator indexes tabPositions directly with selectedIndex, so selectedIndex must be
        // 0 or 1; any other value throws when the indicator is drawn.
        TabRow(
            selectedTabIndex = selectedIndex,
            modifier = Modifier.align(Alignment.CenterVertically),
            backgroundColor = Color.Transparent,
            indicator = { tabPositions ->
                TabRowDefaults.Divider(
                    modifier = Modifier.tabIndicatorOffset(tabPositions[selectedIndex])
                        .padding(start = Dimens.indicatorHorizontalPadding(), end = Dimens.indicatorHorizontalPadding()),
                    thickness = Dimens.indicatorThickness(),
                    color = AppColors.tabIndicatorColor()
                )
            }
        ) {
            tabItems.forEachIndexed { index, tab ->
                val isSelected = selectedIndex == index
                // The selected tab is reported once each time the selection changes.
                if (isSelected) {
                    // Runs on first composition and again whenever selectedIndex changes. It goes
                    // through onTabSelect, which sets the same index again, so the effect does not
                    // retrigger itself.
                    LaunchedEffect(selectedIndex) {
                        // The type is derived from the position alone, so any index other than 0
                        // is reported as CAMERA.
                        tabSelectionListener(if (index == 0) TabType.ALBUM else TabType.CAMERA)
                    }
                }
                val onTabSelected = remember(tab, tabSelectionListener) {
                    {
                        if (tab.type == TabType.ALBUM) {
                            // Only album clicks are logged; camera clicks go straight to the
                            // listener.
                            BillboardLogger().logAlbumSelect()
                        }
                        tabSelectionListener(tab.type)
                        // Gives the lambda the () -> Unit type that Tab's onClick expects.
                        Unit
                    }
                }
                Tab(
                    selected = isSelected,
                    onClick = onTabSelected,
                    text = {
                        Text12spUrbanistBoldW600(
                            tab.title,
                            color = if (isSelected) Color.White else Color.White.copy(alpha = 0.6f),
                            modifier = Modifier
                                .wrapContentWidth()
                        )
                    }
                )
            }
        }
    }
}
