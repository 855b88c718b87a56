package com.dorririx.creation.features.liveStream

import android.content.Context
import android.view.View
import com.dorririx.creation.features.liveStream.view.ShapeItem
import com.dorririx.creation.presentation.compose.pages.schedule.ScheduleEvent
import com.dorririx.creation.presentation.compose.pages.schedule.ScheduleItem
import app.state2.Result2
import bff.schedule.BuzzActionResult
import com.selrofen.dorririx.bff_models.widgets.ContextWidgetSuggestionResponse
import com.selrofen.dorririx.bff_models.widgets.WidgetPostData
import kotlinx.coroutines.flow.Flow

/**
 * What the pre-live screen shows: the schedule list, the shape pick for a scheduled stream, a
 * loading state, or the creator widgets set-up (PreLiveFragment publishes one at a time).
 */
sealed class PreLiveFragmentStates {

    /** The host's scheduled streams, each row with its model's JSON; taps go to scheduleListener. */
    data class ScheduleInfoView(
        val scheduleList: List<Pair<ScheduleItem, String>>,
        val scheduleListener: ((ScheduleEvent) -> Unit)?,
        val onBackClick: () -> Unit = {}
    ) : PreLiveFragmentStates()

    /** Picking the shape that clips the camera preview of a scheduled stream. */
    data class ShapeSelectionView(
        val vibeSelectionData: VibeSelectionData
    ) : PreLiveFragmentStates()

    object LoadingState : PreLiveFragmentStates()

    /** The shape pick with the stream's creator widgets, saved and enhanced through the listeners. */
    data class CreatorWidgetsView(
        val vibeSelectionData: VibeSelectionData,
        val creatorWidgets: CreatorWidgets?,
        val saveDetailsClickListener: suspend (widgets: List<WidgetPostData>) -> Result2<BuzzActionResult>,
        val enhancementListener: suspend (String) -> Flow<Result2<ContextWidgetSuggestionResponse>>
    ) : PreLiveFragmentStates()

    /**
     * The scheduled stream at index with its header lines, the camera preview to clip, the shapes
     * offered, and what a shape pick (by id) or closing the header does.
     */
    data class VibeSelectionData(
        val index: Int,
        val sHeader: String,
        val sSubHeader: String,
        val camera: (Context) -> View,
        val shapeList: List<ShapeItem> = emptyList(),
        val selectShapeButtonClick: (String) -> Unit = {},
        val topHeaderClosedClick: () -> Unit = {}
    )
}
