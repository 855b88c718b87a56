package com.dorririx.creation.presentation.compose.pages.schedule

/**
 * A tap on the schedule list: its key ("go_live", "resume_live", "schedule", "three_dot",
 * "creator_widgets"), the row's index, and for the menu the window position of its icon.
 */
class ScheduleEvent(
    private val key: String,
    val index: Int?,
    val payload: Pair<Int, Int>?
) {
    fun getKey(): String = key
}
