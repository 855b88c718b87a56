/*
 * Builds a bottom panel that fills 55% of the available height and shows an IMAGE and a TEXT tab
 * above a horizontal pager with one screen per tab. The selected tab index and the pager page are
 * kept in step by two effects. A tab click changes the index, which animates the pager. When a
 * swipe settles, the current page is copied back into the index. The keyboard is hidden while the
 * pager scrolls, and TabText draws each label.
 */
package com.dorririx.ai_creation_impl.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorririx.ai_creation_impl.createPlatform
import ui.theme.SyteVoColors
import theme.AiCreationTheme

@Composable
fun QuabetecBottomSheet(){

    // remember keeps the same list across recompositions, so the page count and page lookups stay
    // stable. List order sets both the tab order and the page index.
    val tabItem =  remember {
        listOf(
            TabItem(
                "IMAGE",
                ItemContent.ImageItem
            ),
            TabItem(
                "TEXT",
                ItemContent.TextItem
            )
        )
    }


    Box(
        modifier = Modifier
            .systemBarsPadding()
            .background(SyteVoColors.colorPrimary)
            .fillMaxWidth()
            .fillMaxHeight(0.55f)
    ){
        // Drag handle centred at the top. The background comes after the padding, so only the
        // inner 32 by 4 dp bar is filled, not the 16 dp margins.
        Spacer(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .clip(RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
                .padding(vertical = 16.dp)
                .width(32.dp)
                .height(4.dp)
                .background(SyteVoColors.colorAccent, RoundedCornerShape(100.dp))
        )


        val pagerState = rememberPagerState(pageCount = { tabItem.size })
        // derivedStateOf makes readers recompose only when the scrolling flag flips, not on every
        // scroll frame.
        val isPagerScrolling by remember { derivedStateOf { pagerState.isScrollInProgress } }

        var selectedTabIndex by remember {
            mutableStateOf(0)
        }

        // This runs during composition, so it is called on every recomposition while the flag is
        // true, not just once per swipe.
        if (isPagerScrolling) {
            createPlatform().hideKeyboardForcefully()
        }

        // Keep the selected tab and the visible pager page in sync
        LaunchedEffect(key1 = selectedTabIndex) {
            // Keyed on the index, this restarts on each change, so a new click cancels a running
            // animation and heads for the new page.
            pagerState.animateScrollToPage(selectedTabIndex)
        }

        // Runs again when a swipe ends, and writes the index only when no scroll is running. Pages
        // passed during an animation therefore never feed back into the effect above. Example:
        // tapping tab 1 from 0 sets the index to 1 and the pager animates. Nothing is written
        // until it stops on page 1, and rewriting 1 leaves the index unchanged, so the first
        // effect does not restart.
        LaunchedEffect(pagerState.currentPage, pagerState.isScrollInProgress) {
            if (!pagerState.isScrollInProgress) {
                selectedTabIndex = pagerState.currentPage
            }
        }


        Column( modifier = Modifier
            .padding(top = 36.dp),
            verticalArrangement = Arrangement.Top) {
            // The indicator and divider are empty, so selection shows only through TabText. That
            // composable sets its text colours explicitly, so the transparent selected content
            // colour does not hide the label.
            TabRow(selectedTabIndex = selectedTabIndex,
                indicator = {},
                divider = {},
                tabs = {
                tabItem.forEachIndexed { index, tab ->
                    Tab(
                        selected = index== selectedTabIndex,
                        onClick = {
                            selectedTabIndex = index
                        },
                        modifier = Modifier
                            .background(SyteVoColors.colorPrimary)
                            .padding(vertical = 12.dp),
                        text = {
                            TabText(index , selectedTabIndex ,tab)
                        },
                        selectedContentColor = Color.Transparent)
                }
            })

            // weight(1f) gives the pager the column height left below the tabs. getOrNull renders
            // nothing for a page index past the end of the list.
            HorizontalPager(
                state = pagerState, modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
            )  { page ->
                tabItem.getOrNull(page)?.item?.let { item ->
                    when (item) {
                        is ItemContent.TextItem ->  {
                            TextInputScreen()
                        }

                        is ItemContent.ImageItem -> {
                            ImageEditSelectionScreen()
                        }

                        else -> {}
                    }
                }
            }

        }
    }
}

/**
 * A selected label sits in a 156 by 40 dp translucent white rounded box with white text. Any other
 * label is plain text in the secondary colour. A null or empty title renders nothing in either
 * case.
 */
@Composable
fun TabText(index: Int, selectedTabIndex: Int, tabItem: TabItem) {

    if (index == selectedTabIndex) {
        val text = tabItem.title
        text?.let {
            if (it.isNotEmpty()){
                Box(
                    modifier = Modifier.width(156.dp)
                        .height(40.dp)
                        .background(Color.White.copy(alpha = 0.16f),
                            RoundedCornerShape(12.dp)
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = text,
                        style = AiCreationTheme.typography.titleSmall.copy(
                            color = Color.White,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Normal
                        )
                    )
                }
            }
        }

    } else {
        val text = tabItem.title
        text?.let{
            if (it.isNotEmpty()){
                Text(text =
                    text, style =   AiCreationTheme.typography.titleSmall.copy(color = SyteVoColors.colorSecondary, fontSize = 12.sp, fontWeight = FontWeight.Normal)
                )
            }
        }
    }

}
