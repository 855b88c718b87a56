package com.dorririx.creation.presentation.compose.pages.schedule

import com.dorririx.creation.features.liveStream.ScheduledModel

/**
 * A scheduled live's actions on the live host's screen ("go_live", "edit", "delete", "share"), and
 * the setup of a new scheduled live.
 */
interface ScheduleActionListener {
    fun onScheduleAction(operation: String, scheduledModel: ScheduledModel)

    fun openScheduleLive()
}
