/*
 * Chooses and draws a pre-live screen from the current state in a StateFlow. The schedule branch
 * fills the screen with white, then shows a top bar above the schedule list. The shape-selection
 * and widget-setup branches pass the state and the PathParser to other composables. The top bar
 * wraps VibeHeader and adds a back icon, and a preview builds a one-item schedule state.
 */
package com.dorririx.creation.presentation.compose.pages.schedule

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.dorririx.common.utils.PathParser
import com.dorririx.creation.features.liveStream.PreLiveFragmentStates
import com.dorririx.creation.features.liveStream.ScheduleUpcomingModel
import com.dorririx.creation.features.liveStream.view.PreLivePreviewSetupPage
import com.dorririx.creation.features.liveStream.view.PreLiveShapePreview
import com.dorririx.lib_vibe_ui.composables.VibeHeader
import com.dorririx.lib_vibe_ui.composables.HeaderBackIcon
import kotlinx.coroutines.flow.StateFlow

@Composable
public fun PreLiveFragmentComposable(currentViewState: StateFlow<PreLiveFragmentStates>, pathParser: PathParser) {
    // collectAsState subscribes to the flow, so each new emission recomposes this function and
    // selects a new branch.
    val state = currentViewState.collectAsState()
    // state.value is read through a State delegate, so Kotlin cannot smart-cast it; each branch
    // casts explicitly, and any other state draws nothing.
    when (state.value) {
        is PreLiveFragmentStates.ScheduleInfoView -> {
            VerticalScheduleManagementView(state.value as PreLiveFragmentStates.ScheduleInfoView)
        }
        is PreLiveFragmentStates.ShapeSelectionView -> {
            PreLiveShapePreview(state.value as PreLiveFragmentStates.ShapeSelectionView, pathParser)
        }
        is PreLiveFragmentStates.CreatorWidgetsView -> {
            PreLivePreviewSetupPage(state.value as PreLiveFragmentStates.CreatorWidgetsView, pathParser)
        }
        else -> {}
    }
}

@Composable
public fun VerticalScheduleManagementView(currentViewState: PreLiveFragmentStates.ScheduleInfoView) {

    // The Box fills both dimensions so the white background covers the whole screen behind the
    // column.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .background(Color.White)
    )
    {

        Column {
            // No title is passed, and the back action is forwarded to the state's onBackClick.
            ScheduleTopBar(
                titleContent = {},
                navigationIconClick = { currentViewState.onBackClick.invoke() },
            )
            // Both the list data and its listener come from the same state object.
            SLLazyColumn(currentViewState.scheduleList, currentViewState.scheduleListener)
        }
    }
}


/**
 * The sticky-creation element is hidden, and the 32dp back icon with 4dp padding leaves a 24dp
 * inner area. Title and live-count slots default to empty.
 */
@Composable
public fun ScheduleTopBar(
    titleContent: @Composable () -> Unit = {},
    liveCountAndTextLayout: @Composable () -> Unit = {},
    navigationIconClick: () -> Unit,
) {
    VibeHeader(
        isStickyCreationVisible = false,
        backButtonIcon = {
            HeaderBackIcon(
                Modifier
                    .size(32.dp)
                    .padding(4.dp), navigationIconClick,
            )
        },
        titleAndSubTitle = { titleContent() },
        liveCountAndTextLayout = liveCountAndTextLayout,
    )
}

@Preview
@Composable
private fun VerticalScheduleManagementPreview() {
    // The preview state pairs one ScheduleItem with an empty string and passes null as its second
    // argument.
    VerticalScheduleManagementView(
        PreLiveFragmentStates.ScheduleInfoView(
            listOf(
                ScheduleItem(
                    SType.ITEM, ScheduleUpcomingModel(
                        "hello",
                        "hello how are you",
                        "",
                        0L,
                        "",
                        "",
                        "",
                        "LIVE"
                    ),
                    0
                ) to ""
            ),
            null
        )
    )
}
