package com.dorririx.creation.presentation.compose.pages.schedule

import com.dorririx.creation.features.liveStream.ScheduledModel

/**
 * One row of the schedule list: an ADD or MAX tile (no model) or a scheduled stream (ITEM), with
 * the index the row's events carry back to the pre-live screen.
 */
data class ScheduleItem(
    val type: SType,
    val scheduledModel: ScheduledModel?,
    val identifier: Int
)
